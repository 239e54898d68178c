// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.items.heldItems;

import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;

public class ItemHeld {
    private final EnumHeldItems type;

    public ItemHeld(EnumHeldItems type) {
        this.type = type;
    }

    public EnumHeldItems getHeldItemType() {
        return type;
    }
}
