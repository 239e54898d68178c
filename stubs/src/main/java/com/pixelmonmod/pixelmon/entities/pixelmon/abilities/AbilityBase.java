// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.entities.pixelmon.abilities;

public class AbilityBase {
    private final String name;

    public AbilityBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
