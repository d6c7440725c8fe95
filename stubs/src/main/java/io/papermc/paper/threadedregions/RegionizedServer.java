// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package io.papermc.paper.threadedregions;

/** Its presence tells a plug-in that it runs on Folia; the stand-in shows it only when started as Folia. */
public final class RegionizedServer {
    private RegionizedServer() {
    }
}
