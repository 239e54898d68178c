// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    boolean isOnline();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    /** Says the message in chat as the player; a line that starts with '/' runs as a command. */
    void chat(String message);
}
