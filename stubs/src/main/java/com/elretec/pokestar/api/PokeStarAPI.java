// Stand-in for PokeStar, a plugin beside this one on the server: only the members this project calls.
package com.elretec.pokestar.api;

import org.bukkit.configuration.ConfigurationSection;

public class PokeStarAPI {
    private final ConfigurationSection stars;

    public PokeStarAPI(ConfigurationSection stars) {
        this.stars = stars;
    }

    /** The species' star, 0 when the configuration gives it none. */
    public int getPokemonStar(String species) {
        return stars.getInt(species, 0);
    }
}
