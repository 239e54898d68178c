/*
 * Holds the banned player and Pokémon lists as shared static lists backed by ban.yml in the plugin
 * data folder. setUp copies the bundled defaults (ban.yml, container/default.yml,
 * clauses/example.yml) when they are missing and then reloads both lists. Callers change the lists
 * in memory and call saveBan to write them back.
 */
package com.elretec.pixelmonpvpplugin.data;

import com.aystudio.core.bukkit.util.common.CommonUtil;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.util.OutputStreamTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Rules {

    public static List<String> banPlayers = new ArrayList<>();
    public static List<String> banPokemon = new ArrayList<>();

    public static void setUp() {
        File ban = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "ban.yml");
        if (!ban.exists()) {
            // Copied only when absent, so an edited ban.yml is never overwritten.
            PixelmonPvpPlugin.getInstance().saveResource("ban.yml", true);
        }
        File container = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "container");
        if (!container.exists()) {
            // The default file is copied only when the folder is new; a deleted file inside an
            // existing folder is not restored.
            container.mkdir();
            new OutputStreamTool(PixelmonPvpPlugin.getInstance().getResource("container/default.yml"),
                    new File(container, "default.yml"));
        }
        File clausesFolder = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "clauses");
        if (!clausesFolder.exists()) {
            clausesFolder.mkdir();
            CommonUtil.outputFileTool(PixelmonPvpPlugin.getInstance().getResource("clauses/example.yml"),
                    new File(clausesFolder, "example.yml"));
        }
        FileConfiguration banfc = YamlConfiguration.loadConfiguration(ban);
        // Cleared first so calling setUp again, e.g. on reload, does not duplicate entries.
        banPlayers.clear();
        banPokemon.clear();
        banPlayers.addAll(banfc.getStringList("Players"));
        banPokemon.addAll(banfc.getStringList("Pokemons"));
    }

    public static void saveBan() {
        File ban = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "ban.yml");
        if (!ban.exists()) {
            PixelmonPvpPlugin.getInstance().saveResource("ban.yml", true);
        }
        // Loads the existing file so any other keys in ban.yml survive and only the two lists are
        // replaced.
        FileConfiguration banfc = YamlConfiguration.loadConfiguration(ban);
        banfc.set("Players", banPlayers);
        banfc.set("Pokemons", banPokemon);
        try {
            banfc.save(ban);
        } catch (IOException e) {
            // A failed save is only printed; the in-memory lists stay as they are.
            e.printStackTrace();
        }
    }
}
