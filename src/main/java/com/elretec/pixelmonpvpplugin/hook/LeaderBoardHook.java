/*
 * Fetches the running leaderboard plugin instance when constructed and asks its cache to create a
 * board named pmp_points.
 */
package com.elretec.pixelmonpvpplugin.hook;

import us.ajg0702.leaderboards.LeaderboardPlugin;

public class LeaderBoardHook {
    private final LeaderboardPlugin leaderboardPlugin;

    public LeaderBoardHook() {
        this.leaderboardPlugin = LeaderboardPlugin.getPlugin(LeaderboardPlugin.class);
        this.leaderboardPlugin.getCache().createBoard("pmp_points");
    }
}
