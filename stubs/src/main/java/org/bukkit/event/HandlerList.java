// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.event;

/** Each event type has one; the stand-in's plugin manager finds handlers by the event's class. */
public class HandlerList {
}
