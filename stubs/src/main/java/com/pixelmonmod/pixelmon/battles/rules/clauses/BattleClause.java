// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.rules.clauses;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

/** A named clause; this plain one allows every Pokémon. */
public class BattleClause {
    public final String id;

    public BattleClause(String id) {
        this.id = id;
    }

    public boolean validateSingle(Pokemon pokemon) {
        return true;
    }
}
