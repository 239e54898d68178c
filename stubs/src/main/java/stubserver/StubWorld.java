// Stand-in for the host server (a Forge+Bukkit 1.12.2 server): a small implementation of the Bukkit API for the example and the tests.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class StubWorld implements World {
    private final String name;
    private final StubServer server;

    StubWorld(String name, StubServer server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        server.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).forEach(list::add);
        return list;
    }
}
