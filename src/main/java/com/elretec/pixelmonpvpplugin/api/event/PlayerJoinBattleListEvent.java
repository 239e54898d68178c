/*
 * A cancellable Bukkit player event. A listener that sets it cancelled leaves isCancelled true,
 * and the code that fired the event acts on that.
 */
package com.elretec.pixelmonpvpplugin.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerJoinBattleListEvent extends PlayerEvent implements Cancellable {

    /**
     * Bukkit finds listeners through the static getHandlerList, so getHandlers must return this
     * same shared list.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();
    /**
     * Starts false; the last listener to call setCancelled decides the final value.
     */
    private boolean cancelled = false;

    public PlayerJoinBattleListEvent(Player who) {
        super(who);
    }

    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        cancelled = b;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

}
