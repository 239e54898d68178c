// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class AyPlugin extends JavaPlugin {

    /** Writes to the server console under the plugin's name. */
    public ConsoleLogger getConsoleLogger() {
        return message -> getLogger().info(message);
    }

    /** Copies the resource to the file of that name under the data folder, unless it is there already. */
    public void saveResource(String resourcePath, String outPath) {
        File out = new File(getDataFolder(), outPath);
        if (out.exists()) {
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = getResource(resourcePath)) {
            Files.copy(in, out.toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save " + out + ": " + e);
        }
    }

    public interface ConsoleLogger {
        void log(String message);
    }
}
