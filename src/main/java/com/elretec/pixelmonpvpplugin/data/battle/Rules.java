/*
 * Prepares the plugin data folder and holds the player and Pokémon ban lists in memory. setUp
 * copies bundled defaults only where the target is missing, then reloads both lists from ban.yml's
 * "Players" and "Pokemons" keys. saveBan writes the current lists back under the same keys.
 * Changes to the static lists reach disk only when saveBan runs.
 */
package com.elretec.pixelmonpvpplugin.data.battle;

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
    /**
     * Mutable shared lists whose contents setUp replaces each time it is called.
     */
    public static List<String> banPlayers = new ArrayList<>();
    public static List<String> banPokemon = new ArrayList<>();

    public static void setUp(){

        File ban = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "ban.yml");
        if (!ban.exists()) {
            PixelmonPvpPlugin.getInstance().saveResource("ban.yml", true);
        }

        File container = new File(PixelmonPvpPlugin.getInstance().getDataFolder(),"container");
        // The default file is copied only when the whole folder is absent. An existing but empty
        // folder gets nothing.
        if(!container.exists()){
            container.mkdir();
            new OutputStreamTool(PixelmonPvpPlugin.getInstance().getResource("container/default.yml"),new File(container,"default.yml"));
        }

        File clausesFolder = new File(PixelmonPvpPlugin.getInstance().getDataFolder(),"clauses");
        if(!clausesFolder.exists()){
            clausesFolder.mkdir();
            CommonUtil.outputFileTool(PixelmonPvpPlugin.getInstance().getResource("clauses/example.yml"),new File(clausesFolder, "example.yml"));
        }

        FileConfiguration banfc = YamlConfiguration.loadConfiguration(ban);

        // Clearing first lets setUp act as a reload instead of appending duplicate entries.
        banPlayers.clear();
        banPokemon.clear();

        banPlayers.addAll(banfc.getStringList("Players"));
        banPokemon.addAll(banfc.getStringList("Pokemons"));
    }

    public static void saveBan(){
        File ban = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "ban.yml");
        if (!ban.exists()) {
            PixelmonPvpPlugin.getInstance().saveResource("ban.yml", true);
        }
        // The existing file is loaded first so that keys other than Players and Pokemons survive
        // the save.
        FileConfiguration banfc = YamlConfiguration.loadConfiguration(ban);
        banfc.set("Players", banPlayers);
        banfc.set("Pokemons", banPokemon);
        try {
            banfc.save(ban);
        } catch (IOException e) {
            // On failure the stack trace is printed and the in-memory lists are left as they are.
            e.printStackTrace();
        }
    }
}
