/*
 * Drives /pmp join and /pmp quit and checks the plugin's message keys: a join queues the player
 * and broadcasts to others, a quit leaves the queue, other plugins can cancel a join at the
 * command or at the list, and each arena rule that refuses a join sends its own localized message.
 * Test arenas are copies of the default arena with one setting changed.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretec.pixelmonpvpplugin.api.event.PlayerJoinBattleListEvent;
import com.elretec.pixelmonpvpplugin.api.event.PmpJoinCommandEvent;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;

import java.io.File;
import java.time.LocalTime;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** /pmp join and /pmp quit. */
class JoinTest {

    private static void assertLast(StubPlayer player, String key) {
        // Compares the last message with the header-prefixed text for the key, passing the key as
        // the failure message so a mismatch names it.
        assertEquals(I18n.inst().getStrAndHeader(key), player.messages.get(player.messages.size() - 1), key);
    }

    private static boolean queued(TestServer t, StubPlayer player) {
        // Asks the plugin's battle center whether the name is queued.
        return t.plugin.getBattleCenter().hasPlayer(player.getName());
    }

    @Test
    void joinQueuesAndBroadcastsWithOrWithoutArenaNameAndQuitLeaves() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        alice.chat("/pmp join default");
        assertTrue(queued(t, alice));
        // Others get the broadcast with the arena's display name and the queue size, here 1.
        assertTrue(bob.messages.contains("§8[§e排位§8] §f§eAlice §f加入了 §e默认竞技场 §f的匹配，当前 §e1 §f人"));
        assertLast(alice, "matched");
        alice.chat("/pmp quit");
        assertFalse(queued(t, alice));
        assertLast(alice, "quit");
        // A second quit finds no queue entry and answers not-in-match.
        alice.chat("/pmp quit");
        assertLast(alice, "not-in-match");
        bob.chat("/pmp join");
        assertTrue(queued(t, bob));
    }

    @Test
    void otherPluginsCanCancelJoins() throws Exception {
        TestServer t = TestServer.start();
        t.server.registerEvents(new Listener() {
            @EventHandler
            public void onCommand(PmpJoinCommandEvent e) {
                // Cancelling at the command event stops Carol before any matched message;
                // cancelling at the list event keeps Dave out of the queue.
                e.setCancelled(e.getPlayer().getName().equals("Carol"));
            }

            @EventHandler
            public void onList(PlayerJoinBattleListEvent e) {
                e.setCancelled(e.getPlayer().getName().equals("Dave"));
            }
        }, t.plugin);
        StubPlayer carol = t.join("Carol", EnumSpecies.Pikachu);
        StubPlayer dave = t.join("Dave", EnumSpecies.Eevee);
        carol.chat("/pmp join default");
        dave.chat("/pmp join default");
        assertFalse(queued(t, carol));
        assertFalse(queued(t, dave));
        assertFalse(carol.messages.contains(I18n.inst().getStrAndHeader("matched")));
    }

    @Test
    void eachRefusalSendsItsMessage() throws Exception {
        TestServer t = TestServer.start();
        File clauses = new File(t.plugin.getDataFolder(), "clauses");
        // Each row is file name, YAML list key and values split on ';', so only the species file
        // gets two entries.
        Object[][] clauseFiles = {{"ability", "abilities", "Static,Pikachu"}, {"item", "held-items", "leftovers"},
                {"species", "pokemons", "Pikachu;Pikchu"}, {"condition", "conditions", "legendary,1,>="}};
        for (Object[] clause : clauseFiles) {
            YamlConfiguration yml = new YamlConfiguration();
            yml.set((String) clause[1], Arrays.asList(((String) clause[2]).split(";"))); // a name that is no Pokémon is skipped
            yml.save(new File(clauses, clause[0] + ".yml"));
            t.arena((String) clause[0], "rule.battle_clause", clause[0] + ".yml");
        }
        // The closed arena's window starts two hours ahead, so the current time falls outside it.
        LocalTime now = LocalTime.now();
        t.arena("lonely", "option.need-online", 5).arena("full", "option.max", 0).arena("big", "rule.need-pokemon", 3)
                .arena("vip", "need-permission", "pmp.join.vip").arena("limit", "dayLimit", 0).arena("black", "black-list", Arrays.asList("Pikachu"))
                .arena("nether", "option.enable-world", "nether").arena("off", "enable", false)
                .arena("closed", "date", now.plusHours(2).withMinute(0) + "-" + now.plusHours(3).withMinute(0));

        // Joined without waiting for ticks, so Early's data is not loaded and the join answers
        // wrong_data.
        StubPlayer early = t.server.join("Early");
        early.chat("/pmp join default");
        assertLast(early, "wrong_data");
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        // Bob makes two players online, which the default arena needs.
        t.join("Bob", EnumSpecies.Eevee);
        // Pikachu gets Static and leftovers so the ability and held-item clauses have something to
        // refuse.
        Pokemon pikachu = t.party(alice).getTeam().get(0);
        pikachu.setAbility("Static");
        pikachu.setHeldItem(EnumHeldItems.leftovers);

        // Each pair is an arena and the key its refusal must send; nowhere is no arena at all and
        // off is disabled, both answering wrong-battle-option.
        String[][] refusals = {{"nowhere", "wrong-battle-option"}, {"off", "wrong-battle-option"}, {"lonely", "online-player-lack"},
                {"full", "max"}, {"ability", "ban-ability"}, {"item", "ban-held-item"}, {"species", "validate_team"},
                {"big", "validate_team"}, {"vip", "need_permission"}, {"closed", "non-battle-time"}, {"limit", "day-limit"},
                {"condition", "validate_team"}, {"black", "ban-pokemon"}, {"nether", "fail-world"}};
        for (String[] refusal : refusals) {
            alice.chat("/pmp join " + refusal[0]);
            assertLast(alice, refusal[1]);
            assertFalse(queued(t, alice), refusal[0]);
        }
        // The wildcard covers pmp.join.vip; once queued, a further join answers in-match, and the
        // quit lets later joins start outside the queue.
        alice.grant("pmp.join.*");
        alice.chat("/pmp join vip");
        assertTrue(queued(t, alice));
        alice.chat("/pmp join default");
        assertLast(alice, "in-match");
        alice.chat("/pmp quit");

        // Banning the species refuses Pikachu's owner and banning the player refuses Alice; each
        // ban is lifted before the next check.
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp ban 宝可梦 Pikachu");
        alice.chat("/pmp join default");
        assertLast(alice, "ban-pokemon");
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp unban 宝可梦 Pikachu");
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp ban 玩家 Alice");
        alice.chat("/pmp join default");
        assertLast(alice, "ban-player");
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp unban 玩家 Alice");

        // The added delay is reported as 30 seconds, and thirty seconds of ticks let it run out
        // before the next join.
        t.plugin.getBattleCenter().getBattleOption("default").addDelay("Alice");
        alice.chat("/pmp join default");
        assertEquals(I18n.inst().getStrAndHeader("delay").replace("%delay%", "30"), alice.messages.get(alice.messages.size() - 1));
        t.seconds(30);

        StubPlayer carol = t.join("Carol", EnumSpecies.Eevee);
        // A battle started outside the plugin makes the join answer in-battle_2; forcing it to end
        // frees Alice.
        BattleControllerBase other = BattleRegistry.startBattle(new BattleParticipant[]{new PlayerParticipant(alice.getHandle())},
                new BattleParticipant[]{new PlayerParticipant(carol.getHandle())}, new BattleRules());
        alice.chat("/pmp join default");
        assertLast(alice, "in-battle_2");
        other.endBattle(EnumBattleEndCause.FORCE);

        // With every party member fainted the join answers lack-able-pokemon; healing Pikachu
        // alone is enough to queue.
        t.faint(alice);
        alice.chat("/pmp join default");
        assertLast(alice, "lack-able-pokemon");
        pikachu.setHealth(20);
        alice.chat("/pmp join default");
        assertTrue(queued(t, alice));
    }
}
