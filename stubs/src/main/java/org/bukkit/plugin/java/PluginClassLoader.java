// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a plug-in's own classes itself (so each load starts fresh), the rest from the server. The
 * Folia marker class is visible only when the server runs as Folia.
 */
final class PluginClassLoader extends URLClassLoader {
    private static final String FOLIA_MARKER = "io.papermc.paper.threadedregions.RegionizedServer";
    private final boolean folia;

    PluginClassLoader(URL url, ClassLoader parent, boolean folia) {
        super(new URL[] {url}, parent);
        this.folia = folia;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!folia && name.equals(FOLIA_MARKER)) {
            throw new ClassNotFoundException(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    c = getParent().loadClass(name);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
