// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    /** Registers each method of the listener marked @EventHandler that takes one event. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to every registered handler of its type, lowest priority first. */
    void callEvent(Event event);
}
