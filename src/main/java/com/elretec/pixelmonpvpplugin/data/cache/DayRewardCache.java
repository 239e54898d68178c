/*
 * Holds one daily reward read from a config section: the "key" that marks it as earned and the
 * console commands PlayerData runs the first time that key is earned in a day.
 */
package com.elretec.pixelmonpvpplugin.data.cache;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class DayRewardCache {
    private final String key;
    private final List<String> commands;

    public DayRewardCache(ConfigurationSection section) {
        this.key = section.getString("key");
        this.commands = section.getStringList("commands");
    }

    public List<String> getCommands() {
        return commands;
    }

    public String getKey() {
        return key;
    }
}
