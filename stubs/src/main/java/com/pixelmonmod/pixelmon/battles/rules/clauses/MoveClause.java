// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.rules.clauses;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.Arrays;

/** Bans moves. */
public class MoveClause extends BattleClause {
    private final String[] moves;

    public MoveClause(String id, String... moves) {
        super(id);
        this.moves = moves;
    }

    @Override
    public boolean validateSingle(Pokemon pokemon) {
        return pokemon.getMoveset().stream().noneMatch(move -> Arrays.stream(moves).anyMatch(move::equalsIgnoreCase));
    }
}
