// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

/** Each player's party, kept by the player's UUID. */
public class StorageManager {
    private final Map<UUID, PlayerPartyStorage> parties = new HashMap<>();

    public PlayerPartyStorage getParty(UUID uuid) {
        return parties.computeIfAbsent(uuid, PlayerPartyStorage::new);
    }

    public PlayerPartyStorage getParty(EntityPlayerMP player) {
        return getParty(player.getUniqueID());
    }
}
