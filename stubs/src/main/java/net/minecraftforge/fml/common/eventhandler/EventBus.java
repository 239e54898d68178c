// Stand-in for Minecraft Forge on the host server: only the members this project calls.
package net.minecraftforge.fml.common.eventhandler;

import com.aystudio.core.forge.event.ForgeEvent;

import org.bukkit.Bukkit;

/** Posts an event; on this Forge+Bukkit host, Bukkit listeners receive it wrapped in AyCore's ForgeEvent. */
public class EventBus {
    /** @return whether a listener cancelled the event */
    public boolean post(Event event) {
        Bukkit.getPluginManager().callEvent(new ForgeEvent(event));
        return event.isCanceled();
    }
}
