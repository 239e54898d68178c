/*
 * Holds one rank on the ladder: the display name from "name", the threshold from "point" (which
 * DataContainer fills in from the section key), and the console commands for reaching it.
 */
package com.elretec.pixelmonpvpplugin.data.cache;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class LevelData {
    private final String prefix;
    private final int point;
    private final List<String> commands;
    /**
     * Set by DataContainer to the rank with the next higher threshold; it is null for the top
     * rank.
     */
    public LevelData next;

    public LevelData(ConfigurationSection section) {
        this.prefix = section.getString("name");
        this.point = section.getInt("point");
        this.commands = section.getStringList("commands");
    }

    public List<String> getCommands() {
        return commands;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPoint() {
        return point;
    }
}
