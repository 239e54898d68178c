// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted when a battle would start; cancelling it stops the battle. */
public class BattleStartedEvent extends Event {
    public final BattleControllerBase bc;

    public BattleStartedEvent(BattleControllerBase bc) {
        this.bc = bc;
    }
}
