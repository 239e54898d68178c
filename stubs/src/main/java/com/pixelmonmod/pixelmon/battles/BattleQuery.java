// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles;

import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.comm.packetHandlers.battles.EnumBattleQueryResponse;
import com.pixelmonmod.pixelmon.entities.pixelmon.EntityPixelmon;

import net.minecraft.entity.player.EntityPlayerMP;

/** A challenge between two players: the first proposes the rules, the battle starts when the second accepts. */
public class BattleQuery {
    private final EntityPlayerMP player1;
    private final EntityPlayerMP player2;
    private final EntityPixelmon pixelmon1;
    private final EntityPixelmon pixelmon2;
    public BattleRules battleRules = new BattleRules();
    private boolean proposed;

    public BattleQuery(EntityPlayerMP player1, EntityPixelmon pixelmon1, EntityPlayerMP player2, EntityPixelmon pixelmon2) {
        this.player1 = player1;
        this.pixelmon1 = pixelmon1;
        this.player2 = player2;
        this.pixelmon2 = pixelmon2;
    }

    public void proposeRules(EntityPlayerMP player, BattleRules rules) {
        if (player == player1) {
            battleRules = rules;
            proposed = true;
        }
    }

    public void acceptQuery(EntityPlayerMP player, EnumBattleQueryResponse response) {
        if (player == player2 && proposed && response == EnumBattleQueryResponse.Accept) {
            BattleRegistry.startBattle(new BattleParticipant[]{new PlayerParticipant(player1, pixelmon1)},
                    new BattleParticipant[]{new PlayerParticipant(player2, pixelmon2)}, battleRules);
        }
    }
}
