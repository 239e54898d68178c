/*
 * Counts party members at or above a given level and compares that number with a configured count.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

public class LevelLimitBattleConditionImpl extends AbstractLimitBattleCondition {
    @Override
    public boolean check(String sourceLine, PlayerPartyStorage storage) {
        String[] split = sourceLine.split(",");
        int count = Integer.parseInt(split[2]);
        // Example: 'level,50,0' passes only when no member is level 50 or higher.
        int current = (int) storage.getTeam().stream().filter(pokemon -> pokemon.getLevel() >= Integer.parseInt(split[1])).count();
        return eval(split.length > 3 ? split[3] : null,count,current);
    }
}
