// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.BattleStartedEvent;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/** The running battles. */
public class BattleRegistry {
    private static final List<BattleControllerBase> BATTLES = new ArrayList<>();

    /** Starts a battle unless a listener cancels its BattleStartedEvent (then null). */
    public static BattleControllerBase startBattle(BattleParticipant[] team1, BattleParticipant[] team2, BattleRules rules) {
        BattleControllerBase bc = new BattleControllerBase(team1, team2, rules);
        if (Pixelmon.EVENT_BUS.post(new BattleStartedEvent(bc))) {
            return null;
        }
        BATTLES.add(bc);
        return bc;
    }

    /** The battle that the player takes part in, else null. */
    public static BattleControllerBase getBattle(EntityPlayerMP player) {
        if (player == null) {
            return null;
        }
        for (BattleControllerBase bc : BATTLES) {
            if (bc.getPlayers().stream().anyMatch(p -> p.player.getUniqueID().equals(player.getUniqueID()))) {
                return bc;
            }
        }
        return null;
    }

    public static void clear() {
        BATTLES.clear();
    }

    public static void deRegisterBattle(BattleControllerBase bc) {
        BATTLES.remove(bc);
    }
}
