/*
 * Compares the number of legendary Pokémon in the party with a configured count.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

public class LegendaryLimitBattleConditionImpl extends AbstractLimitBattleCondition {

    @Override
    public boolean check(String sourceLine, PlayerPartyStorage storage) {
        // The line has the form key,count[,operator]. 'legendary,0' allows no legendaries, and
        // 'legendary,1,<=' allows at most one.
        String[] split = sourceLine.split(",");
        int count = Integer.parseInt(split[1]);
        int current = (int) storage.getTeam().stream().filter(Pokemon::isLegendary).count();
        return eval(split.length > 2 ? split[2] : null, count, current);
    }
}
