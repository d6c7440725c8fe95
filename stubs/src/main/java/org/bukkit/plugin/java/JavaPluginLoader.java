// Stand-in for the Minecraft server API (Bukkit/Paper/Folia): only the members SwearBlocker and adventure-platform-bukkit call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/** Loads a plug-in jar (or classes folder) by its plugin.yml, with its data folder under plugins/. */
public final class JavaPluginLoader {
    private final Server server;
    private final File pluginsFolder;
    private final boolean folia;

    public JavaPluginLoader(Server server, File pluginsFolder, boolean folia) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
        this.folia = folia;
    }

    public JavaPlugin loadPlugin(File file) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), getClass().getClassLoader(), folia);
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()), loader);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        // onEnable runs before the flag is set, so isEnabled() is false inside it; Bukkit sets the
        // flag first and skips a plug-in already enabled.
        plugin.onEnable();
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        plugin.onDisable();
    }
}
