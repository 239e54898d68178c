// Stand-in for PlaceholderAPI, a plugin beside this one on the server: only the members this project calls.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named PlaceholderAPI. */
public class PlaceholderAPIPlugin extends JavaPlugin {
}
