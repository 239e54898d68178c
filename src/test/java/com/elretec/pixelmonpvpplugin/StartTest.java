/*
 * Checks the two start paths: enabling alone lays out the data files, the player-data folder and
 * the arenas but stops at the licence, leaving no data interface and no command replies, while the
 * loader created afterwards answers commands and runs the join checks. Also covers a broken arena
 * being left out and reported to permitted players on join, and disabling writing bans and cached
 * player data to disk.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** Enabling and disabling the plugin; the loader behind the licence. */
class StartTest {

    @Test
    void enablingLaysOutFilesLoadsTheArenaAndStopsAtTheLicence() throws Exception {
        TestServer t = TestServer.enabled();
        File folder = t.plugin.getDataFolder();
        for (String name : new String[]{"config.yml", "ban.yml", "container/default.yml", "clauses/example.yml", "data-species.txt", "data-held-items.txt"}) {
            assertTrue(new File(folder, name).isFile(), name);
        }
        assertTrue(new File("PixelmonPvp").isDirectory());
        // The species list is written as UTF-8 and maps English species names to display names.
        assertTrue(new String(Files.readAllBytes(new File(folder, "data-species.txt").toPath()), "UTF-8").contains("Pikachu: 皮卡丘"));
        assertNotNull(t.plugin.getBattleCenter().getBattleOption("default"));
        // the licence refuses: nothing behind it runs
        assertEquals(null, t.plugin.getDataInterface());
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp");
        // Nothing answers /pmp before the loader exists, so the console gets no message at all.
        assertTrue(t.server.getConsoleSender().messages.isEmpty());
    }

    @Test
    void brokenArenaIsRecordedAndShownOnJoinToNotifiedPlayers() throws Exception {
        // An unknown battle type stops this arena from loading while the default still loads.
        TestServer t = TestServer.start().arena("broken", "rule.battle-type", "Nonsense");
        assertNotNull(t.plugin.getBattleCenter().getBattleOption("default"));
        assertEquals(null, t.plugin.getBattleCenter().getBattleOption("broken"));
        // Only the player holding pmp.error.notify is shown the recorded load failure on join.
        StubPlayer admin = t.server.join("Admin", "pmp.error.notify");
        StubPlayer player = t.server.join("Player");
        assertTrue(admin.messages.stream().anyMatch(m -> m.contains("Container broken load exception")), admin.messages.toString());
        assertFalse(player.messages.stream().anyMatch(m -> m.contains("broken")));
    }

    @Test
    void loaderAnswersCommandsAndJoinReachesTheArenaChecks() throws Exception {
        TestServer t = TestServer.start();
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp");
        assertTrue(t.server.getConsoleSender().messages.contains("§7输入 §e/pmp commands §7查看命令"));
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        alice.chat("/pmp join default");
        // one player online, the arena needs two
        assertEquals("§8[§e排位§8] §f§c在线人数不足", alice.messages.get(alice.messages.size() - 1));
    }

    @Test
    void disablingSavesBansAndCachedPlayers() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        PlayerData.PLAYER_DATA.get("Alice").setPoint(42);
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp ban 玩家 Mallory");
        // A species added straight to the static ban set is saved on disable like one banned by
        // command.
        com.elretec.pixelmonpvpplugin.data.battle.Rules.banPokemon.add("Mew");
        // Disabling writes ban.yml and Alice's cached 42 points without her quitting.
        t.server.disablePlugins();
        YamlConfiguration bans = YamlConfiguration.loadConfiguration(new File(t.plugin.getDataFolder(), "ban.yml"));
        assertTrue(bans.getStringList("Players").contains("Mallory"));
        assertTrue(bans.getStringList("Pokemons").contains("Mew"));
        assertEquals(42, YamlConfiguration.loadConfiguration(new File("PixelmonPvp/" + alice.getName() + ".yml")).getInt("Point"));
    }
}
