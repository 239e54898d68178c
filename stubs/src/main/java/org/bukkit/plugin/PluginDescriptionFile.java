// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** What plugin.yml says: name, main class, version, authors and the commands. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final Set<String> commands;

    public PluginDescriptionFile(InputStream stream) {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // A missing name, version or main is left null here, where Bukkit throws
        // InvalidDescriptionException.
        this.name = yml.getString("name");
        this.version = yml.getString("version");
        this.main = yml.getString("main");
        if (yml.contains("author")) {
            authors.add(yml.getString("author"));
        }
        authors.addAll(yml.getStringList("authors"));
        ConfigurationSection section = yml.getConfigurationSection("commands");
        // Only the command names are kept; Bukkit's getCommands maps each command to its settings.
        this.commands = section == null ? Collections.emptySet() : section.getKeys(false);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
        this.commands = Collections.emptySet();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /** The names of the commands that plugin.yml declares. */
    public Set<String> getCommands() {
        return commands;
    }
}
