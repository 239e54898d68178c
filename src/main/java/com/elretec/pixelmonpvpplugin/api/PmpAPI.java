/*
 * Static helpers that let other code read and change PvP records, query battle state, run reward
 * commands and look up levels. Player records come from the in-memory PlayerData.PLAYER_DATA cache
 * when present, and are otherwise loaded through the plugin's DataInterface. Battle status
 * combines the BattleCenter matchmaking pool with the BattleManager's running battles.
 */
package com.elretec.pixelmonpvpplugin.api;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.enums.EnumData;
import com.elretec.pixelmonpvpplugin.data.DataContainer;
import com.elretec.pixelmonpvpplugin.data.cache.LevelData;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PmpAPI {

    /**
     * 设置玩家的数据
     */
    public static void setPlayerData(String name, EnumData dataType, int value){
        // Cached players are changed in memory only; uncached ones are loaded, changed and saved
        // at once.
        if(PlayerData.PLAYER_DATA.containsKey(name)){
            switch (dataType){
                case Points:
                    PlayerData.PLAYER_DATA.get(name).setPoint(value);
                    break;
                case Lose:
                    PlayerData.PLAYER_DATA.get(name).setLose(value);
                    break;
                case Win:
                    PlayerData.PLAYER_DATA.get(name).setWin(value);
                    break;
            }
        }else{
            PlayerData playerData = PixelmonPvpPlugin.getInstance().getDataInterface().get(name);
            playerData.setData(dataType, value);
            playerData.save();
        }
    }

    /**
     * 获取玩家数据
     */
    public static int getPlayerData(String name, EnumData dataType){
        if(PlayerData.PLAYER_DATA.containsKey(name)){
            switch (dataType){
                case Points:
                    return PlayerData.PLAYER_DATA.get(name).getPoint();
                case Lose:
                    return PlayerData.PLAYER_DATA.get(name).getLose();
                case Win:
                    return PlayerData.PLAYER_DATA.get(name).getWin();
            }
        }else{
            // Loads the record through the DataInterface on every call rather than caching it.
            return PixelmonPvpPlugin.getInstance().getDataInterface().get(name).getData(dataType);
        }
        // Reached only for a cached player when dataType matches none of the cases above.
        return 0;
    }

    /**
     * 判断玩家是否在比赛中
     */
    public static boolean inBattle(String name){
        if(DataContainer.debugMode){
            PixelmonPvpPlugin.getInstance().getConsoleLogger().log("=========================");
            PixelmonPvpPlugin.getInstance().getConsoleLogger().log("PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer: " + PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(name));
            PixelmonPvpPlugin.getInstance().getConsoleLogger().log("PixelmonPvpPlugin.getBattleManager().hasPlayer: " + PixelmonPvpPlugin.getBattleManager().hasPlayer(name));
        }
        // True both for players waiting in a container's pool and for those holding a battle key.
        return PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(name) || PixelmonPvpPlugin.getBattleManager().hasPlayer(name);
    }

    public static boolean allowBattle(String name){
        Player p = Bukkit.getPlayer(name);
        // Offline or unknown players get false. Otherwise the result is true when their Pixelmon
        // player has no battle, or only one that has already ended.
        if(p != null && p.isOnline()){
            BattleControllerBase bc = BattleRegistry.getBattle(Pixelmon.storageManager.getParty(p.getUniqueId()).getPlayer());
            return bc == null || bc.battleEnded;
        }
        return false;
    }

    /**
     * 以控制台身份执行命令
     * @param commands 命令
     */
    public static void performCommand(String player, List<String> commands){
        // Each command runs as the console with every %player% replaced; for example "say %player%
        // won" for Steve becomes "say Steve won".
        commands.forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player)));
    }

    /**
     * 获取等级数据
     * @param point 积分
     * @return 玩家等级
     */
    public static LevelData getLevelData(int point){
        LevelData levelData = null;
        // Keeps the last entry whose threshold does not exceed point. With ascending thresholds 0,
        // 100 and 300, a point of 150 gives the 100 entry and -5 gives null.
        for (int i = 0; i < DataContainer.LEVEL_DATA.length; i++) {
            if(point >= DataContainer.LEVEL_DATA[i].getPoint()){
                levelData = DataContainer.LEVEL_DATA[i];
            }
        }
        return levelData;
    }

    /**
     * 获取玩家下一等级积分
     * @param player 玩家
     * @return 积分，玩家已满级为 -1
     */
    public static int getNextLevelPoint(Player player){
        if(PlayerData.PLAYER_DATA.containsKey(player.getName())){
            int currentPoint = PlayerData.PLAYER_DATA.get(player.getName()).getPoint();
            LevelData levelData = getLevelData(currentPoint);
            // For example, 150 points sits at the 100 level, and if its next level is at 300 this
            // returns 300. No level, or no next level, returns -1.
            return levelData != null ? (levelData.next == null ? -1 : levelData.next.getPoint()) : -1;
        }
        // Players not in the cache get 0.
        return 0;
    }

}
