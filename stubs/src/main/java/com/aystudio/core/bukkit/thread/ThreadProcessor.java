// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.thread;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ThreadProcessor {
    /** Runs the thread every getPeriod() ticks, starting one period from now, until it is cancelled. */
    public static void crateTask(Plugin plugin, BlankThread thread) {
        thread.task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, thread, thread.getPeriod(), thread.getPeriod());
    }
}
