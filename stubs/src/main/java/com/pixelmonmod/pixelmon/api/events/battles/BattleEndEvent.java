// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.api.events.battles;

import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.enums.battle.BattleResults;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;

import java.util.Map;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted when a battle has ended, with each participant's result. */
public class BattleEndEvent extends Event {
    public final BattleControllerBase bc;
    public final EnumBattleEndCause cause;
    public final Map<BattleParticipant, BattleResults> results;

    public BattleEndEvent(BattleControllerBase bc, EnumBattleEndCause cause, Map<BattleParticipant, BattleResults> results) {
        this.bc = bc;
        this.cause = cause;
        this.results = results;
    }
}
