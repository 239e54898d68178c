// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    ItemStack getItem(int index);

    /** Puts the items in the first free slots; what does not fit comes back, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void clear();
}
