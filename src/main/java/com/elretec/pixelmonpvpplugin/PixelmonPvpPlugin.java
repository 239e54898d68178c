/*
 * Bukkit plugin entry point that wires the battle subsystem together and hands it out through
 * static accessors. onEnable stores the singleton, creates the BattleManager and loads
 * configuration. Only when a CDKey is configured does it also build the BattleCenter and load its
 * containers. onDisable saves bans and every cached PlayerData. The DataInterface comes from
 * outside through setDataInterface and stays null until then.
 */
package com.elretec.pixelmonpvpplugin;

import com.aystudio.core.bukkit.interfaces.CustomExecute;
import com.aystudio.core.bukkit.plugin.AyPlugin;
import com.aystudio.core.common.auth.PluginAuth;
import com.elretec.pixelmonpvpplugin.api.battle.BattleCenter;
import com.elretec.pixelmonpvpplugin.api.battle.BattleManager;
import com.elretec.pixelmonpvpplugin.data.DataContainer;
import com.elretec.pixelmonpvpplugin.data.battle.Rules;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.execute.DataInterface;
import com.elretec.pixelmonpvpplugin.i18n.I18n;

import java.io.File;

import org.bukkit.ChatColor;

public class PixelmonPvpPlugin extends AyPlugin {

    private static BattleManager battleManager;
    private static CustomExecute<Boolean> execute = null;
    private static PixelmonPvpPlugin instance;

    private BattleCenter battleCenter;
    private DataInterface dataInterface;

    public void onEnable() {
        // Assigned first because loadConfig and the static getters reach the plugin through
        // instance.
        instance = this;
        battleManager = new BattleManager();
        // Runs while battleCenter is still null, so the container reload inside is skipped here
        // and done once just below instead.
        this.loadConfig();
        String key = this.getConfig().getString("CDKey");
        // Without a CDKey the plugin disables itself and battleCenter stays null.
        if(key==null){
            setEnabled(false);
            return;
        }
        this.battleCenter = new BattleCenter();
        this.battleCenter.loadContainers();
        new PluginAuth(this, key, new String(new byte[]{97,117,116,104,46,109,99,57,121,46,99,111,109}), 34536, "com.elretec.pixelmonpvpplugin.PixelmonPvpLoader");
    }

    public void onDisable() {
        Rules.saveBan();
        PlayerData.PLAYER_DATA.forEach((key, value) -> value.save(false));
    }

    public BattleCenter getBattleCenter() {
        return battleCenter;
    }

    public DataInterface getDataInterface() {
        return dataInterface;
    }

    @Override
    public void onLoad() {
        if(execute != null){
            execute.run(true);
        }
    }

    public void setDataInterface(DataInterface dataInterface) {
        this.dataInterface = dataInterface;
    }

    /**
     * Also serves as a reload. Once onEnable has built battleCenter, a call here reloads its
     * containers, which force-ends tracked battles and empties the matchmaking pool before
     * DataContainer is re-initialised.
     */
    public void loadConfig(){
        // Resolved against the server's working directory, not the plugin data folder.
        File f = new File("./", "PixelmonPvp");
        if (!f.exists()) f.mkdir();
        saveDefaultConfig();
        reloadConfig();

        if(I18n.inst() != null){
            I18n.inst().init(getConfig().getString("language", "zh_CN"));
        }

        DataContainer.debugMode = getConfig().getBoolean("debug");
        Rules.setUp();
        if(battleCenter!=null){
            this.battleCenter.loadContainers();
        }
        DataContainer.init();
    }

    public static PixelmonPvpPlugin getInstance(){return instance;}
    public static BattleManager getBattleManager(){return battleManager;}

    /**
     * 获取config中的字符串<br>
     * 说明：会通过 {@link org.bukkit.ChatColor#translateAlternateColorCodes(char, String)} 将 {@literal'&'}替换为对应颜色代号
     * @param key 键
     * @return 替换后的字符串
     */
    public static String getString(String key){
        // A missing key yields an empty string; for example "&aReady" becomes "§aReady".
        return ChatColor.translateAlternateColorCodes('&', instance.getConfig().getString(key, ""));
    }

}
