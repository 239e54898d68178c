// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface World {
    String getName();

    List<Player> getPlayers();
}
