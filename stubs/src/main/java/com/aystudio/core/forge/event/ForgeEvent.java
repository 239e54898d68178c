// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.forge.event;

import net.minecraftforge.fml.common.eventhandler.Event;

import org.bukkit.event.HandlerList;

/** A Forge event handed to Bukkit listeners. */
public class ForgeEvent extends org.bukkit.event.Event {
    private static final HandlerList handlers = new HandlerList();
    private final Event forgeEvent;

    public ForgeEvent(Event forgeEvent) {
        this.forgeEvent = forgeEvent;
    }

    public Event getForgeEvent() {
        return forgeEvent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
