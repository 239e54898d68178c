// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.entities.npcs.registry;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

import java.util.Optional;

/** A species in one form, named "Species-form" (for example "Vulpix-alolan"). */
public class PokemonForm {
    public final EnumSpecies species;
    public final String form;

    public PokemonForm(EnumSpecies species, String form) {
        this.species = species;
        this.form = form;
    }

    public static Optional<PokemonForm> getFromName(String name) {
        String[] parts = name.split("-", 2);
        if (parts.length < 2 || !EnumSpecies.hasPokemon(parts[0])) {
            return Optional.empty();
        }
        return Optional.of(new PokemonForm(EnumSpecies.valueOf(parts[0]), parts[1]));
    }

    public boolean matches(Pokemon pokemon) {
        return pokemon.getSpecies() == species && pokemon.getForm().equalsIgnoreCase(form);
    }
}
