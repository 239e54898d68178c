package com.elretec.pixelmonpvpplugin;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

import stubserver.StubPlayer;
import stubserver.StubServer;

/**
 * Boots the stand-in server in the working directory (under target/), enables the plugin, whose
 * licence is refused, then creates the loader as a licensed start would.
 */
public final class TestServer {
    public static final String PLACEHOLDER_API = "PlaceholderAPI:me.clip.placeholderapi.PlaceholderAPIPlugin";
    public static final String AJ_LEADERBOARDS = "ajLeaderboards:us.ajg0702.leaderboards.LeaderboardPlugin";
    public static final String POKESTAR = "PokeStar:com.elretec.pokestar.Main";

    public final StubServer server;
    public final PixelmonPvpPlugin plugin;

    private TestServer(String... standInPlugins) throws Exception {
        for (String folder : new String[]{"plugins", "PixelmonPvp"}) {
            deleteTree(new File(folder).toPath());
        }
        PlayerData.PLAYER_DATA.clear();
        server = new StubServer(new File("."));
        ClassLoader loader = getClass().getClassLoader();
        plugin = (PixelmonPvpPlugin) server.loadPlugin(new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")), loader);
        for (String standIn : standInPlugins) {
            String[] nameAndMain = standIn.split(":");
            server.loadPlugin(new PluginDescriptionFile(nameAndMain[0], "1.0", nameAndMain[1]), loader);
        }
    }

    /** Enabled behind the licence: the plugin is enabled, then its loader created. */
    public static TestServer start(String... standInPlugins) throws Exception {
        TestServer test = enabled(standInPlugins);
        new PixelmonPvpLoader(test.plugin);
        return test;
    }

    /** Only enabled: the licence refuses and the loader is not created. */
    public static TestServer enabled(String... standInPlugins) throws Exception {
        TestServer test = new TestServer(standInPlugins);
        test.server.enablePlugins();
        return test;
    }

    /** Sets values in config.yml and reads it again (with the arenas). */
    public TestServer config(Object... pathsAndValues) throws IOException {
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(file);
        plugin.loadConfig();
        return this;
    }

    /** Writes the arena container/key.yml: the default arena with these values set, then reloads. */
    public TestServer arena(String key, Object... pathsAndValues) throws IOException {
        YamlConfiguration arena = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("container/default.yml"), StandardCharsets.UTF_8));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            arena.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        arena.save(new File(plugin.getDataFolder(), "container/" + key + ".yml"));
        plugin.loadConfig();
        return this;
    }

    /** A player logs in with a party of these species (level 50) and waits until its data is loaded. */
    public StubPlayer join(String name, EnumSpecies... party) {
        StubPlayer player = server.join(name);
        PlayerPartyStorage storage = Pixelmon.storageManager.getParty(player.getUniqueId());
        for (EnumSpecies species : party) {
            Pokemon pokemon = new Pokemon(species);
            pokemon.setLevel(50);
            storage.add(pokemon);
        }
        server.tick(10);
        return player;
    }

    public PlayerPartyStorage party(StubPlayer player) {
        return Pixelmon.storageManager.getParty(player.getUniqueId());
    }

    /** Faints every Pokémon of the player's party. */
    public void faint(StubPlayer player) {
        party(player).getTeam().forEach(pokemon -> pokemon.setHealth(0));
    }

    /** Ticks until the one-second task has run this many more times. */
    public void seconds(int seconds) {
        server.tick(20 * seconds);
    }

    public static void deleteTree(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> walk = Files.walk(path)) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
