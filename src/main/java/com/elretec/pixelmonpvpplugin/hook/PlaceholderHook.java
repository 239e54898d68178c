/*
 * Serves PlaceholderAPI placeholders under the pmp identifier. Keys starting with tn, tp or tl
 * read one ranked slot from TopTask's name, point or level arrays through getReturn. Other keys
 * read the requester's cached PlayerData, plus the level data for their points. A null or offline
 * player, a player with no cached data, and an unknown key all get an empty string.
 */
package com.elretec.pixelmonpvpplugin.hook;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.data.cache.LevelData;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.elretec.pixelmonpvpplugin.task.TopTask;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {

    @Override
    public String getIdentifier() {
        return "pmp";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return PixelmonPvpPlugin.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player != null && player.isOnline()) {
            // Prefix checks come before the cache lookup, so ranking placeholders work even for
            // players without cached data.
            if (params.startsWith("tn")) {
                return getReturn(params, "n");
            } else if (params.startsWith("tp")) {
                return getReturn(params, "p");
            } else if (params.startsWith("tl")) {
                return getReturn(params, "l");
            }
            if (!PlayerData.PLAYER_DATA.containsKey(player.getName())) {
                return "";
            }
            PlayerData playerData = PlayerData.PLAYER_DATA.get(player.getName());
            // The level data for the player's current points; only the two next_level keys use it.
            LevelData levelData = PmpAPI.getLevelData(playerData.getPoint());
            switch (params) {
                case "prefix":
                    String level = playerData.getLevel();
                    // Turns & colour codes into the section sign Minecraft uses for text
                    // formatting.
                    return level == null ? "" : level.replace("&", "§");
                case "points":
                    return String.valueOf(playerData.getPoint());
                case "win":
                    return String.valueOf(playerData.getWin());
                case "lose":
                    return String.valueOf(playerData.getLose());
                case "sl":
                    // Win rate as a percentage, e.g. 3 wins and 1 loss give 75.0. Without a win it
                    // is 0.0, as in /pmp me, so no games played never divides 0.0/0.
                    double sl = playerData.getWin() > 0 ? (playerData.getWin() * 1.0) / (playerData.getWin() + playerData.getLose()) * 100.0 : 0;
                    // %.1f follows the default locale, so the decimal separator may be a comma.
                    return String.format("%.1f", sl);
                case "next_level_point":
                    if (levelData.next == null) {
                        return I18n.inst().getOption("placeholder.max");
                    }
                    return String.valueOf(levelData.next.getPoint());
                case "next_level_need":
                    if (levelData.next == null) {
                        return I18n.inst().getOption("placeholder.max");
                    }
                    // Points still needed, e.g. a next level at 500 with the player at 320 gives
                    // 180.
                    return String.valueOf(levelData.next.getPoint() - playerData.getPoint());
            }
            return "";
        }
        return "";
    }

    /**
     * The slot is the text after the type letter, e.g. tp3 split on p gives t and 3, so slot 3; a
     * missing or non-numeric part, as in tp alone, is caught and returns an empty string.
     */
    private String getReturn(String text, String type) {
        int slot;
        try {
            slot = Integer.parseInt(text.split(type)[1]);
        } catch (Exception e) {
            return "";
        }
        // A negative slot returns an empty string; a slot past the name array or one holding an
        // empty name returns the fixed fallback text.
        if (slot >= 0) {
            String[] top = TopTask.inst().getTopNames();
            // Only the name array is bounds-checked, so the level and point arrays must hold at
            // least as many entries for the same slot.
            if (slot < top.length && !"".equals(top[slot])) {
                String r = "无";
                switch (type) {
                    case "n":
                        r = top[slot];
                        break;
                    case "l":
                        String[] levels = TopTask.inst().getTopLevels();
                        r = levels[slot];
                        break;
                    case "p":
                        int[] points = TopTask.inst().getTopPoints();
                        r = String.valueOf(points[slot]);
                        break;
                }
                return r;
            } else {
                return "无";
            }
        }
        return "";
    }
}
