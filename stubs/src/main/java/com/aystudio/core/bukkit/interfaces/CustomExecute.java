// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.interfaces;

@FunctionalInterface
public interface CustomExecute<T> {
    void run(T t);
}
