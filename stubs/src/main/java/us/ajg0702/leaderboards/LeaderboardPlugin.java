// Stand-in for ajLeaderboards, a plugin beside this one on the server: only the members this project calls.
package us.ajg0702.leaderboards;

import us.ajg0702.leaderboards.cache.Cache;

import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named ajLeaderboards. */
public class LeaderboardPlugin extends JavaPlugin {
    private final Cache cache = new Cache();

    public Cache getCache() {
        return cache;
    }
}
