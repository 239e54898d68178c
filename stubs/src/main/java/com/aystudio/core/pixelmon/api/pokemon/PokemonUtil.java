// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.enums.EnumSpecies;

public class PokemonUtil {
    /** The species' name in the server's language. */
    public static String getPokemonName(EnumSpecies species) {
        return species.getLocalizedName();
    }
}
