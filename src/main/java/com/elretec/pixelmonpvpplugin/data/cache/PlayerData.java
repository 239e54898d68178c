/*
 * Holds a player's ranking record: points, wins, losses, current level name, level rewards already
 * granted, and daily reward tracking. Data comes from a YAML file under ./PixelmonPvp/ (created
 * with zeros when missing) or from a configuration passed in, and toConfiguration writes it back
 * out under the same keys. check walks DataContainer.LEVEL_DATA, which must already be loaded, to
 * pick the level and run each newly reached level's commands once. checkDayRewardDate resets the
 * daily state whenever the date string changes.
 */
package com.elretec.pixelmonpvpplugin.data.cache;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.enums.EnumData;
import com.elretec.pixelmonpvpplugin.data.DataContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerData {
    /**
     * Static map from player name to record; this class declares it but never reads or writes it.
     */
    public static HashMap<String, PlayerData> PLAYER_DATA = new HashMap<>();

    private final List<String> rewards = new ArrayList<>();
    private final List<String> dayRewards = new ArrayList<>();
    /**
     * Per-day counters under free-form keys, cleared by checkDayRewardDate and resetData.
     */
    private final Map<String, Integer> dayLimit = new HashMap<>();
    private final String name;
    private boolean newData;
    private String level;
    private String dayRewardDate;
    private int point;
    private int win;
    private int lose;

    public PlayerData(String name) {
        this.name = name;
        // The relative path resolves against the process working directory, not the plugin data
        // folder.
        File f = new File("./PixelmonPvp/", name + ".yml");
        FileConfiguration data = YamlConfiguration.loadConfiguration(f);
        // For a missing file, loadConfiguration returns an empty config. The zero defaults set
        // here match the fallbacks in init, so init ends with the same values even if file
        // creation throws.
        if (!f.exists()) {
            try {
                f.createNewFile();
                data.set("Point", 0);
                data.set("Win", 0);
                data.set("Lose", 0);
                data.set("Rewards", new ArrayList<>());
                data.save(f);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        init(data);
    }

    /**
     * Builds a record from an already loaded configuration. newData is set after init and is
     * recorded as given.
     */
    public PlayerData(String name, FileConfiguration data, boolean newData) {
        this.name = name;
        init(data);
        this.newData = newData;
    }

    /**
     * rewards, dayRewards and dayLimit are added to, not cleared first, so entries already in them
     * are kept alongside the loaded ones.
     */
    public void init(FileConfiguration data) {
        // A new player starts at the configured DefaultLevel.
        this.level = data.getString("Level", PixelmonPvpPlugin.getInstance().getConfig().getString("DefaultLevel"));
        this.point = data.getInt("Point", 0);
        this.win = data.getInt("Win", 0);
        this.lose = data.getInt("Lose", 0);
        this.rewards.addAll(data.getStringList("Rewards"));
        this.dayRewards.addAll(data.getStringList("day-rewards"));
        this.dayRewardDate = data.getString("day-reward-date", "");
        // Each child is read as an int, so "dayLimit.pvp: 3" becomes pvp → 3. A missing section
        // leaves the map empty.
        if (data.contains("dayLimit")) {
            for (String key : data.getConfigurationSection("dayLimit").getKeys(false)) {
                this.dayLimit.put(key, data.getInt("dayLimit." + key));
            }
        }
    }

    /**
     * Adds to an existing count, so 2 plus 1 gives 3; an absent key starts at count. A negative
     * count lowers the total.
     */
    public void addDayLimit(String key, int count) {
        if (dayLimit.containsKey(key)) {
            dayLimit.replace(key, dayLimit.get(key) + count);
        } else {
            dayLimit.put(key, count);
        }
    }

    public int getDayCount(String key) {
        return dayLimit.getOrDefault(key, 0);
    }

    public void setPoint(int point) {
        // Clamps to zero, so -5 becomes 0, and then re-evaluates the level.
        this.point = Math.max(point, 0);
        check();
    }

    public void setWin(int win) {
        this.win = win;
    }

    /**
     * Counts the win, then runs the daily reward's commands if that key has not been earned yet
     * today. A null cache only counts the win.
     */
    public void addWin(DayRewardCache dayRewardCache) {
        win++;
        gottenDayReward(dayRewardCache);
    }

    public void addLose(DayRewardCache dayRewardCache) {
        lose++;
        gottenDayReward(dayRewardCache);
    }

    public void setLose(int lose) {
        this.lose = lose;
    }


    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getDayRewardDate() {
        return dayRewardDate;
    }

    public List<String> getRewards() {
        return rewards;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Enum constants other than the three handled return 0.
     */
    public int getData(EnumData enumData) {
        switch (enumData) {
            case Points:
                return point;
            case Lose:
                return lose;
            case Win:
                return win;
            default:
                return 0;
        }
    }

    /**
     * Points goes through setPoint, so it is clamped and the level is re-checked. Win and Lose are
     * stored raw, and other constants are ignored.
     */
    public void setData(EnumData enumData, int value) {
        switch (enumData) {
            case Points:
                setPoint(value);
                break;
            case Lose:
                lose = value;
                break;
            case Win:
                win = value;
                break;
        }
    }

    /**
     * Any difference in the string triggers the reset, not only a later date. Starting from "",
     * the first call with a non-empty date clears dayRewards and dayLimit. Level rewards are kept.
     */
    public void checkDayRewardDate(String current) {
        if (!dayRewardDate.equals(current)) {
            dayRewardDate = current;
            dayRewards.clear();
            dayLimit.clear();
        }
    }

    /**
     * key is a threshold as text, for example "100". The commands are re-read from the live config
     * on each call, and %player% is replaced with the stored name.
     */
    public void giveReward(String key) {
        for (String command : PixelmonPvpPlugin.getInstance().getConfig().getStringList("levels." + key + ".commands")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", this.name));
        }
    }

    /**
     * The key is deduplicated against today's list, so each daily reward's commands run at most
     * once per date.
     */
    public void gottenDayReward(DayRewardCache dayRewardCache) {
        if (dayRewardCache != null) {
            if (!dayRewards.contains(dayRewardCache.getKey())) {
                dayRewards.add(dayRewardCache.getKey());
                dayRewardCache.getCommands().forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", this.name)));
            }
        }
    }

    public int getWin() {
        return win;
    }

    public int getLose() {
        return lose;
    }

    public boolean isNewData() {
        return newData;
    }

    public void setNew(boolean newData) {
        this.newData = newData;
    }

    /**
     * The varargs flags are forwarded unchanged to the plugin's data interface.
     */
    public void save(boolean... locked) {
        PixelmonPvpPlugin.getInstance().getDataInterface().save(this, locked);
    }

    /**
     * The level ends as the name of the highest threshold not above point. With thresholds 0, 100
     * and 200 and 150 points, it becomes the name for 100, and the commands for 0 and 100 run if
     * those names are not yet in rewards. Rewards are tracked by name, so ranks that share a name
     * grant once. Below every threshold, the level is unchanged.
     */
    public synchronized void check() {
        String latest = level;
        for (int i = 0; i < DataContainer.LEVEL_DATA.length; i++) {
            LevelData levelData = DataContainer.LEVEL_DATA[i];
            if (point >= levelData.getPoint()) {
                latest = levelData.getPrefix();
                if(!this.rewards.contains(latest)){
                    this.rewards.add(latest);
                    giveReward(String.valueOf(levelData.getPoint()));
                }
            }
        }
        this.level = latest;
    }

    public void resetData() {
        this.point = 0;
        this.win = 0;
        this.lose = 0;
        // This throws when LEVEL_DATA is empty. Because rewards is cleared, the next check runs
        // the commands again for every rank the player reaches.
        this.level = DataContainer.LEVEL_DATA[0].getPrefix();
        rewards.clear();
        this.dayRewardDate = "";
        dayLimit.clear();
    }

    public FileConfiguration toConfiguration() {
        FileConfiguration data = new YamlConfiguration();
        data.set("Level", this.level);
        data.set("Point", this.point);
        data.set("Rewards", this.rewards);
        data.set("Win", this.win);
        data.set("Lose", this.lose);
        data.set("day-reward-date", this.dayRewardDate);
        data.set("day-rewards", this.dayRewards);
        // dayLimit is stored as a nested section so init can read it back with
        // getConfigurationSection.
        YamlConfiguration configuration = new YamlConfiguration();
        for (Map.Entry<String, Integer> entry : this.dayLimit.entrySet()) {
            configuration.set(entry.getKey(), entry.getValue());
        }
        data.set("dayLimit", configuration);
        return data;
    }
}
