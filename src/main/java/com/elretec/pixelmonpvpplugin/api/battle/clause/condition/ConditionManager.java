/*
 * Keeps a registry from a short key to an IBattleCondition and tests a player's party against a
 * list of condition lines. The constructor stores the new object in a static slot that inst()
 * returns, so a manager must be constructed before inst() is used. registerDefaultCondition must
 * run before the default keys resolve. checkConditions hands each whole line to the condition
 * named by its first comma field, and the party passes only if every line passes.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause.condition;

import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit.IVStoreLimitBattleConditionImpl;
import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit.LegendaryLimitBattleConditionImpl;
import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit.LevelLimitBattleConditionImpl;
import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit.PokeStarLimitBattleConditionImpl;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

public class ConditionManager {

    private static ConditionManager instance;

    private final Map<String, IBattleCondition> battleConditions;

    public ConditionManager() {
        instance = this;
        battleConditions = new HashMap<>();
    }

    public void registerDefaultCondition() {
        registerCondition("ivs", new IVStoreLimitBattleConditionImpl());
        registerCondition("legendary", new LegendaryLimitBattleConditionImpl());
        registerCondition("level", new LevelLimitBattleConditionImpl());
        // Registered only when a plugin named PokeStar is loaded, because that condition class
        // calls into the PokeStar plugin.
        if (Bukkit.getPluginManager().getPlugin("PokeStar") != null)
            registerCondition("pokestar", new PokeStarLimitBattleConditionImpl());
    }

    /**
     * Example: 'level,50,2,>=' selects 'level' and passes the whole line on. An empty list returns
     * true, while a line with no comma or an unknown key returns false.
     */
    public boolean checkConditions(PlayerPartyStorage storage, List<String> conditions) {
        try {
            for (String condition : conditions) {
                if (condition.contains(",")) {
                    String[] split = condition.split(",");
                    if (battleConditions.containsKey(split[0])) {
                        if (!battleConditions.get(split[0]).check(condition, storage))
                            return false;
                    } else
                        return false;
                } else
                    return false;
            }
        } catch (Exception e) {
            // An exception from a condition, such as a field that is not a number or a line with
            // too few fields, counts as a failed check instead of propagating.
            return false;
        }
        return true;
    }

    /**
     * The first registration of a key wins; a later one with the same key is refused and returns
     * false.
     */
    public boolean registerCondition(String sourceKey, IBattleCondition condition) {
        if (battleConditions.containsKey(sourceKey))
            return false;
        battleConditions.put(sourceKey, condition);
        return true;
    }

    /**
     * Returns the most recently constructed manager, or null if none has been built yet.
     */
    public static ConditionManager inst() {
        return instance;
    }
}
