// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.rules;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.battles.rules.clauses.BattleClause;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleType;

import java.util.ArrayList;
import java.util.List;

/** The rules of a battle: its settings and its clauses. */
public class BattleRules {
    public EnumBattleType battleType = EnumBattleType.Single;
    public int levelCap = 100;
    public boolean fullHeal;
    public boolean raiseToCap;
    public int numPokemon = 6;
    public int turnTime;
    public int teamSelectTime;
    public boolean teamPreview;
    public String tier = "";
    private List<BattleClause> clauses = new ArrayList<>();

    /** Reads rules as text, a line each: "Tier: name", else the id of a clause. */
    public void importText(String text) {
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("Tier:")) {
                tier = line.substring(5).trim();
            } else if (!line.isEmpty()) {
                clauses.add(new BattleClause(line));
            }
        }
    }

    /** A copy of the clauses. */
    public List<BattleClause> getClauseList() {
        return new ArrayList<>(clauses);
    }

    public void setNewClauses(List<BattleClause> clauses) {
        this.clauses = new ArrayList<>(clauses);
    }

    /** @return the name of the first Pokémon that breaks a clause, or null when the team is valid */
    public String validateTeam(List<Pokemon> team) {
        for (Pokemon pokemon : team) {
            for (BattleClause clause : clauses) {
                if (!clause.validateSingle(pokemon)) {
                    return pokemon.getSpecies().name;
                }
            }
        }
        return null;
    }
}
