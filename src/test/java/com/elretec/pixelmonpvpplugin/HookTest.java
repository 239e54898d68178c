/*
 * Checks the plugin's hooks for other plugins: PlaceholderAPI placeholders built from player data
 * and the top list, the level prefix put into another plugin's chat format, a points board for
 * ajLeaderboards, and the PmpAPI calls that read and write player data, report battle state, look
 * up levels and run commands. Player files are written straight into the PixelmonPvp folder with
 * store before anyone joins, so the plugin reads them as stored data.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.*;

import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.api.enums.EnumData;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.task.TopTask;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;
import java.io.File;
import java.util.Collections;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;
import stubserver.StubPlayer;
import us.ajg0702.leaderboards.LeaderboardPlugin;

public class HookTest {

    /** Another chat plugin's format, holding the plugin's prefix tag. */
    public static class ChatFormat implements Listener {
        @EventHandler
        public void on(AsyncPlayerChatEvent e) {
            // The {pmp_prefix} tag is left in the format for the plugin to replace with the
            // sender's level prefix, or with nothing when the sender has no loaded data.
            e.setFormat("[{pmp_prefix}] <%1$s> %2$s");
        }
    }

    /**
     * Takes alternating paths and values; an odd count makes the value lookup for the last path
     * throw ArrayIndexOutOfBoundsException.
     */
    private static void store(String name, Object... pathsAndValues) throws Exception {
        YamlConfiguration data = new YamlConfiguration();
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            data.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        data.save(new File("PixelmonPvp", name + ".yml"));
    }

    private static String last(StubPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void placeholdersAnswerFromPlayerDataAndTopList() throws Exception {
        TestServer t = TestServer.start(TestServer.PLACEHOLDER_API);
        store("Misty", "Point", 400, "Level", "&b白银");
        store("Ash", "Point", 150, "Level", "&a青铜", "Win", 3, "Lose", 1);
        StubPlayer a = t.join("Ash");
        // The top list is rebuilt from the stored files and given a tick before it is read, so
        // Misty, who never joins, still ranks first with 400 points.
        TopTask.inst().resetTop();
        t.server.tick(1);
        // Win rate is 3/(3+1)*100 = 75.0; the next tier starts at 300, so 150 more points are
        // needed; the third rank is empty and answers 无 for name, points and level.
        assertEquals("150|3|1|75.0|§a青铜|300|150|Misty|400|Ash|150|无|无|无", PlaceholderAPI.setPlaceholders(a,
                "%pmp_points%|%pmp_win%|%pmp_lose%|%pmp_sl%|%pmp_prefix%|%pmp_next_level_point%|%pmp_next_level_need%"
                        + "|%pmp_tn0%|%pmp_tp0%|%pmp_tn1%|%pmp_tp1%|%pmp_tn2%|%pmp_tp2%|%pmp_tl2%"));
        assertTrue(PlaceholderAPI.setPlaceholders(a, "%pmp_tl0%").endsWith("白银"));
    }

    @Test
    void chatFormatGetsLevelPrefix() throws Exception {
        TestServer t = TestServer.start();
        store("Ash", "Point", 150, "Level", "&a青铜");
        StubPlayer a = t.join("Ash");
        t.server.registerEvents(new ChatFormat(), t.plugin);
        a.chat("hi");
        assertEquals("[§a青铜] <Ash> hi", last(a));
    }

    @Test
    void topLevelAndMissingDataAndBadTopIndex() throws Exception {
        TestServer t = TestServer.start(TestServer.PLACEHOLDER_API);
        store("Misty", "Point", 400, "Level", "&b白银");
        StubPlayer m = t.join("Misty");
        StubPlayer n = t.server.join("Nobody"); // its data is not loaded yet
        TopTask.inst().resetTop();
        t.server.tick(1);
        // Misty is in the top tier, so both next-level placeholders answer the full-level text,
        // and with no games played her win rate is 0.0.
        assertEquals("已满级|已满级|0.0", PlaceholderAPI.setPlaceholders(m, "%pmp_next_level_point%|%pmp_next_level_need%|%pmp_sl%"));
        // Without loaded data the points answer is empty while the top list still answers; a
        // negative index, a non-numeric index and a missing index each answer empty.
        assertEquals("|Misty|||", PlaceholderAPI.setPlaceholders(n, "%pmp_points%|%pmp_tn0%|%pmp_tn-1%|%pmp_tpx%|%pmp_tl%"));
        t.server.registerEvents(new ChatFormat(), t.plugin);
        n.chat("hi");
        assertEquals("[] <Nobody> hi", last(n));
    }

    @Test
    void leaderboardGetsPointsBoard() throws Exception {
        TestServer t = TestServer.start(TestServer.AJ_LEADERBOARDS);
        assertTrue(((LeaderboardPlugin) t.server.getPlugin("ajLeaderboards")).getCache().boardExists("pmp_points"));
    }

    @Test
    void apiDataForCachedAndStoredPlayers() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer a = t.join("Ash");
        store("Misty", "Point", 400, "Level", "&b白银", "Win", 2);
        PmpAPI.setPlayerData("Ash", EnumData.Points, 150);
        PmpAPI.setPlayerData("Misty", EnumData.Win, 7);
        assertEquals(150, PmpAPI.getPlayerData("Ash", EnumData.Points));
        assertEquals(7, PmpAPI.getPlayerData("Misty", EnumData.Win));
        assertEquals(400, PmpAPI.getPlayerData("Misty", EnumData.Points));
        // Writing to a player who is not online goes to the file without adding them to the cache.
        assertFalse(PlayerData.PLAYER_DATA.containsKey("Misty"));
        assertEquals(7, YamlConfiguration.loadConfiguration(new File("PixelmonPvp/Misty.yml")).getInt("Win"));
        PmpAPI.setPlayerData("Misty", EnumData.Points, -5); // stored points are clamped and the level follows
        YamlConfiguration misty = YamlConfiguration.loadConfiguration(new File("PixelmonPvp/Misty.yml"));
        assertEquals("0 &7新手", misty.getInt("Point") + " " + misty.getString("Level"));
        a.quit();
        // Ash's cached points are written to the file on quit.
        assertEquals(150, YamlConfiguration.loadConfiguration(new File("PixelmonPvp/Ash.yml")).getInt("Point"));
    }

    @Test
    void apiBattleStateFollowsQueueAndBattle() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer a = t.join("Ash", EnumSpecies.Pikachu), b = t.join("Brock", EnumSpecies.Charmander);
        assertFalse(PmpAPI.inBattle("Ash"));
        a.chat("/pmp join default");
        assertTrue(PmpAPI.inBattle("Ash"));
        // A queued but unmatched player counts as in battle yet is still allowed a battle; once
        // matched the answer turns false.
        assertTrue(PmpAPI.allowBattle("Ash"));
        b.chat("/pmp join default");
        t.seconds(1);
        assertTrue(PmpAPI.inBattle("Brock"));
        assertFalse(PmpAPI.allowBattle("Brock"));
        t.faint(b);
        BattleRegistry.getBattle(a.getHandle()).endBattle(EnumBattleEndCause.NORMAL);
        // Ending the battle clears both answers, and a name with no loaded data is refused a
        // battle.
        assertFalse(PmpAPI.inBattle("Brock"));
        assertTrue(PmpAPI.allowBattle("Brock"));
        assertFalse(PmpAPI.allowBattle("Nobody"));
    }

    @Test
    void apiLevelsAndConsoleCommands() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer a = t.join("Ash"), n = t.server.join("Nobody");
        // 99 points still falls in the lowest tier and 100 reaches the next one.
        assertEquals("&7新手", PmpAPI.getLevelData(99).getPrefix());
        assertEquals("&a青铜", PmpAPI.getLevelData(100).getPrefix());
        assertEquals(100, PmpAPI.getNextLevelPoint(a));
        // %player% is replaced with the given name, so this sets Ash to 150 points and moves the
        // next threshold from 100 to 300.
        PmpAPI.performCommand("Ash", Collections.singletonList("pmp set %player% 150"));
        assertEquals(300, PmpAPI.getNextLevelPoint(a));
        PmpAPI.performCommand("Ash", Collections.singletonList("pmp set %player% 300"));
        // At 300 points Ash is in the top tier, which answers -1, while a player with no loaded
        // data answers 0.
        assertEquals(-1, PmpAPI.getNextLevelPoint(a));
        assertEquals(0, PmpAPI.getNextLevelPoint(n));
    }
}
