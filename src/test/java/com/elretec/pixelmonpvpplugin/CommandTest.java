/*
 * Exercises each /pmp subcommand through chat and the console on a stub server started before
 * every test. Replies are compared against texts read from the language file. The helpers clear a
 * player's messages before each command and usually expect exactly one reply. The edit helper
 * rewrites YAML files in place, so later steps see the changed data, bans or config after a reload
 * or restart. Permission checks are shown by silence: a player without pmp.admin gets no reply and
 * causes no change.
 */
package com.elretec.pixelmonpvpplugin;

import static com.elretec.pixelmonpvpplugin.data.cache.PlayerData.PLAYER_DATA;
import static org.junit.jupiter.api.Assertions.*;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubserver.StubPlayer;

class CommandTest {
    TestServer t;
    StubPlayer ash, bob; // ash has pmp.admin, bob does not

    /** The language text of the key with the prefix; the key must exist. */
    static String msg(String key) {
        // Fails early on a missing key instead of comparing replies with empty text.
        assertFalse(I18n.inst().getOption(key).isEmpty(), key);
        return I18n.inst().getStrAndHeader(key);
    }

    /**
     * Returns the player's live message list after the command, holding only what this command
     * produced.
     */
    static List<String> run(StubPlayer player, String line) {
        player.messages.clear();
        player.chat(line);
        return player.messages;
    }

    /**
     * Expects exactly one message and names the command line on failure.
     */
    static void reply(StubPlayer player, String line, String message) {
        assertEquals(Collections.singletonList(message), run(player, line), line);
    }

    /**
     * Takes alternating path and value arguments, e.g. "Point", 30, "Win", 4, and saves the file.
     */
    static void edit(File file, Object... pathsAndValues) throws Exception {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        yaml.save(file);
    }

    @BeforeEach
    void start() throws Exception {
        t = TestServer.start();
        ash = t.join("Ash", EnumSpecies.Pikachu);
        ash.grant("pmp.admin");
        bob = t.join("Bob", EnumSpecies.Eevee);
    }

    @Test
    void helpAndCommandLists() {
        // An unknown subcommand prints the same plugin details and default help as the bare
        // command.
        for (String line : new String[]{"/pmp", "/pmp nothing"}) {
            List<String> help = run(bob, line);
            assertTrue(help.containsAll(Arrays.asList("§ePixelmonPvp 插件详情:", " §7插件作者: §eElretec",
                    " §7插件版本: §f1.0.0", I18n.inst().getOption("help.default"))), help.toString());
        }
        List<String> admin = I18n.inst().getArrayOption("help.admin");
        // The two lists must differ, otherwise the admin check below could not tell them apart.
        assertNotEquals(admin, I18n.inst().getArrayOption("help.commands"));
        assertEquals(I18n.inst().getArrayOption("help.commands"), run(bob, "/pmp commands"));
        assertEquals(admin, run(ash, "/pmp commands"));
        // The console gets the admin list, the same as a player holding pmp.admin.
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp commands");
        assertEquals(admin, t.server.getConsoleSender().messages);
    }

    @Test
    void meShowsStatsAndWrongDataBeforeLoad() {
        // Cara joins through the stub server directly, so no plugin data is cached for her and
        // /pmp me reports wrong_data.
        reply(t.server.join("Cara"), "/pmp me", msg("wrong_data"));
        PlayerData d = PLAYER_DATA.get("Bob");
        d.setPoint(150);
        d.setWin(3);
        d.setLose(1);
        // 3 wins and 1 loss give 75.00%; 150 points leave 150 to go before the next level at 300.
        assertTrue(run(bob, "/pmp me").containsAll(Arrays.asList("§7段位: §a青铜", "§7积分: §f150",
                "§7胜场: §f3 §7败场: §f1 §7胜率: §f75.00%", "§7下一段位积分: §f300 §7还需: §f150")), bob.messages.toString());
        // At 400 points no higher level exists, so both fields show the full-level text.
        d.setPoint(400);
        assertTrue(run(bob, "/pmp me").contains("§7下一段位积分: §f已满级 §7还需: §f已满级"), bob.messages.toString());
    }

    @Test
    void setPointsOfOnlinePlayers() {
        // Without pmp.admin the command is ignored silently.
        assertTrue(run(bob, "/pmp set Bob 150").isEmpty());
        assertEquals(0, PLAYER_DATA.get("Bob").getPoint());
        reply(ash, "/pmp set Bob 150", msg("set-point"));
        assertEquals(150, PLAYER_DATA.get("Bob").getPoint());
        assertEquals("&a青铜", PLAYER_DATA.get("Bob").getLevel());
        // A negative amount is stored as 0.
        reply(ash, "/pmp set Bob -5", msg("set-point"));
        assertEquals(0, PLAYER_DATA.get("Bob").getPoint());
        reply(ash, "/pmp set", msg("need-input-player-name"));
        reply(ash, "/pmp set Bob", msg("need-input-count"));
        reply(ash, "/pmp set Nobody 5", msg("player-offline"));
        reply(ash, "/pmp set Bob many", msg("wrong-number"));
        assertEquals(0, PLAYER_DATA.get("Bob").getPoint());
    }

    @Test
    void statsSetAddDelOnCachedAndStoredPlayers() throws Exception {
        reply(ash, "/pmp stats Bob Win set 5", msg("set-stats").replace("%player%", "Bob").replace("%type%", "Win")
                .replace("%action%", I18n.inst().getOption("action-type.set")).replace("%amount%", "5"));
        ash.chat("/pmp stats Bob Win add 3");
        // Setting 5 then adding 3 gives 8; deleting 20 from 8 stops at 0.
        assertEquals(8, PLAYER_DATA.get("Bob").getWin());
        ash.chat("/pmp stats Bob Win del 20");
        assertEquals(0, PLAYER_DATA.get("Bob").getWin());
        ash.chat("/pmp stats Bob Lose add 2");
        assertEquals(2, PLAYER_DATA.get("Bob").getLose());

        // Gary is never online, so the console's stats commands edit his stored file: Win becomes
        // 4 + 3 = 7, Lose becomes 6 - 2 = 4, and Point stays at 30.
        File gary = new File("PixelmonPvp", "Gary.yml");
        edit(gary, "Point", 30, "Win", 4, "Lose", 6);
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp stats Gary Win add 3");
        t.server.dispatchCommand(t.server.getConsoleSender(), "pmp stats Gary Lose del 2");
        YamlConfiguration stored = YamlConfiguration.loadConfiguration(gary);
        assertEquals(Arrays.asList(7, 4, 30), Arrays.asList(stored.getInt("Win"), stored.getInt("Lose"), stored.getInt("Point")));
    }

    @Test
    void statsArgumentChecks() {
        // Each case adds one argument more than the last, so each check is reached only once the
        // earlier ones pass.
        String[][] cases = {{"", "need-input-player-name"}, {" Bob", "need-input-type"}, {" Bob Draw", "wrong-type"},
                {" Bob Win", "need-input-action-type"}, {" Bob Win mul", "wrong-action-type"}, {" Bob Win set", "need-input-count"},
                {" Bob Win set x", "wrong-number"}, {" Bob Win set -1", "small-number"}};
        for (String[] c : cases) reply(ash, "/pmp stats" + c[0], msg(c[1]));
        assertTrue(run(bob, "/pmp stats Bob Win set 9").isEmpty());
        assertEquals(0, PLAYER_DATA.get("Bob").getWin());
    }

    @Test
    void banAndUnbanKeptInBanYmlAcrossRestart() throws Exception {
        // Ban type words come from the language file, so the commands use them as configured.
        String player = I18n.inst().getOption("banned-type.player"), pokemon = I18n.inst().getOption("banned-type.pokemon");
        reply(ash, "/pmp ban " + player + " Bob", msg("add-ban-target").replace("%type%", player).replace("%target%", "Bob"));
        ash.chat("/pmp ban " + pokemon + " Pikachu");
        File ban = new File(t.plugin.getDataFolder(), "ban.yml");
        assertEquals(Collections.singletonList("Bob"), YamlConfiguration.loadConfiguration(ban).getStringList("Players"));
        assertEquals(Collections.singletonList("Pikachu"), YamlConfiguration.loadConfiguration(ban).getStringList("Pokemons"));

        t.server.disablePlugins();
        t.server.enablePlugins();
        // After the restart the test builds the loader itself, and the bans must be read back from
        // ban.yml.
        new PixelmonPvpLoader(t.plugin);
        reply(bob, "/pmp join", msg("ban-player"));
        // Ash is not banned but carries a Pikachu, so the Pokémon ban stops him.
        reply(ash, "/pmp join", msg("ban-pokemon"));

        reply(ash, "/pmp unban " + player + " Bob", msg("remove-ban-target").replace("%type%", player).replace("%target%", "Bob"));
        ash.chat("/pmp unban " + pokemon + " Pikachu");
        assertTrue(YamlConfiguration.loadConfiguration(ban).getStringList("Players").isEmpty());
        assertTrue(YamlConfiguration.loadConfiguration(ban).getStringList("Pokemons").isEmpty());
        bob.chat("/pmp join");
        ash.chat("/pmp join");
        assertTrue(t.plugin.getBattleCenter().hasPlayer("Bob") && t.plugin.getBattleCenter().hasPlayer("Ash"));
    }

    @Test
    void banArgumentChecks() {
        String player = I18n.inst().getOption("banned-type.player"), pokemon = I18n.inst().getOption("banned-type.pokemon");
        ash.chat("/pmp ban " + player + " Bob");
        for (String command : new String[]{"ban", "unban"}) {
            reply(ash, "/pmp " + command, msg("need-input-ban-type"));
            reply(ash, "/pmp " + command + " monster Bob", msg("wrong-type"));
            reply(ash, "/pmp " + command + " " + pokemon, msg("need-input-target-name"));
        }
        // Banning a player who is already listed and unbanning a Pokémon that is not listed each
        // give their own message.
        reply(ash, "/pmp ban " + player + " Bob", msg("on-banned-list").replace("%type%", player));
        reply(ash, "/pmp unban " + pokemon + " Mew", msg("not-on-banned-list").replace("%type%", pokemon));
        assertTrue(run(bob, "/pmp ban " + player + " Ash").isEmpty());
        assertTrue(run(bob, "/pmp unban " + player + " Bob").isEmpty());
        // The duplicate ban and Bob's refused commands leave the in-memory list at exactly one
        // entry.
        assertEquals(Collections.singletonList("Bob"), com.elretec.pixelmonpvpplugin.data.battle.Rules.banPlayers);
    }

    @Test
    void reloadReadsConfigLanguageBansLevelsAndArenas() throws Exception {
        File dir = t.plugin.getDataFolder(), arenas = new File(dir, "container");
        // Renames the plugin header and adds a level at 50 points with no commands.
        edit(new File(dir, "config.yml"), "Plugin", "Arena", "levels.50.name", "&6新星", "levels.50.commands", Collections.emptyList());
        edit(new File(dir, "lang/zh_CN.yml"), "help.default", "reloaded");
        edit(new File(dir, "ban.yml"), "Players", Collections.singletonList("Bob"));
        // extra starts as a copy of default, which is then disabled.
        Files.copy(new File(arenas, "default.yml").toPath(), new File(arenas, "extra.yml").toPath());
        edit(new File(arenas, "default.yml"), "enable", false);

        ash.chat("/pmp join default"); // the reload empties the queues and their pool
        assertTrue(run(bob, "/pmp reload").isEmpty());
        // Bob's refused reload leaves the edited help text unseen until an admin reloads.
        assertFalse(run(bob, "/pmp").contains("reloaded"));
        reply(ash, "/pmp reload", msg("reload"));
        assertTrue(run(bob, "/pmp").containsAll(Arrays.asList("§eArena 插件详情:", "reloaded")), bob.messages.toString());
        // With the new level at 50, Ash at 0 points needs 50.
        assertTrue(run(ash, "/pmp me").contains("§7下一段位积分: §f50 §7还需: §f50"), ash.messages.toString());
        // Bob is now banned through the reread ban.yml.
        reply(bob, "/pmp join extra", msg("ban-player"));
        reply(ash, "/pmp join default", msg("wrong-battle-option"));
        ash.chat("/pmp join extra");
        assertTrue(t.plugin.getBattleCenter().hasPlayer("Ash"));
    }
}
