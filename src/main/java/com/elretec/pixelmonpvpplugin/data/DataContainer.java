/*
 * Builds the rank ladder from the plugin config's "levels" section and, on first run, writes two
 * reference text files listing every species and every held item. init reads each key under
 * "levels" as an integer threshold and sorts the entries ascending. Each section is then turned
 * into a LevelData whose next field points to the rank one step higher. PlayerData.check and
 * resetData read LEVEL_DATA, so init must run before them.
 */
package com.elretec.pixelmonpvpplugin.data;

import com.aystudio.core.pixelmon.api.pokemon.PokemonUtil;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.data.cache.LevelData;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

public class DataContainer {
    /**
     * Ordered by ascending threshold, so index 0 is the lowest rank and the last index is the
     * highest. It is empty when "levels" has no keys.
     */
    public static LevelData[] LEVEL_DATA;
    public static boolean debugMode;

    public static void init(){

        Map<Integer,ConfigurationSection> levelSections = new HashMap<>();

        // Each key must parse as an integer or Integer.parseInt throws. Keys such as "01" and "1"
        // map to the same number, and the later one overwrites the earlier in the map.
        for (String key:PixelmonPvpPlugin.getInstance().getConfig().getConfigurationSection("levels").getKeys(false)){
            ConfigurationSection section = PixelmonPvpPlugin.getInstance().getConfig().getConfigurationSection("levels."+key);
            levelSections.put(Integer.parseInt(key),section);
        }

        // Sorts numerically by threshold, so keys 100, 0, 50 become 0, 50, 100.
        List<Map.Entry<Integer,ConfigurationSection>> levelList = levelSections.entrySet()
                .stream()
                .sorted((o1, o2) -> {
                    if(o1.getKey() > o2.getKey()){
                        return 1;
                    }else if(o1.getKey() < o2.getKey()){
                        return -1;
                    }else{
                        return 0;
                    }
                })
                .collect(Collectors.toList());
        LEVEL_DATA = new LevelData[levelList.size()];
        // Walks from the highest rank down so that LEVEL_DATA[i + 1] is already built when rank i
        // links to it; an ascending loop would link to null.
        for (int i = levelList.size()-1;i >= 0; i--) {
            ConfigurationSection section = levelList.get(i).getValue();
            // Copies the numeric key into the section as "point" so the LevelData constructor can
            // read the threshold. This changes the loaded config in memory only.
            section.set("point",levelList.get(i).getKey());
            LEVEL_DATA[i] = new LevelData(section);
            // The highest rank keeps next as null.
            if(i != levelList.size() - 1){
                LEVEL_DATA[i].next = LEVEL_DATA[i + 1];
            }
        }

        File speciesFile = new File(PixelmonPvpPlugin.getInstance().getDataFolder(),"data-species.txt");
        // Written only when missing, so an existing file is never overwritten. Each line has the
        // form "internalName: displayName".
        if(!speciesFile.exists()){
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(speciesFile), StandardCharsets.UTF_8));
                for (EnumSpecies species : EnumSpecies.values()){
                    bufferedWriter.write(species.name+": "+PokemonUtil.getPokemonName(species)+"\n");
                    bufferedWriter.flush();
                }
                bufferedWriter.close();
            } catch (IOException e) {
                // The error is logged and startup continues. A file left half-written still
                // exists, so it is skipped on later runs.
                PixelmonPvpPlugin.getInstance().getLogger().info(e.toString());
            }
        }

        File heldItemFile = new File(PixelmonPvpPlugin.getInstance().getDataFolder(),"data-held-items.txt");
        if(!heldItemFile.exists()){
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(heldItemFile), StandardCharsets.UTF_8));
                for (EnumHeldItems heldItems : EnumHeldItems.values()){
                    bufferedWriter.write(heldItems.name()+"\n");
                    bufferedWriter.flush();
                }
                bufferedWriter.close();
            } catch (IOException e) {
                PixelmonPvpPlugin.getInstance().getLogger().info(e.toString());
            }
        }

    }
}
