// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.client.gui.battles;

import com.pixelmonmod.pixelmon.battles.controller.participants.PixelmonWrapper;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

/** What a battle screen shows of one Pokémon in battle. */
public class PixelmonInGui {
    public final EnumSpecies species;

    public PixelmonInGui(PixelmonWrapper wrapper) {
        this.species = wrapper.pokemon.getSpecies();
    }
}
