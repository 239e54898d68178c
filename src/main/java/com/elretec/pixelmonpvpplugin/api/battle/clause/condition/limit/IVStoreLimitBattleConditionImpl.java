/*
 * Counts party Pokémon whose IV array holds at least a given number of values of 3 or more, then
 * compares that count with a configured value.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

import java.util.Arrays;

public class IVStoreLimitBattleConditionImpl extends AbstractLimitBattleCondition {

    @Override
    public boolean check(String sourceLine, PlayerPartyStorage storage) {
        // The line has the form key,needed,count[,operator]. With 'ivs,4,2,<=', at most two
        // members may have four or more such IVs.
        String[] split = sourceLine.split(",");
        int count = Integer.parseInt(split[2]);
        int current = 0;
        int limit = Integer.parseInt(split[1]);
        for (Pokemon pokemon : storage.getTeam()) {
            if (Arrays.stream(pokemon.getIVs().getArray()).filter(v -> v >= 3).count() >= limit)
                current++;
        }
        return eval(split.length > 3 ? split[3] : null, count, current);
    }
}
