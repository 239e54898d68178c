/*
 * Matchmaking hub that owns every BattleOption container, keyed by its file name, along with the
 * pool of players waiting in them. Players join through addPlayer and leave through
 * removePlayer(Player), which keeps the pool map and the owning BattleOption in step.
 * removePlayer(String) drops only the pool entry, as BattleManager does when it tears a battle
 * down. checkDelay and match pass the periodic work on to each container.
 */
package com.elretec.pixelmonpvpplugin.api.battle;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.data.exception.ExceptionRecord;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;
import com.pixelmonmod.pixelmon.util.PixelmonPlayerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * 匹配中心，控制器
 */
public class BattleCenter {

    private final HashMap<String, String> players = new HashMap<>(); // 匹配池中的玩家，Key = 玩家名, Value = 容器名

    private final HashMap<String, BattleOption> optionMap = new HashMap<>(); // 存储各个容器实例

    /**
     * 加载容器
     */
    public void loadContainers(){
        // Errors from the previous load are discarded so the records describe only this load.
        ExceptionRecord.RECORDS.clear();
        // Before the containers and their pool are replaced, Pixelmon battles of online players
        // tracked by the battle manager are force-ended.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if(PixelmonPvpPlugin.getBattleManager().hasPlayer(player.getName())){
                BattleControllerBase bc = BattleRegistry.getBattle(PixelmonPlayerUtils.getUniquePlayerStartingWith(player.getName()));
                if(bc != null && !bc.battleEnded){
                    bc.endBattle(EnumBattleEndCause.FORCE);
                }
            }
        }
        // Both maps are cleared together, so pool entries never point at a container from an
        // earlier load.
        optionMap.clear();
        players.clear();
        File file = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "container");
        // The container folder must exist, since listFiles returns null otherwise and
        // requireNonNull throws.
        for (File i : Objects.requireNonNull(file.listFiles())) {
            FileConfiguration data = YamlConfiguration.loadConfiguration(i);
            // The key is the file name without .yml, so ranked.yml becomes ranked.
            String key = i.getName().replace(".yml", "");
            try{
                optionMap.put(key, new BattleOption(key, data));
            }catch (Exception ex){
                // A file whose BattleOption cannot be built is left out, and its message is stored
                // under its key.
                ExceptionRecord.RECORDS.put(key, ex.getLocalizedMessage());
            }
        }
    }

    /**
     * 玩家是否在匹配池中
     * @param name 玩家名称
     * @return 是否拥有
     */
    public boolean hasPlayer(String name){
        return players.containsKey(name);
    }

    /**
     * 移除玩家
     * @param player 玩家对象
     */
    public void removePlayer(Player player){
        String name = player.getName();
        // Does nothing for players who are not in the pool.
        if(hasPlayer(name)){
            String key = players.remove(name);
            optionMap.get(key).removePlayer(player);
        }
    }

    /**
     * 移除匹配池某个名称的玩家
     * @param name 玩家名
     */
    public void removePlayer(String name){
        // Unlike removePlayer(Player), this does not tell the BattleOption.
        players.remove(name);
    }

    /**
     * 添加玩家
     * @param pmp 容器名
     */
    public void addPlayer(Player player, String pmp){
        // A player already in the pool is ignored, so a second join cannot move them to another
        // container. pmp must name a loaded container.
        if(!players.containsKey(player.getName())) {
            players.put(player.getName(), pmp);
            optionMap.get(pmp).addPlayer(player);
        }
    }

    /**
     * 获取匹配容器
     * @param key 容器Key
     * @return BattleOption
     */
    public BattleOption getBattleOption(String key){
        return optionMap.get(key);
    }

    /**
     * 获取玩家所在BattleOption容器，不在比赛中静态容器则返回null
     * @param playerName 玩家名
     * @return BattleOption
     */
    public BattleOption getBattleOptionByPlayer(String playerName){
        // Looks up the running battle rather than the pool, so a player who is only waiting gets
        // null.
        BattleContainer container = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer(playerName);
        if(container == null) return null;
        return container.getBattleOption();
    }

    /**
     * 获取容器Map个数
     * @return 容器大小
     */
    public int getSize(){
        return optionMap.size();
    }

    /**
     * 随机获取容器Map
     * @return 随机BattleOption
     */
    public BattleOption randomBattleOption(){
        // The index is floor(random × size); for example 0.7 × 3 gives 2. At least one container
        // must be loaded, since an empty map has no index 0.
        String key = optionMap.keySet().toArray(new String[0])[(int) (Math.random() * optionMap.size())];
        return optionMap.get(key);
    }

    /**
     * 检测所有容器延迟队列
     */
    public void checkDelay(){
        optionMap.forEach((s, battleOption) -> battleOption.checkDelay());
    }

    /**
     * 匹配所有容器
     */
    public void match(){
        optionMap.forEach((key, battleOption) -> battleOption.match());
    }

}
