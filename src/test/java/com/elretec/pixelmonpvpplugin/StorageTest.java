/*
 * Checks player data storage in both back ends: the YAML store loads a player's file on join,
 * writes it on quit and on disable and recalculates the level from points, while the MySQL store
 * keeps each player as a row of Base64-encoded YAML with a locked flag. The MySQL tests need a
 * local server with a test database and drop the pixelmon_pvp table first; rows are inspected
 * through JDBC, and locked or unparseable rows are retried on join before the data is loaded.
 */
package com.elretec.pixelmonpvpplugin;

import static com.elretec.pixelmonpvpplugin.CommandTest.msg;
import static com.elretec.pixelmonpvpplugin.data.cache.PlayerData.PLAYER_DATA;
import static org.junit.jupiter.api.Assertions.*;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.execute.DataInterface;
import com.elretec.pixelmonpvpplugin.data.execute.sub.MySQLData;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import stubserver.StubPlayer;

class StorageTest {
    static Connection db() throws SQLException {
        // Connects as root with an empty password to the test database on the local host and the
        // usual MySQL port.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
    }

    /** The loader on MySQL, on an emptied table. */
    static TestServer mysql(Object... config) throws Exception {
        try (Connection c = db()) {
            c.createStatement().execute("DROP TABLE IF EXISTS pixelmon_pvp");
        }
        // The storage type is set before the loader is created, so the loader's data interface is
        // the MySQL one.
        TestServer t = TestServer.enabled().config("save-option.type", "mysql").config(config);
        new PixelmonPvpLoader(t.plugin);
        return t;
    }

    /** The row's data (Base64 YAML, decoded) and its locked column, or null when there is no row. */
    static Object[] row(String user) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT data, locked FROM pixelmon_pvp WHERE user=?")) {
            s.setString(1, user);
            ResultSet r = s.executeQuery();
            // No row for the user gives null, which the tests use to check that a row was never
            // written or was deleted.
            if (!r.next()) return null;
            YamlConfiguration y = new YamlConfiguration();
            y.loadFromString(new String(Base64.getDecoder().decode(r.getString(1)), StandardCharsets.UTF_8));
            return new Object[]{y, r.getInt(2)};
        }
    }

    static int point(Object[] row) {
        return ((YamlConfiguration) row[0]).getInt("Point");
    }

    static YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File("PixelmonPvp", name + ".yml"));
    }

    @Test
    void yamlLoadsOnJoinSavesOnQuitAndOnDisable() throws Exception {
        TestServer t = TestServer.start();
        StubPlayer ash = t.join("Ash", EnumSpecies.Pikachu);
        // With pull messages on, joining sends the starting and success messages and nothing else.
        assertEquals(Arrays.asList(msg("pull_starting"), msg("pull_success")), ash.messages);
        PlayerData d = PLAYER_DATA.get("Ash");
        assertEquals(0, d.getPoint());
        assertEquals("&7新手", d.getLevel());
        d.setPoint(150);
        d.setWin(2);
        ash.quit();
        assertFalse(PLAYER_DATA.containsKey("Ash"));
        assertEquals(150, file("Ash").getInt("Point"));
        // The level is saved recalculated from the 150 points, not the starting level.
        assertEquals("&a青铜", file("Ash").getString("Level"));
        assertEquals(2, file("Ash").getInt("Win"));

        t.config("save-option.pull-message", false);
        ash = t.join("Ash");
        // Turning pull-message off silences the join, and the reload finds the 150 points saved on
        // quit.
        assertTrue(ash.messages.isEmpty());
        assertEquals(150, PLAYER_DATA.get("Ash").getPoint());
        PLAYER_DATA.get("Ash").setLose(4);
        t.server.disablePlugins();
        assertEquals(4, file("Ash").getInt("Lose"));
    }

    @Test
    void mysqlInsertsUpdatesListsResetsAndDeletes() throws Exception {
        TestServer t = mysql();
        DataInterface data = t.plugin.getDataInterface();
        assertTrue(data instanceof MySQLData);
        assertNull(row("Misty"));
        StubPlayer misty = t.join("Misty", EnumSpecies.Pikachu);
        assertEquals(0, PLAYER_DATA.get("Misty").getPoint());
        PLAYER_DATA.get("Misty").setPoint(120);
        misty.quit();
        assertEquals(120, point(row("Misty")));
        // In this column 1 marks the row as free and 0 marks it as held by an online player.
        assertEquals(1, row("Misty")[1]); // unlocked

        misty = t.join("Misty");
        assertEquals(120, PLAYER_DATA.get("Misty").getPoint());
        assertEquals(0, row("Misty")[1]); // locked while online
        PLAYER_DATA.get("Misty").setWin(3);
        // An explicit save while Misty is online updates the data and keeps the row locked.
        data.save(PLAYER_DATA.get("Misty"));
        assertEquals(3, ((YamlConfiguration) row("Misty")[0]).getInt("Win"));
        assertEquals(0, row("Misty")[1]);

        // A player with no row gets fresh data; saving it inserts the row, so both players are
        // then listed.
        PlayerData brock = data.get("Brock");
        brock.setPoint(50);
        data.save(brock);
        assertEquals(50, point(row("Brock")));
        assertEquals(new HashSet<>(Arrays.asList("Misty", "Brock")), data.getAllPlayers().keySet());
        assertEquals(50, data.getAllPlayers().get("Brock").getPoint());

        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp resetdata");
        // Within five ticks resetdata deletes the offline row and zeroes the online player's
        // cache, which her quit then writes back as 0.
        t.server.tick(5);
        assertNull(row("Brock"));
        assertEquals(0, PLAYER_DATA.get("Misty").getPoint());
        misty.quit();
        assertEquals(0, point(row("Misty")));
        assertEquals(1, row("Misty")[1]);
        data.delete("Misty");
        assertNull(row("Misty"));
    }

    @Test
    void lockedOrUnreadableDataIsRetriedThenLoaded() throws Exception {
        TestServer t = mysql("save-option.time-out", 3);
        String good = Base64.getEncoder().encodeToString("Point: 42\n".getBytes(StandardCharsets.UTF_8));
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("INSERT INTO pixelmon_pvp VALUES (?,?,?)")) {
            for (String name : new String[]{"Brock", "Gary", "Erika"}) {
                s.setString(1, name);
                // Erika's row is unlocked but its YAML does not parse
                s.setString(2, name.equals("Erika") ? Base64.getEncoder().encodeToString("Win: [\n".getBytes(StandardCharsets.UTF_8)) : good);
                // Brock and Gary are inserted locked; Erika is unlocked.
                s.setInt(3, name.equals("Erika") ? 1 : 0);
                s.executeUpdate();
            }
        }
        t.server.join("Brock");
        t.server.join("Gary");
        t.server.join("Erika");
        // Twenty ticks with every row locked or unparseable load no one.
        t.server.tick(20);
        assertFalse(PLAYER_DATA.containsKey("Brock") || PLAYER_DATA.containsKey("Gary") || PLAYER_DATA.containsKey("Erika"));
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("UPDATE pixelmon_pvp SET data=? WHERE user='Erika'")) {
            c.createStatement().executeUpdate("UPDATE pixelmon_pvp SET locked=1 WHERE user='Brock'");
            s.setString(1, good);
            s.executeUpdate();
        }
        t.server.tick(10); // Brock's lock is gone; Gary is still within the 3 retries
        assertEquals(42, PLAYER_DATA.get("Brock").getPoint());
        assertEquals(42, PLAYER_DATA.get("Erika").getPoint());
        assertFalse(PLAYER_DATA.containsKey("Gary"));
        // Once Gary's retries run out his row is loaded even though it is still locked.
        t.server.tick(10);
        assertEquals(42, PLAYER_DATA.get("Gary").getPoint());
    }
}
