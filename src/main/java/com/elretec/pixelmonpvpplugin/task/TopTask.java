/*
 * Keeps a points ranking of all players for readers on the main thread. resetTop reads name,
 * points and level for each entry of the data interface's player map on an async task and sorts
 * the three parallel arrays together by points, highest first. It then installs copies on the main
 * thread. The getters return the current arrays, which stay empty until the first refresh
 * finishes. The constructor stores itself in the static field that inst() returns, so an instance
 * must exist before inst() is used.
 */
package com.elretec.pixelmonpvpplugin.task;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;

import java.util.HashMap;

import org.bukkit.Bukkit;

public class TopTask {
    private static TopTask topTask;
    private String[] top;
    private int[] points;
    private String[] levels;

    public TopTask() {
        this.top = new String[0];
        this.points = new int[0];
        this.levels = new String[0];
        topTask = this;
    }

    public static TopTask inst() {
        return TopTask.topTask;
    }

    public synchronized void resetTop() {
        // Returns at once; the getters keep returning the previous ranking until this background
        // task has the arrays replaced.
        Bukkit.getScheduler().runTaskAsynchronously(PixelmonPvpPlugin.getInstance(), () -> {
            HashMap<String, PlayerData> players = PixelmonPvpPlugin.getInstance().getDataInterface().getAllPlayers();
            Integer[] points = new Integer[players.size()];
            String[] names = new String[players.size()];
            String[] levelArray = new String[players.size()];
            String[] keys = players.keySet().toArray(new String[0]);
            for (int i = 0; i < players.size(); ++i) {
                PlayerData playerData = players.get(keys[i]);
                names[i] = playerData.getName();
                points[i] = playerData.getPoint();
                levelArray[i] = playerData.getLevel();
            }
            // Exchange sort: position i is compared with every later entry and swapped whenever
            // the later one has more points. All three arrays move in step, so each name keeps its
            // points and level, and equal points are never swapped. For example, points [3,7,5]
            // become [7,3,5] and then [7,5,3].
            for (int i = 0; i < names.length - 1; ++i) {
                for (int x = i + 1; x < names.length; ++x) {
                    if (points[i] < points[x]) {
                        String tempName = names[i];
                        String tempLevel = levelArray[i];
                        Integer tempPoint = points[i];
                        points[i] = points[x];
                        names[i] = names[x];
                        levelArray[i] = levelArray[x];
                        names[x] = tempName;
                        points[x] = tempPoint;
                        levelArray[x] = tempLevel;
                    }
                }
            }
            // The arrays are replaced on the main thread, where the getters are read, so no reader
            // sees them half filled.
            Bukkit.getScheduler().runTask(PixelmonPvpPlugin.getInstance(), () -> {
                top = new String[names.length];
                this.points = new int[points.length];
                levels = new String[levelArray.length];
                for (int i = 0; i < names.length; i++) {
                    top[i] = names[i];
                    this.points[i] = points[i];
                    levels[i] = levelArray[i];
                }
                PixelmonPvpPlugin.getInstance().getLogger().info("排位排行榜已刷新.");
            });
        });
    }

    /**
     * A refresh assigns new arrays instead of filling the old ones, so a reference a caller holds
     * stays one consistent snapshot.
     */
    public String[] getTopNames() {
        return top;
    }

    public int[] getTopPoints() {
        return points;
    }

    public String[] getTopLevels() {
        return levels;
    }
}
