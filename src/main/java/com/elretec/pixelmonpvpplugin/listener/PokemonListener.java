/*
 * Bridges Pixelmon battle events into the plugin's PvP tracking. Forge events arrive wrapped in a
 * Bukkit ForgeEvent. Battle starts are canceled when they involve a name the battle center holds.
 * Battle ends are turned from Pixelmon's per-participant results into a call to end the first
 * player's BattleContainer. A later PmpEndEvent unloads that container.
 */
package com.elretec.pixelmonpvpplugin.listener;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;
import com.elretec.pixelmonpvpplugin.api.event.PmpEndEvent;
import com.aystudio.core.forge.event.ForgeEvent;
import com.pixelmonmod.pixelmon.api.events.BattleStartedEvent;
import com.pixelmonmod.pixelmon.api.events.battles.BattleEndEvent;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.enums.battle.BattleResults;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PokemonListener implements Listener {

    @EventHandler
    public void onForgeEvent(ForgeEvent e) {
        if (e.getForgeEvent() instanceof BattleStartedEvent) {
            BattleStartedEvent event = (BattleStartedEvent) e.getForgeEvent();
            // In a two-player battle every participant is checked, and one registered name is
            // enough to cancel; the return stops the scan once the event is canceled.
            if (event.bc.playerNumber == 2) {
                for (int i = 0; i < event.bc.participants.size(); i++) {
                    // Null and empty display names are skipped, so the battle center is only asked
                    // about real names.
                    if (event.bc.participants.get(i).getDisplayName() != null && !event.bc.participants.get(i).getDisplayName().equals("")) {
                        if (PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(event.bc.participants.get(i).getDisplayName())) {
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            } else {
                // Otherwise the battle is canceled only when it has exactly one player and that
                // player's non-empty name is in the battle center.
                if (event.bc.getPlayers().size() == 1 && event.bc.getPlayers().get(0).getDisplayName() != null && !event.bc.getPlayers().get(0).getDisplayName().equals("")) {
                    if (PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(event.bc.getPlayers().get(0).getDisplayName())) {
                        event.setCanceled(true);
                    }
                }
            }
        } else if (e.getForgeEvent() instanceof BattleEndEvent) {
            BattleEndEvent event = (BattleEndEvent) e.getForgeEvent();
            if (event.bc.getPlayers().size() >= 2) {
                // The first player's name, from func_70005_c_, is the key for both the
                // battle-manager check and the container lookup.
                String name = event.bc.getPlayers().get(0).getEntity().func_70005_c_();
                if (PixelmonPvpPlugin.getBattleManager().hasPlayer(name)) {
                    BattleParticipant[] pps = event.results.keySet().toArray(new BattleParticipant[0]);
                    BattleContainer bc = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer(name);
                    // An empty results map ends the container as a draw for both sides with no
                    // active players.
                    if (pps.length == 0) {
                        bc.end(BattleResult.DRAW, BattleResult.DRAW, new ArrayList<>());
                    } else {
                        // teamOne sets which result goes in the first end argument, the slot for
                        // team one.
                        boolean teamOne = bc.isOneTeam(name);
                        BattleResults br = event.results.get(event.bc.getPlayers().get(0));
                        if (br == BattleResults.DRAW) {
                            bc.end(BattleResult.DRAW, BattleResult.DRAW, new ArrayList<>());
                        } else {
                            BattleResults br1 = null;
                            List<String> activityPlayer = new ArrayList<>();
                            // activityPlayer collects participants that did not win but still have
                            // Pokémon left; br1 keeps the last result differing from br. For
                            // example, if br is VICTORY and the opponent has DEFEAT, br1 becomes
                            // DEFEAT.
                            for (BattleParticipant pp : pps) {
                                if (event.results.get(pp) != BattleResults.VICTORY && pp.hasMorePokemon()) {
                                    activityPlayer.add(pp.getEntity().func_70005_c_());
                                }
                                if (event.results.get(pp) != br) {
                                    br1 = event.results.get(pp);
                                }
                            }
                            if (br1 != null) {
                                // valueOf matches by constant name, so BattleResult must declare
                                // each Pixelmon result name used here or an
                                // IllegalArgumentException is thrown.
                                bc.end(teamOne ? BattleResult.valueOf(br.name()) : BattleResult.valueOf(br1.name()), teamOne ? BattleResult.valueOf(br1.name()) : BattleResult.valueOf(br.name()), activityPlayer);
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPmpEnd(PmpEndEvent event) {
        // The container is released only after the plugin's own end event has fired.
        event.getBattleContainer().unload();
    }
}
