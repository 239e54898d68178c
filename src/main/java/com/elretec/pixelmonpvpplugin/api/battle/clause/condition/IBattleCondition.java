/*
 * One party rule, which tests a player's party against its whole config line.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition;

import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

public interface IBattleCondition {

    boolean check(String sourceLine, PlayerPartyStorage storage);
}
