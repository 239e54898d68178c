/*
 * Supplies the comparison shared by the limit conditions. '>=' and '<=' compare the party count
 * with the configured value, and any other text, including null, requires equality.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit;

public abstract class AbstractLimitBattleCondition implements ILimitBattleCondition {

    @Override
    public boolean eval(String operator, int value, int current) {
        if (operator != null) {
            switch (operator) {
                case ">=":
                    return current >= value;
                case "<=":
                    return current <= value;
                default:
                    return current == value;
            }
        }
        return current == value;
    }
}
