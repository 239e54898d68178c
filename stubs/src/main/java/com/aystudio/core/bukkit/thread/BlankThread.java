// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.thread;

import org.bukkit.scheduler.BukkitTask;

/** A task that ThreadProcessor runs every period ticks until it cancels itself. */
public abstract class BlankThread implements Runnable {
    private final int period;
    BukkitTask task;

    public BlankThread(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void cancel() {
        task.cancel();
    }
}
