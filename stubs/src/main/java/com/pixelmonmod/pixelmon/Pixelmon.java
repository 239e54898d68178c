// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon;

import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.storage.StorageManager;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class Pixelmon {
    public static final EventBus EVENT_BUS = new EventBus();
    public static StorageManager storageManager = new StorageManager();

    /** The mod as a new server starts it: no parties and no battles yet. */
    public static void onServerStart() {
        storageManager = new StorageManager();
        BattleRegistry.clear();
    }
}
