// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
