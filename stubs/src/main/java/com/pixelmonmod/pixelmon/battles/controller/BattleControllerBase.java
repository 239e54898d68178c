// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.controller;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.battles.BattleEndEvent;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.Spectator;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.enums.battle.BattleResults;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A battle between two teams of participants, team one's first. */
public class BattleControllerBase {
    public final List<BattleParticipant> participants = new ArrayList<>();
    public final List<Spectator> spectators = new ArrayList<>();
    public final BattleRules rules;
    public final int playerNumber;
    public boolean battleEnded;
    private final int teamOneSize;

    public BattleControllerBase(BattleParticipant[] team1, BattleParticipant[] team2, BattleRules rules) {
        participants.addAll(Arrays.asList(team1));
        participants.addAll(Arrays.asList(team2));
        this.teamOneSize = team1.length;
        this.rules = rules;
        this.playerNumber = getPlayers().size();
    }

    public List<PlayerParticipant> getPlayers() {
        List<PlayerParticipant> players = new ArrayList<>();
        participants.stream().filter(p -> p instanceof PlayerParticipant).forEach(p -> players.add((PlayerParticipant) p));
        return players;
    }

    /** A started battle is taking its turns. */
    public BattleStage getStage() {
        return BattleStage.DOACTION;
    }

    public void addSpectator(Spectator spectator) {
        spectators.add(spectator);
    }

    /**
     * Ends the battle and posts BattleEndEvent. A team that still has an able Pokémon while the other
     * has none wins; otherwise, or when the end is forced, every participant draws.
     */
    public void endBattle(EnumBattleEndCause cause) {
        if (battleEnded) {
            return;
        }
        battleEnded = true;
        List<BattleParticipant> team1 = participants.subList(0, teamOneSize);
        List<BattleParticipant> team2 = participants.subList(teamOneSize, participants.size());
        boolean able1 = team1.stream().anyMatch(BattleParticipant::hasMorePokemon);
        boolean able2 = team2.stream().anyMatch(BattleParticipant::hasMorePokemon);
        BattleResults result1 = BattleResults.DRAW;
        BattleResults result2 = BattleResults.DRAW;
        if (cause != EnumBattleEndCause.FORCE && able1 != able2) {
            result1 = able1 ? BattleResults.VICTORY : BattleResults.DEFEAT;
            result2 = able2 ? BattleResults.VICTORY : BattleResults.DEFEAT;
        }
        Map<BattleParticipant, BattleResults> results = new LinkedHashMap<>();
        for (BattleParticipant participant : team1) {
            results.put(participant, result1);
        }
        for (BattleParticipant participant : team2) {
            results.put(participant, result2);
        }
        BattleRegistry.deRegisterBattle(this);
        Pixelmon.EVENT_BUS.post(new BattleEndEvent(this, cause, results));
    }
}
