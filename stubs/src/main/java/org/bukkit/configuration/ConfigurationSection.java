// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values under dotted paths; a nested map is a section. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    boolean isString(String path);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    List<String> getStringList(String path);

    boolean isList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
