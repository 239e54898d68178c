/*
 * Counts party members whose star value from the PokeStar plugin's API, looked up by species name,
 * equals a given number, then compares that count with a configured value.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

import com.elretec.pokestar.Main;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

public class PokeStarLimitBattleConditionImpl extends AbstractLimitBattleCondition {
    @Override
    public boolean check(String sourceLine, PlayerPartyStorage storage) {
        String[] split = sourceLine.split(",");
        int count = Integer.parseInt(split[2]);
        // The match must be exact, so 'pokestar,5,1,<=' allows at most one member whose star value
        // is exactly 5.
        int current = (int) storage.getTeam().stream().filter(pokemon -> (Main.getPokeStarAPI().getPokemonStar(pokemon.getSpecies().name()) == Integer.parseInt(split[1]))).count();
        return eval(split.length > 3 ? split[3] : null,count,current);
    }
}
