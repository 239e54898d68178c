// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.entities.pixelmon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

/** A Pokémon sent out into the world. */
public class EntityPixelmon {
    private final Pokemon pokemon;

    public EntityPixelmon(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemonData() {
        return pokemon;
    }
}
