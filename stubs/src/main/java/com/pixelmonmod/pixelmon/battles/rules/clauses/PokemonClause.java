// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.rules.clauses;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.npcs.registry.PokemonForm;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

import java.util.Arrays;

/** Bans species, or species in a form. */
public class PokemonClause extends BattleClause {
    private final EnumSpecies[] species;
    private final PokemonForm[] forms;

    public PokemonClause(String id, EnumSpecies... species) {
        super(id);
        this.species = species;
        this.forms = new PokemonForm[0];
    }

    public PokemonClause(String id, PokemonForm... forms) {
        super(id);
        this.species = new EnumSpecies[0];
        this.forms = forms;
    }

    @Override
    public boolean validateSingle(Pokemon pokemon) {
        return !Arrays.asList(species).contains(pokemon.getSpecies()) && Arrays.stream(forms).noneMatch(form -> form.matches(pokemon));
    }
}
