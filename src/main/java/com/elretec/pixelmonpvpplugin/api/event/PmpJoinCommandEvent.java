/*
 * A cancellable Bukkit player event that pairs a player with a BattleOption. Listeners read the
 * option through getBattleOption and may cancel the event.
 */
package com.elretec.pixelmonpvpplugin.api.event;

import com.elretec.pixelmonpvpplugin.api.battle.BattleOption;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PmpJoinCommandEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();

    /**
     * Defaults to false. What cancelling actually stops depends on the code that fires the event.
     */
    private boolean cancelled;

    /**
     * Fixed at construction; the getter returns this same object rather than a copy.
     */
    private final BattleOption option;

    public PmpJoinCommandEvent(Player who, BattleOption option) {
        super(who);
        this.option = option;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public BattleOption getBattleOption() {
        return option;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        cancelled = b;
    }
}
