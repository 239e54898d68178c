/*
 * Defines the storage contract for player profiles: save, load one by name, load all, delete one
 * and reset all. The lock hooks are optional; unless a subclass overrides them, locking does
 * nothing and every player reads as unlocked.
 */
package com.elretec.pixelmonpvpplugin.data.execute;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;

import java.util.HashMap;

import org.bukkit.entity.Player;

public abstract class DataInterface {

    public abstract void save(PlayerData playerData, boolean... locked);

    public abstract PlayerData get(String player);

    public abstract void reset();

    public abstract void delete(String player);

    public void setLocked(Player player, boolean lock) {}

    public boolean isLocked(Player player) {
        return false;
    }

    public abstract HashMap<String, PlayerData> getAllPlayers();
}
