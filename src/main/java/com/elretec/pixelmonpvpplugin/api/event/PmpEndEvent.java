/*
 * A plain Bukkit event that carries one BattleContainer, with no player and no cancel flag.
 */
package com.elretec.pixelmonpvpplugin.api.event;

import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PmpEndEvent extends Event {
    private static final HandlerList handlerList = new HandlerList();

    /**
     * Stored exactly as passed to the constructor, with no null check, and returned unchanged by
     * getBattleContainer.
     */
    private final BattleContainer bc;

    public PmpEndEvent(BattleContainer battleContainer) {
        this.bc = battleContainer;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public BattleContainer getBattleContainer() {
        return bc;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }
}
