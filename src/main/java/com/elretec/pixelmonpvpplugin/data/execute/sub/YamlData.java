/*
 * Keeps each player profile in its own YAML file, named after the player, under ./PixelmonPvp
 * relative to the working directory. Reads take the PlayerData.PLAYER_DATA cache entry when
 * present. The lock hooks are not overridden here, so locking does nothing and isLocked always
 * reports false.
 */
package com.elretec.pixelmonpvpplugin.data.execute.sub;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.execute.DataInterface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * @Description YML storage implementation
 */
public class YamlData extends DataInterface {

    @Override
    public void save(PlayerData pd, boolean... locked) {
        // A write failure is only printed, so the caller cannot tell that the profile was not
        // stored.
        File f = new File("./PixelmonPvp/", pd.getName() + ".yml");
        FileConfiguration data = pd.toConfiguration();
        try {
            data.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PlayerData get(String name) {
        // getOrDefault evaluates its default first, so a new PlayerData is built even on a cache
        // hit; on a miss the built profile is not added to the cache.
        return PlayerData.PLAYER_DATA.getOrDefault(name, new PlayerData(name));
    }

    @Override
    public HashMap<String, PlayerData> getAllPlayers() {
        HashMap<String, PlayerData> players = new HashMap<>(PlayerData.PLAYER_DATA);

        File f = new File("./PixelmonPvp");
        File[] files = f.listFiles();
        for (File file : files) {
            // The name is cut at the first dot, e.g. Steve.yml gives Steve; names already taken
            // from the cache keep their cached profile.
            String[] parts = file.getName().split("\\.");
            if (!players.containsKey(parts[0])) {
                players.put(parts[0], new PlayerData(parts[0]));
            }
        }

        return players;
    }

    @Override
    public void reset() {
        File data = new File("./PixelmonPvp");
        if (!data.exists()) {
            data.mkdir();
        }

        // Files of players outside the cache are deleted, and cached profiles are reset in memory
        // without being saved here.
        for (File file : Objects.requireNonNull(data.listFiles())) {
            String name = file.getName().replace(".yml", "");
            if (!PlayerData.PLAYER_DATA.containsKey(name)) {
                file.delete();
            }
        }

        for (PlayerData playerData : PlayerData.PLAYER_DATA.values()) {
            playerData.resetData();
        }
    }

    @Override
    public void delete(String name) {
        try {
            // Files.delete throws if the file is missing; the exception is printed, not passed on.
            Files.delete(Paths.get("./PixelmonPvp/", name + ".yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
