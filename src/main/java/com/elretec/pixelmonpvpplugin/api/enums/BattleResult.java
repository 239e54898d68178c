/*
 * Enumerates five battle result values: victory, defeat, draw, flee and continue.
 */
package com.elretec.pixelmonpvpplugin.api.enums;

public enum BattleResult {
	VICTORY, DEFEAT, DRAW, FLEE, CONTINUE
}
