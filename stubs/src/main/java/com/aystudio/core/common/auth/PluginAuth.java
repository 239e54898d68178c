// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.common.auth;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The licence client. This stand-in refuses every licence: it contacts nothing and loads no class.
 */
public class PluginAuth {

    public PluginAuth(JavaPlugin plugin, String key, String host, int port, String loaderClass) {
        plugin.getLogger().severe("Licence check failed: this copy of " + plugin.getName() + " is not licensed; it will not start.");
    }
}
