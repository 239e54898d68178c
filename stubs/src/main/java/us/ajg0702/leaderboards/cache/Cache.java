// Stand-in for ajLeaderboards, a plugin beside this one on the server: only the members this project calls.
package us.ajg0702.leaderboards.cache;

import java.util.ArrayList;
import java.util.List;

/** The leaderboards, each named after the placeholder it ranks players by. */
public class Cache {
    private final List<String> boards = new ArrayList<>();

    /** @return false when the board is there already */
    public boolean createBoard(String name) {
        if (boards.contains(name)) {
            return false;
        }
        return boards.add(name);
    }

    public boolean boardExists(String name) {
        return boards.contains(name);
    }
}
