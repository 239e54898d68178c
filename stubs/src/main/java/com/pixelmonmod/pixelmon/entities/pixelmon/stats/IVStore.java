// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.entities.pixelmon.stats;

/** The six IVs: HP, Attack, Defence, Special Attack, Special Defence, Speed. */
public class IVStore {
    private final int[] values = new int[6];

    public int[] getArray() {
        return values.clone();
    }

    public void fillFromArray(int... ivs) {
        System.arraycopy(ivs, 0, values, 0, Math.min(ivs.length, values.length));
    }
}
