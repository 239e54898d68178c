/*
 * Keeps one player's PvP record (points, wins, losses, current level name and the level names
 * already rewarded) and loads it either from a per-player YAML file or from a configuration passed
 * in. setPoint clamps the score and calls check, which works out the level from the plugin
 * config's "levels" section, runs each newly reached level's reward commands once, and saves. save
 * hands the object to the plugin's data interface, and toConfiguration writes the same keys the
 * constructors read. The static map is shared but is not filled in this file.
 */
package com.elretec.pixelmonpvpplugin.data;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.enums.EnumData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerData {
    public static HashMap<String, PlayerData> PLAYER_DATA = new HashMap<>();
    /**
     * Display names of levels whose reward has already been given; check consults it so each
     * level's commands run only once.
     */
    private final List<String> rewards = new ArrayList<>();
    private final String name;
    private boolean newData;
    private String level;
    private int point;
    private int win;
    private int lose;

    public PlayerData(String name) {
        this.name = name;
        // A relative path, so it resolves against the process working directory, not the plugin
        // data folder.
        File f = new File("./PixelmonPvp/", name + ".yml");
        // Loaded before the existence check so the same object can take the defaults and be
        // written to the new file.
        FileConfiguration data = YamlConfiguration.loadConfiguration(f);
        if (!f.exists()) {
            try {
                f.createNewFile();
                data.set("Point", 0);
                data.set("Win", 0);
                data.set("Lose", 0);
                data.set("Level", PixelmonPvpPlugin.getInstance().getConfig().getString("DefaultLevel"));
                data.set("Rewards", new ArrayList<>());
                data.save(f);
            } catch (IOException e) {
                // On failure the defaults may never have been set, so the fields below fall back
                // to what getString and getInt return for absent keys.
                e.printStackTrace();
            }
        }
        this.level = data.getString("Level");
        this.point = data.getInt("Point");
        this.win = data.getInt("Win");
        this.lose = data.getInt("Lose");
        this.rewards.addAll(data.getStringList("Rewards"));
    }

    /**
     * Builds from an already loaded configuration with the same defaults as a new file; newData is
     * only stored here for the data interface to read.
     */
    public PlayerData(String name, FileConfiguration data, boolean newData) {
        this.name = name;
        this.level = data.getString("Level", PixelmonPvpPlugin.getInstance().getConfig().getString("DefaultLevel"));
        this.point = data.getInt("Point", 0);
        this.win = data.getInt("Win", 0);
        this.lose = data.getInt("Lose", 0);
        this.rewards.addAll(data.getStringList("Rewards"));
        this.newData = newData;
    }

    public void setPoint(int point) {
        // Negative input becomes 0, e.g. setPoint(-5) stores 0, and check may then change the
        // level and saves.
        this.point = Math.max(point, 0);
        this.check();
    }

    /**
     * Unlike setPoint, the win and loss setters and adders neither run check nor save, so callers
     * must save themselves.
     */
    public void setWin(int win) {
        this.win = win;
    }

    public void addWin() {
        this.win++;
    }

    public void addLose() {
        this.lose++;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }

    public String getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getRewards() {
        return this.rewards;
    }

    public int getPoint() {
        return this.point;
    }

    /**
     * Any EnumData constant other than these three reads as 0.
     */
    public int get(EnumData enumData) {
        switch (enumData) {
            case Points: {
                return this.point;
            }
            case Lose: {
                return this.lose;
            }
            case Win: {
                return this.win;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Writes the raw value with no clamp and no check, unlike setPoint; other constants are
     * ignored.
     */
    public void set(EnumData enumData, int value) {
        switch (enumData) {
            case Points: {
                this.point = value;
                break;
            }
            case Lose: {
                this.lose = value;
                break;
            }
            case Win: {
                this.win = value;
                break;
            }
        }
    }

    /**
     * key is a threshold under "levels"; each listed command runs as the console with %player%
     * replaced by this player's name.
     */
    public void giveReward(String key) {
        for (String command : PixelmonPvpPlugin.getInstance().getConfig().getStringList("levels." + key + ".commands")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", this.name));
        }
    }

    public int getWin() {
        return this.win;
    }

    public int getLose() {
        return this.lose;
    }

    public boolean isNewData() {
        return this.newData;
    }

    public void setNew(boolean newData) {
        this.newData = newData;
    }

    /**
     * The locked flags are passed unchanged to the data interface.
     */
    public void save(boolean... locked) {
        PixelmonPvpPlugin.getInstance().getDataInterface().save(this, locked);
    }

    public FileConfiguration toConfiguration() {
        FileConfiguration data = new YamlConfiguration();
        data.set("Level", this.level);
        data.set("Point", this.point);
        data.set("Rewards", this.rewards);
        data.set("Win", this.win);
        data.set("Lose", this.lose);
        return data;
    }

    /**
     * Requires a "levels" section whose keys are integer strings, each with a "name"; a
     * non-numeric key makes parseInt throw.
     */
    public void check() {
        HashMap<String, String> pm = new HashMap<>();
        for (String key : PixelmonPvpPlugin.getInstance().getConfig().getConfigurationSection("levels").getKeys(false)) {
            pm.put(key, PixelmonPvpPlugin.getInstance().getConfig().getString("levels." + key + ".name"));
        }
        // Both arrays come from the same unmodified HashMap, so index i of points and names belong
        // to the same level.
        Object[] points = pm.keySet().toArray();
        Object[] names = pm.values().toArray();
        Object tmp, tmp1;
        // Sorts thresholds in descending order, swapping both arrays in step so the pairs stay
        // together.
        for (int i = 0; i < names.length - 1; i++) {
            for (int x = i + 1; x < names.length; x++) {
                if (Integer.parseInt((String) points[i]) < Integer.parseInt((String) points[x])) {
                    tmp = names[i];
                    tmp1 = points[i];
                    points[i] = points[x];
                    names[i] = names[x];
                    names[x] = tmp;
                    points[x] = tmp1;
                }
            }
        }
        // Walks from the lowest threshold up, so the last match leaves the highest reached level;
        // with thresholds 0, 100 and 500 and 150 points, level ends as the name for 100. If points
        // are below every threshold, level is left unchanged.
        for (int i = names.length; i > 0; i--) {
            int point = Integer.parseInt((String) points[i - 1]);
            if (this.point >= point) {
                String l = (String) names[i - 1];
                this.level = l;
                if (!this.rewards.contains(l)) {
                    this.rewards.add(l);
                    // The threshold is rebuilt from the parsed int, so it matches the config key
                    // only if that key has no leading zeros or sign.
                    this.giveReward(String.valueOf(point));
                }
            }
        }
        // Saves on every call, even when nothing changed.
        this.save();
    }
}
