/*
 * Connects Pixelmon's Forge events, delivered through the ForgeEvent wrapper, to the plugin's
 * battle bookkeeping. Raid joins and newly started Pixelmon battles are cancelled for players whom
 * the API or the battle center already count as busy. When a Pixelmon battle with at least two
 * players ends and its first player is tracked by the battle manager, the per-participant results
 * are mapped onto the plugin's BattleResult and passed to that player's BattleContainer, together
 * with the names of the losing players who still had Pokémon. The plugin's own end event then
 * unloads the container.
 */
package com.elretec.pixelmonpvpplugin.listener;

import com.aystudio.core.forge.event.ForgeEvent;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;
import com.elretec.pixelmonpvpplugin.api.event.PmpEndEvent;
import com.pixelmonmod.pixelmon.api.events.BattleStartedEvent;
import com.pixelmonmod.pixelmon.api.events.battles.BattleEndEvent;
import com.pixelmonmod.pixelmon.api.events.raids.JoinRaidEvent;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.enums.battle.BattleResults;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PixelmonListener implements Listener {

    @EventHandler
    public void onForgeEvent(ForgeEvent e) {
        // Stops a player who is in a plugin battle from also joining a raid.
        if (e.getForgeEvent() instanceof JoinRaidEvent) {
            JoinRaidEvent event = (JoinRaidEvent) e.getForgeEvent();
            if (PmpAPI.inBattle(event.getPlayer().func_70005_c_())) {
                event.setCanceled(true);
            }
        } else if (e.getForgeEvent() instanceof BattleStartedEvent) {
            BattleStartedEvent event = (BattleStartedEvent) e.getForgeEvent();
            // In two-player battles, any participant with a non-empty display name that the battle
            // center holds cancels the battle, and the loop stops at the first such match.
            if (event.bc.playerNumber == 2) {
                for (int i = 0; i < event.bc.participants.size(); i++) {
                    if (event.bc.participants.get(i).getDisplayName() != null && !event.bc.participants.get(i).getDisplayName().equals("") &&
                            PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(event.bc.participants.get(i).getDisplayName())) {
                        event.setCanceled(true);
                        return;
                    }
                }
            } else {
                // Otherwise only battles with exactly one player are checked, and that player is
                // tested against the battle center.
                if (event.bc.getPlayers().size() == 1 &&
                        event.bc.getPlayers().get(0).getDisplayName() != null && !"".equals(event.bc.getPlayers().get(0).getDisplayName()) &&
                        PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(event.bc.getPlayers().get(0).getDisplayName())) {
                    event.setCanceled(true);
                }
            }
        } else if (e.getForgeEvent() instanceof BattleEndEvent) {
            BattleEndEvent event = (BattleEndEvent) e.getForgeEvent();
            // Battles with fewer than two players are ignored, and the container is found only
            // through the first player's name.
            if (event.bc.getPlayers().size() >= 2) {
                String name = event.bc.getPlayers().get(0).getEntity().func_70005_c_();
                if (PixelmonPvpPlugin.getBattleManager().hasPlayer(name)) {
                    BattleParticipant[] pps = event.results.keySet().toArray(new BattleParticipant[0]);
                    BattleContainer bc = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer(name);
                    // When no results were recorded or the battle was force-ended, both sides get
                    // DRAW and no players are reported as still active.
                    if (pps.length == 0 || event.cause == EnumBattleEndCause.FORCE) {
                        bc.end(BattleResult.DRAW, BattleResult.DRAW, new ArrayList<>());
                    } else {
                        boolean teamOne = bc.isOneTeam(name);
                        // The first player's own result is the reference that every other
                        // participant's result is compared against.
                        BattleResults br = event.results.get(event.bc.getPlayers().get(0));
                        if (br == BattleResults.DRAW) { // If draw, end battle as draw
                            bc.end(BattleResult.DRAW, BattleResult.DRAW, new ArrayList<>());
                        } else {
                            BattleResults br1 = null;
                            List<String> activityPlayer = new ArrayList<>();
                            for (BattleParticipant pp : pps) {
                                // A participant that did not win but still has Pokémon left is
                                // reported to end as still active.
                                if (event.results.get(pp) != BattleResults.VICTORY) {
                                    if (pp.hasMorePokemon()) {
                                        activityPlayer.add(pp.getEntity().func_70005_c_());
                                    }
                                }
                                // br1 ends as the last result that differs from br. For example,
                                // if the first player has VICTORY and the other has DEFEAT, br1 is
                                // DEFEAT; if every result equals br, br1 stays null and end is
                                // never called.
                                if (event.results.get(pp) != br) {
                                    br1 = event.results.get(pp);
                                }
                            }
                            if (br1 != null) {
                                // BattleResult.valueOf needs a plugin constant with the same name
                                // as each Pixelmon result, or it throws IllegalArgumentException.
                                // Team one receives br when the first player is on team one, and
                                // br1 otherwise.
                                bc.end(teamOne ? BattleResult.valueOf(br.name()) : BattleResult.valueOf(br1.name()),
                                        teamOne ? BattleResult.valueOf(br1.name()) : BattleResult.valueOf(br.name()), activityPlayer);
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPmpEnd(final PmpEndEvent event) {
        // Unloads the container each time the plugin's end event fires, whichever path ended the
        // battle.
        event.getBattleContainer().unload();
    }

}
