// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
