/*
 * A Bukkit player event that carries only the player and cannot be cancelled, so listeners can
 * observe it but not stop it.
 */
package com.elretec.pixelmonpvpplugin.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PmpBattleFleeEvent extends PlayerEvent {

    /**
     * Shared by every instance and returned by both handler getters, as Bukkit's event
     * registration requires.
     */
    private static final HandlerList handlerList = new HandlerList();

    public PmpBattleFleeEvent(Player who) {
        super(who);
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }
}
