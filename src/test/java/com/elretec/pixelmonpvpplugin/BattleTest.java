/*
 * Drives the ranked-battle flow end to end on a stub server. Players queue with /pmp join, one
 * simulated second runs the matcher, Pixelmon battles start, and ending them pays points, counts,
 * commands and messages. The listener added in start records every PmpEndEvent in ended. Through
 * two flags it can also cancel battles or end them as they start, which reaches the refused-start
 * and ended-at-start paths. The point changes follow the arena's gap limits, which the last test
 * checks directly.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aystudio.core.forge.event.ForgeEvent;
import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;
import com.elretec.pixelmonpvpplugin.api.battle.BattleOption;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;
import com.elretec.pixelmonpvpplugin.api.event.PmpEndEvent;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.pixelmonmod.pixelmon.api.events.BattleStartedEvent;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** Matching, battles started on Pixelmon, their ends and what each end pays. */
class BattleTest {
    /**
     * Containers of finished battles, in the order their end events fired; tests index it by
     * battle number.
     */
    private final List<BattleContainer> ended = new ArrayList<>();
    /**
     * When set, every Pixelmon battle start is cancelled, so a match never gets a battle.
     */
    private boolean refuseStarts;
    /**
     * When set, each battle is force-ended inside its own start event.
     */
    private boolean endStarts;

    /**
     * The listener is attached before any player joins, so no end event goes unrecorded.
     */
    private TestServer start() throws Exception {
        TestServer t = TestServer.start();
        t.server.registerEvents(new Listener() {
            @EventHandler
            public void onEnd(PmpEndEvent e) {
                ended.add(e.getBattleContainer());
            }

            @EventHandler
            public void onForge(ForgeEvent e) {
                if (refuseStarts && e.getForgeEvent() instanceof BattleStartedEvent) {
                    e.getForgeEvent().setCanceled(true);
                }
                if (endStarts && e.getForgeEvent() instanceof BattleStartedEvent) {
                    ((BattleStartedEvent) e.getForgeEvent()).bc.endBattle(EnumBattleEndCause.FORCE);
                }
            }
        }, t.plugin);
        return t;
    }

    private static PlayerData data(StubPlayer player) {
        return PlayerData.PLAYER_DATA.get(player.getName());
    }

    /**
     * Queues every player in the default arena, lets one second pass so the per-second matcher
     * runs, and returns the first player's battle, or null when none started.
     */
    private static BattleControllerBase match(TestServer t, StubPlayer... players) {
        for (StubPlayer player : players) {
            player.chat("/pmp join default");
        }
        t.seconds(1);
        return BattleRegistry.getBattle(players[0].getHandle());
    }

    @Test
    void oneOnOneIsMatchedStartedAndItsVictoryPays() throws Exception {
        TestServer t = start().arena("default", "battle-commands.win", Arrays.asList("say %player% won"),
                "battle-commands.lose", Arrays.asList("say %player% lost"));
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        data(alice).setPoint(95);
        data(bob).setPoint(300);
        // Points of 95 and 300 put Bob 205 ahead, which decides the payout checked below.
        BattleControllerBase bc = match(t, alice, bob);
        assertTrue(alice.titles.contains("§e匹配中...|§7当前匹配人数: §f2"));
        assertTrue(alice.titles.contains("§a匹配成功|§7对手: §fBob"));
        assertNotNull(bc);
        assertSame(bc, BattleRegistry.getBattle(bob.getHandle()));
        // A matched pair moves out of the battle center's queue and into the battle manager.
        assertTrue(PixelmonPvpPlugin.getBattleManager().hasPlayer("Bob"));
        assertFalse(t.plugin.getBattleCenter().hasPlayer("Bob"));

        t.faint(bob);
        bc.endBattle(EnumBattleEndCause.NORMAL);
        // a gap of 205 exceeds the 100 limit: the winner gets 5, the loser loses point-change.del
        assertEquals(100, data(alice).getPoint());
        // Going from 95 to 100 crosses into the first level, which also runs the promotion command
        // checked below.
        assertEquals("&a青铜", data(alice).getLevel());
        // The loser's deduction is 8, the drop from 300 to 292; the same 8 recurs in the other
        // tests.
        assertEquals(292, data(bob).getPoint());
        assertEquals(1, data(alice).getWin());
        assertEquals(1, data(bob).getLose());
        assertEquals(1, data(alice).getDayCount("default"));
        assertEquals(1, data(bob).getDayCount("default"));
        for (String command : new String[]{"say Alice 获得今日首胜奖励", "say Alice won", "say Bob lost", "say Alice 晋升为青铜"}) {
            assertTrue(t.server.commandLog.contains(command), command);
        }
        assertTrue(bob.messages.contains("§8[§e排位§8] §f§eAlice §f在 default §f战胜了 §eBob"));
        assertEquals(1, ended.size());
        BattleResult[] results = ended.get(0).getResult();
        // Results are stored per team, index 0 for team one, so the index follows whichever side
        // the player was put on.
        assertEquals(BattleResult.VICTORY, results[ended.get(0).isOneTeam("Alice") ? 0 : 1]);
        assertEquals(BattleResult.DEFEAT, results[ended.get(0).isOneTeam("Bob") ? 0 : 1]);
        BattleOption option = t.plugin.getBattleCenter().getBattleOption("default");
        // After an end, both players sit in the arena delay and have left the battle manager.
        assertTrue(option.inDelay("Alice") && option.inDelay("Bob"));
        assertFalse(PixelmonPvpPlugin.getBattleManager().hasPlayer("Alice"));
    }

    @Test
    void twoVersusTwoStartsThroughTheRegistryAndPaysByTeamSums() throws Exception {
        TestServer t = start().arena("default", "rule.2vs2", true, "option.min", 4);
        StubPlayer[] players = {t.join("A", EnumSpecies.Pikachu), t.join("B", EnumSpecies.Eevee), t.join("C", EnumSpecies.Mew), t.join("D", EnumSpecies.Vulpix)};
        // Only A has points, so whichever team A lands on has a sum 400 above the other.
        data(players[0]).setPoint(400);
        BattleControllerBase bc = match(t, players);
        assertEquals(4, bc.playerNumber);
        BattleContainer container = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer("A");
        for (String name : container.getTeam2()) {
            t.faint((StubPlayer) t.server.getPlayer(name));
        }
        bc.endBattle(EnumBattleEndCause.NORMAL);
        // team sums differ by 400, over the 300 limit: each winner gets 2
        for (String name : container.getTeam1()) {
            // A winning A goes from 400 to 402; the other winners go from 0 to 2.
            assertEquals(name.equals("A") ? 402 : 2, PlayerData.PLAYER_DATA.get(name).getPoint(), name);
        }
        for (String name : container.getTeam2()) {
            // A losing A drops 8 to 392, while the others stay at 0, so a deduction does not go
            // below zero.
            assertEquals(name.equals("A") ? 392 : 0, PlayerData.PLAYER_DATA.get(name).getPoint(), name);
            assertEquals(1, PlayerData.PLAYER_DATA.get(name).getLose());
        }
    }

    @Test
    void matchWhosePlayersEndUpInDifferentBattlesEndsAsContinue() throws Exception {
        TestServer t = start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        StubPlayer carol = t.join("Carol", EnumSpecies.Mew);
        refuseStarts = true;
        // With starts refused, the match yields no battle, yet Alice stays in the battle manager
        // for at least eight more ticks.
        assertNull(match(t, alice, bob));
        t.server.tick(8);
        assertTrue(PixelmonPvpPlugin.getBattleManager().hasPlayer("Alice"));
        refuseStarts = false;
        // Bob now starts a separate battle with Carol, so the matched pair sit in different
        // battles. Within four ticks the match ends as CONTINUE for both, with no wins, losses or
        // day count, though Alice still gets the delay.
        BattleRegistry.startBattle(new BattleParticipant[]{new PlayerParticipant(bob.getHandle())},
                new BattleParticipant[]{new PlayerParticipant(carol.getHandle())}, new BattleRules());
        t.server.tick(4);
        assertEquals(1, ended.size());
        assertArrayEquals(new BattleResult[]{BattleResult.CONTINUE, BattleResult.CONTINUE}, ended.get(0).getResult());
        assertFalse(PixelmonPvpPlugin.getBattleManager().hasPlayer("Alice"));
        assertEquals(0, data(alice).getWin() + data(alice).getLose() + data(bob).getWin() + data(bob).getLose());
        assertEquals(0, data(alice).getDayCount("default"));
        assertTrue(t.plugin.getBattleCenter().getBattleOption("default").inDelay("Alice"));
    }

    @Test
    void battleThatEndsWhileItStartsIsCleared() throws Exception {
        TestServer t = start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        endStarts = true;
        match(t, alice, bob);
        // Ending inside the start event gives a draw to both sides and leaves no battle and no
        // player in the manager.
        assertArrayEquals(new BattleResult[]{BattleResult.DRAW, BattleResult.DRAW}, ended.get(0).getResult());
        assertFalse(PixelmonPvpPlugin.getBattleManager().hasPlayer("Alice") || PixelmonPvpPlugin.getBattleManager().hasPlayer("Bob"));
        assertTrue(PixelmonPvpPlugin.getBattleManager().getAllBattle().isEmpty());
    }

    @Test
    void drawFleeAndForcedEndsGiveTheirResults() throws Exception {
        // A one-second delay lets the same pair requeue after each t.seconds(1) between rounds.
        TestServer t = start().arena("default", "option.delay", 1);
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        t.join("Carol", EnumSpecies.Mew);
        data(alice).setPoint(50);
        data(bob).setPoint(50);

        BattleControllerBase bc = match(t, alice, bob);
        // Both sides fainting is a draw, which leaves both players at 50 points.
        t.faint(alice);
        t.faint(bob);
        bc.endBattle(EnumBattleEndCause.NORMAL);
        assertEquals(BattleResult.DRAW, ended.get(0).getResult()[0]);
        assertTrue(alice.messages.contains("§8[§e排位§8] §f§e对战平局"));
        assertEquals(50, data(alice).getPoint());
        t.party(alice).getTeam().get(0).setHealth(20);
        t.party(bob).getTeam().get(0).setHealth(20);
        t.seconds(1);

        match(t, alice, bob);
        // A reload during a battle ends it as a draw and removes the Pixelmon battle.
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp reload");
        assertEquals(BattleResult.DRAW, ended.get(1).getResult()[1]);
        assertNull(BattleRegistry.getBattle(alice.getHandle()));
        t.seconds(1);

        match(t, alice, bob);
        // Dying counts as fleeing. With a gap of 0, the fleeing Bob loses 8 and drops to 42, and
        // Alice gains 10 and reaches 60.
        bob.die();
        BattleResult[] death = ended.get(2).getResult();
        assertEquals(BattleResult.FLEE, death[ended.get(2).isOneTeam("Bob") ? 0 : 1]);
        assertEquals(42, data(bob).getPoint());
        assertEquals(60, data(alice).getPoint());
        // Force-ending the battle afterwards adds no fourth end event, because that match has
        // already ended.
        BattleRegistry.getBattle(alice.getHandle()).endBattle(EnumBattleEndCause.FORCE);
        assertEquals(3, ended.size());
        t.seconds(1);

        match(t, alice, bob);
        // Quitting mid-battle also loses: Alice gets her second win, and Bob's file on disk holds
        // 42 - 8 = 34 points and two losses.
        bob.quit();
        assertEquals(2, data(alice).getWin());
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File("PixelmonPvp/Bob.yml"));
        assertEquals(34, saved.getInt("Point"));
        assertEquals(2, saved.getInt("Lose"));
    }

    @Test
    void endMapsResultsWhenTheFirstPlayerIsOnTeamTwo() throws Exception {
        TestServer t = start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        match(t, alice, bob);
        BattleContainer container = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer("Alice");
        StubPlayer one = (StubPlayer) t.server.getPlayer(container.getTeam1()[0]);
        StubPlayer two = (StubPlayer) t.server.getPlayer(container.getTeam2()[0]);
        // A second controller lists the same two players with team two first; its end must still
        // map results back onto the container's team order.
        BattleControllerBase reversed = new BattleControllerBase(new BattleParticipant[]{new PlayerParticipant(two.getHandle())},
                new BattleParticipant[]{new PlayerParticipant(one.getHandle())}, new BattleRules());
        t.faint(one);
        reversed.endBattle(EnumBattleEndCause.NORMAL);
        assertArrayEquals(new BattleResult[]{BattleResult.DEFEAT, BattleResult.VICTORY}, ended.get(0).getResult());
        // With a gap of 0, team two's player gains 10 from 0 and team one's player takes the loss.
        assertEquals(10, data(two).getPoint());
        assertEquals(1, data(one).getLose());
    }

    @Test
    void pointLimitTakesTheLargestKeyThatTheGapExceeds() throws Exception {
        BattleOption option = TestServer.start().plugin.getBattleCenter().getBattleOption("default");
        // Gaps of 350, 300 and 100 give 2, 5 and 10, so a gap equal to a key does not exceed it.
        // The double form compares team sums: 900 against 500 is a gap of 400, which gives 2.
        assertEquals(2, option.getLimitPoint(650, 1000));
        assertEquals(5, option.getLimitPoint(400, 100));
        assertEquals(10, option.getLimitPoint(200, 100));
        assertEquals(2, option.getDoubleLimitPoint(500, 400, 300, 200));
        assertEquals(5, option.getDoubleLimitPoint(0, 0, 150, 100));
        assertEquals(10, option.getDoubleLimitPoint(100, 100, 150, 100));
    }
}
