/*
 * Checks the guards on players in the plugin's queue or in a ranked battle: a queued player can
 * start no other Pixelmon battle and join no raid, and a matched player has teleports, right
 * clicks, entity interactions, pickups and commands cancelled, the last four each behind a config
 * switch. Carol never queues and is the control for every check.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.events.raids.JoinRaidEvent;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

import org.bukkit.event.block.Action;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** What players in a ranked battle or queue may not do. */
class GuardTest {

    /**
     * Wraps one player as the single participant of a battle side, the form
     * BattleRegistry.startBattle takes.
     */
    private static BattleParticipant[] side(StubPlayer player) {
        return new BattleParticipant[]{new PlayerParticipant(player.getHandle())};
    }

    @Test
    void queuedPlayersStartNoOtherBattleAndBattlersJoinNoRaid() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        StubPlayer carol = t.join("Carol", EnumSpecies.Mew);
        alice.chat("/pmp join default");
        // Alice is only queued, not matched, yet the battle is refused, so startBattle returns
        // null and Carol stays out of any battle.
        assertNull(BattleRegistry.startBattle(side(alice), side(carol), new BattleRules()));
        assertNull(BattleRegistry.getBattle(carol.getHandle()));
        // The event bus returns true from post when a listener cancelled the event, so only the
        // queued player's raid join is refused.
        assertTrue(Pixelmon.EVENT_BUS.post(new JoinRaidEvent(alice.getHandle())));
        assertFalse(Pixelmon.EVENT_BUS.post(new JoinRaidEvent(carol.getHandle())));
        assertNotNull(BattleRegistry.startBattle(side(bob), side(carol), new BattleRules()));
    }

    @Test
    void inBattleTeleportInteractPickupAndCommandsAreRefusedBehindTheirSwitches() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        StubPlayer carol = t.join("Carol", EnumSpecies.Mew);
        alice.chat("/pmp join default");
        bob.chat("/pmp join default");
        // One second lets the plugin's per-second task match the two queued players into a battle.
        t.seconds(1);
        assertTrue(alice.teleport().isCancelled());
        assertFalse(carol.teleport().isCancelled());
        assertTrue(alice.interact(Action.RIGHT_CLICK_AIR).isCancelled());
        // Only right clicks are refused; a left click on a block passes even in battle.
        assertFalse(alice.interact(Action.LEFT_CLICK_BLOCK).isCancelled());
        assertFalse(carol.interact(Action.RIGHT_CLICK_BLOCK).isCancelled());
        assertTrue(alice.interactEntity().isCancelled());
        assertTrue(alice.pickup().isCancelled());
        alice.chat("/spawn");
        alice.chat("/pmp me");
        carol.chat("/home");
        assertFalse(t.server.commandLog.contains("spawn"));
        // The plugin's own commands stay allowed in battle, and the refused command sends the
        // header-prefixed refusal checked below.
        assertTrue(t.server.commandLog.contains("pmp me"));
        assertTrue(t.server.commandLog.contains("home"));
        assertTrue(alice.messages.contains("§8[§e排位§8] §f§c对战中无法这样做"));

        // The switches change in memory without a reload, so the guards read the config at each
        // event; teleports have no switch here and stay cancelled.
        t.plugin.getConfig().set("Configs.interact", false);
        t.plugin.getConfig().set("Configs.pickup", false);
        t.plugin.getConfig().set("Configs.command", false);
        assertFalse(alice.interact(Action.RIGHT_CLICK_BLOCK).isCancelled());
        assertFalse(alice.interactEntity().isCancelled());
        assertFalse(alice.pickup().isCancelled());
        alice.chat("/spawn");
        assertTrue(t.server.commandLog.contains("spawn"));
        assertTrue(alice.teleport().isCancelled());
    }
}
