/*
 * Registry of running battles. Each BattleContainer gets a random UUID key, bcMap maps that key to
 * the container, and playerKeys maps every participant's name to the same key. addBattleContainer
 * registers and starts a battle. removeKeyAll, reached from BattleContainer.end, releases every
 * player sharing a key here and in the BattleCenter pool, and can unload the container. A name
 * missing from playerKeys is reported as the empty string.
 */
package com.elretec.pixelmonpvpplugin.api.battle;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BattleManager {


    private final HashMap<String, String> playerKeys;
    private final HashMap<String, BattleContainer> bcMap;

    public BattleManager(){
        this.playerKeys = new HashMap<>();
        this.bcMap = new HashMap<>();
    }

    /**
     * 添加一个battle容器
     * @param battleContainer 比赛容器对象
     */
    public void addBattleContainer(BattleContainer battleContainer){
        // One fresh key per battle; every member of both teams maps to it.
        String key = UUID.randomUUID().toString();
        String[] team1 = battleContainer.getTeam1();
        String[] team2 = battleContainer.getTeam2();
        for (String i : team1) {
            this.playerKeys.put(i, key);
        }

        for (String i : team2) {
            this.playerKeys.put(i, key);
        }

        this.bcMap.put(key, battleContainer);
        // The key is set before startBattle, so a battle that ends during startBattle is cleared
        // under it.
        this.bcMap.get(key).setKey(key);
        this.bcMap.get(key).startBattle();
    }

    /**
     * 玩家是否在战斗中
     * @param name 玩家名称
     * @return 是否存在
     */
    public boolean hasPlayer(String name){
        return playerKeys.containsKey(name);
    }

    /**
     * 有多少人在战斗中
     * @return int
     */
    public int size(){
        // Counts players, not battles, so one 2v2 gives 4.
        return this.playerKeys.size();
    }

    /**
     * 移除该玩家记录
     * @param name 玩家名称
     */
    public void remove(String name){
        // Leaves the container and the other players' keys in place.
        playerKeys.remove(name);
    }

    /**
     * 移除玩家相关的所有记录，如果玩家在对战中则会告知结束
     * @param name 玩家名称
     */
    public void removeAll(String name){
        String key = getPlayerKey(name);
        if(!"".equals(key)){
            removeKeyAll(key, true);
        }
    }

    /**
     * 获取玩家容器key
     * @param name 玩家名称
     * @return 找不到返回"", 反之key
     */
    public String getPlayerKey(String name){
        return this.playerKeys.getOrDefault(name, "");
    }

    public HashMap<String, BattleContainer> getAllBattle() {
        // A copy, so callers can iterate while ending battles removes entries from bcMap.
        return new HashMap<>(bcMap);
    }

    /**
     * 通过Key移除所有相关玩家的对战记录<br>
     *     透过key移除对应玩家在playerKeys列表中的记录，并可移除bcMap中对应battleContainer，是否移除取决于unload
     * @param key 玩家key
     * @param unload 是否从bcMap中移除
     */
    public void removeKeyAll(String key, boolean unload){
        // A container still marked started is ended as a draw first. Its end call comes back here
        // with started cleared and does the removals itself.
        if(bcMap.containsKey(key) && bcMap.get(key).isStarted()){
            bcMap.get(key).end(BattleResult.DRAW, BattleResult.DRAW, new ArrayList<>());
        }
        List<String> remove = new ArrayList<>();
        // Names are collected first and removed afterwards, because removing from playerKeys while
        // iterating its entry set would throw.
        for (Map.Entry<String, String> entry : playerKeys.entrySet()) {
            if(entry.getValue().equals(key)){
                remove.add(entry.getKey());
            }
        }
        remove.forEach(playerName -> {
            playerKeys.remove(playerName);
            PixelmonPvpPlugin.getInstance().getBattleCenter().removePlayer(playerName);
        });
        // With unload false the players are released, but the container stays in bcMap under its
        // key.
        if(unload){
            unloadBattle(key);
        }
    }

    public BattleContainer getPlayerBattleContainer(String name){
        String key = getPlayerKey(name);
        return "".equals(key) ? null : bcMap.get(key);
    }

    public BattleContainer getBattleByKey(String key){
        return bcMap.get(key);
    }

    public void unloadBattle(String key){
        // Removes only the container. Players still mapped to the key keep it, and
        // getPlayerBattleContainer then returns null for them.
        bcMap.remove(key);
    }


}
