/*
 * Drives the plugin through a test server to check the data reset and the points leaderboard. It
 * covers the resetdata command from a player and from the console, the reset that runs on
 * configured dates and is recorded in resetDate.yml, and the paged top list with its click
 * buttons. Players are either cached by joining, or exist only as YAML files written by store, and
 * the tests check both kinds.
 */
package com.elretec.pixelmonpvpplugin;

import static com.elretec.pixelmonpvpplugin.CommandTest.*;
import static com.elretec.pixelmonpvpplugin.data.cache.PlayerData.PLAYER_DATA;
import static org.junit.jupiter.api.Assertions.*;

import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.elretec.pixelmonpvpplugin.task.ResetTask;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import stubserver.StubPlayer;

class TopAndResetTest {
    /**
     * Writes a file for a player who never joined, so that player is known only on disk and not in
     * PLAYER_DATA. Every such file gets one win, so files differ only in points.
     */
    static File store(String name, int point) throws Exception {
        File file = new File("PixelmonPvp", name + ".yml");
        edit(file, "Point", point, "Win", 1);
        return file;
    }

    /**
     * Expected text of one leaderboard line, with colour codes. Level and point are strings so
     * that empty ranks can pass 无 for both.
     */
    static String row(int top, String name, String level, String point) {
        return "§f" + top + ". §e" + name + " §7段位: " + level + " §7积分: §f" + point;
    }

    @Test
    void resetDataCommandResetsCachedPlayersAndRemovesTheOthers() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer ash = t.join("Ash");
        PLAYER_DATA.get("Ash").setPoint(150);
        PLAYER_DATA.get("Ash").setWin(2);
        File gary = store("Gary", 80);
        // This player has not been granted pmp.admin, so after ten ticks the cached points and the
        // other file must be untouched.
        ash.chat("/pmp resetdata");
        t.server.tick(10);
        assertEquals(150, PLAYER_DATA.get("Ash").getPoint());
        assertTrue(gary.exists());

        // Cleared so the assertion below sees only this run's two messages, in order.
        t.server.getConsoleSender().messages.clear();
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp resetdata");
        t.server.tick(5);
        assertEquals(Arrays.asList(msg("start-reset"), msg("reset-ends")), t.server.getConsoleSender().messages);
        // A cached player is reset in place to zero points, zero wins and the starting level, and
        // keeps its file. A player known only from its file loses that file.
        assertEquals(Arrays.asList(0, 0, "&7新手"), Arrays.asList(PLAYER_DATA.get("Ash").getPoint(), PLAYER_DATA.get("Ash").getWin(), PLAYER_DATA.get("Ash").getLevel()));
        assertFalse(gary.exists());
        assertTrue(new File("PixelmonPvp", "Ash.yml").exists());
    }

    @Test
    void resetOnceOnEachListedDate() throws Exception {
        TestServer t = TestServer.start();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        t.join("Ash");
        PLAYER_DATA.get("Ash").setPoint(150);
        // Only a past date is listed, so 1200 ticks, a minute at 20 ticks a second, pass without a
        // reset.
        t.config("reset-option.date", Collections.singletonList("2000-01-01"));
        t.server.tick(1200);
        assertEquals(150, PLAYER_DATA.get("Ash").getPoint());

        // Once today is listed the reset runs. resetDate.yml then holds only today, not the past
        // date that never fired.
        t.config("reset-option.date", Arrays.asList("2000-01-01", today));
        File gary = store("Gary", 80);
        t.server.tick(1200);
        assertEquals(0, PLAYER_DATA.get("Ash").getPoint());
        assertFalse(gary.exists());
        File record = new File(t.plugin.getDataFolder(), "resetDate.yml");
        assertEquals(Collections.singletonList(today), YamlConfiguration.loadConfiguration(record).getStringList("list"));

        // Points are set again to show that both the next check and a newly built ResetTask skip a
        // date already recorded.
        PLAYER_DATA.get("Ash").setPoint(150);
        t.server.tick(1200);
        new ResetTask().run(); // as after a restart: the date is read back from resetDate.yml
        assertEquals(150, PLAYER_DATA.get("Ash").getPoint());
    }

    @Test
    void topRanksStoredPlayersByPointsInPagesWithButtons() throws Exception {
        TestServer t = TestServer.start();
        // Pages of five rows under a header line, so each top output has six lines.
        t.config("top.count", 5);
        StubPlayer ash = t.join("Ash");
        // Eleven stored players with 10 to 110 points, plus the cached player with 55, give twelve
        // ranked entries.
        for (int i = 1; i <= 11; i++) store("P" + i, i * 10);
        PLAYER_DATA.get("Ash").setPoint(55);
        ash.chat("/pmp resettop");
        t.server.tick(10);
        // Without pmp.admin, resettop computes nothing, so every rank on page one is the empty
        // placeholder.
        List<String> empty = run(ash, "/pmp top");
        assertEquals(6, empty.size());
        assertEquals(row(5, "无", "无", "无"), empty.get(5));

        ash.grant("pmp.admin");
        ash.chat("/pmp resettop");
        t.server.tick(10);
        assertTrue(ash.messages.containsAll(Arrays.asList(msg("calculating"), msg("calculation-ends"))));
        ash.components.clear();
        // Page one takes 110 down to 70, so page two holds ranks 6 to 10: 60, the cached 55, then
        // 50, 40 and 30. The stored level with & shows with §.
        assertEquals(Arrays.asList(PixelmonPvpPlugin.getString("top.start"), row(6, "P6", "§7新手", "60"), row(7, "Ash", "§7新手", "55"),
                row(8, "P5", "§7新手", "50"), row(9, "P4", "§7新手", "40"), row(10, "P3", "§7新手", "30")), run(ash, "/pmp top 2"));
        // The navigation line is one component whose extras are up, middle text and down. On page
        // two, up runs page 1 and down runs page 3.
        List<BaseComponent> end = ash.components.get(0).getExtra();
        assertEquals(I18n.inst().getOption("top.up") + I18n.inst().getOption("top.extra") + I18n.inst().getOption("top.down"),
                ash.components.get(0).toPlainText());
        assertEquals("/pixelmonpvp:pmp top 1", end.get(0).getClickEvent().getValue());
        assertEquals("/pixelmonpvp:pmp top 3", end.get(2).getClickEvent().getValue());

        // Twelve entries leave page three with two players and three placeholder rows.
        List<String> last = Arrays.asList(row(11, "P2", "§7新手", "20"), row(12, "P1", "§7新手", "10"),
                row(13, "无", "无", "无"), row(14, "无", "无", "无"), row(15, "无", "无", "无"));
        assertEquals(last, run(ash, "/pixelmonpvp:pmp top 3").subList(1, 6));
        // A page past the end shows the last page, and a page that is not a number shows page one.
        assertEquals(last, run(ash, "/pmp top 99").subList(1, 6));
        assertEquals(row(1, "P11", "§7新手", "110"), run(ash, "/pmp top x").get(1));

        // The board does not see this file until its periodic reload, which 6000 ticks cover.
        store("P12", 500);
        t.server.tick(6000); // the loader's refresh
        assertEquals(row(1, "P12", "§7新手", "500"), run(ash, "/pmp top").get(1));
    }
}
