// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.util;

import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import stubserver.StubPlayer;

public class PixelmonPlayerUtils {
    /** The online player with this name, else the only one whose name starts with it, else null. */
    public static EntityPlayerMP getUniquePlayerStartingWith(String name) {
        Player exact = Bukkit.getPlayer(name);
        if (exact != null && exact.getName().equalsIgnoreCase(name)) {
            return ((StubPlayer) exact).getHandle();
        }
        EntityPlayerMP found = null;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                if (found != null) {
                    return null;
                }
                found = ((StubPlayer) player).getHandle();
            }
        }
        return found;
    }
}
