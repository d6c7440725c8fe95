// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;

public interface BookMeta extends ItemMeta {
    boolean hasTitle();

    String getTitle();

    boolean setTitle(String title);

    List<String> getPages();

    void setPages(List<String> pages);

    Component title();

    BookMeta title(Component title);

    List<Component> pages();

    BookMeta pages(List<Component> pages);

    @Override
    BookMeta clone();
}
