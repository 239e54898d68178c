// Stand-in for Minecraft Forge on the host server: only the members this project calls.
package net.minecraft.entity.player;

import java.util.UUID;

/** The server-side entity of an online player. */
public class EntityPlayerMP {
    private final UUID uuid;
    private final String name;

    public EntityPlayerMP(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** The player's name. */
    public String func_70005_c_() {
        return name;
    }

    public UUID getUniqueID() {
        return uuid;
    }
}
