package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.IBattleCondition;

public interface ILimitBattleCondition extends IBattleCondition {
    /**
     * operator is the comparison text, value is the configured count, and current is the count
     * taken from the party.
     */
    public boolean eval(String operator, int value, int current);
}
