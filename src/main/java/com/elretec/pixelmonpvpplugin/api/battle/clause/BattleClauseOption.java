/*
 * Reads one battle rule section from a Bukkit configuration and turns it into Pixelmon battle
 * clauses plus three plain string lists. The constructor does all the work once. The getters then
 * hand out the same mutable lists, so a caller that edits one changes this option. The
 * 'abilities', 'held-items' and 'conditions' entries are kept as raw strings, and nothing here
 * parses them.
 */
package com.elretec.pixelmonpvpplugin.api.battle.clause;

import com.pixelmonmod.pixelmon.battles.rules.clauses.BattleClause;
import com.pixelmonmod.pixelmon.battles.rules.clauses.MoveClause;
import com.pixelmonmod.pixelmon.battles.rules.clauses.PokemonClause;
import com.pixelmonmod.pixelmon.entities.npcs.registry.PokemonForm;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class BattleClauseOption {

    /**
     * Holds zero to three clauses (forms, species, moves), in that order, depending on which
     * sources had entries.
     */
    private final List<BattleClause> battleClauses = new ArrayList<>();
    private final List<String> abilities = new ArrayList<>();
    private final List<String> heldItems = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();

    public BattleClauseOption(FileConfiguration data) {
        List<PokemonForm> forms = new ArrayList<>();
        List<EnumSpecies> species = new ArrayList<>();
        for (String s : data.getStringList("pokemons")) {
            // A name that is a known species goes into the species clause. Any other name is
            // looked up as a form, and one that is no form either is skipped.
            if (EnumSpecies.hasPokemon(s)) {
                species.add(EnumSpecies.valueOf(s));
            } else
                PokemonForm.getFromName(s).ifPresent(forms::add);
        }
        // A clause is added only when it has at least one entry, so an absent or empty key adds
        // none. Forms and species go into two clauses with distinct ids, one for each array type.
        if (!forms.isEmpty())
            battleClauses.add(new PokemonClause("pixelmonpvp_pokemon_form_clause", forms.toArray(new PokemonForm[0])));
        if (!species.isEmpty())
            battleClauses.add(new PokemonClause("pixelmonpvp_pokemon_clause", species.toArray(new EnumSpecies[0])));
        // A missing 'moves' key gives an empty list from Bukkit's getStringList, so no move clause
        // is made.
        if (!data.getStringList("moves").isEmpty())
            battleClauses.add(new MoveClause("pixelmonpvp_move_clause", data.getStringList("moves").toArray(new String[0])));
        // Copied as given, with no checks; a missing key adds nothing.
        abilities.addAll(data.getStringList("abilities"));
        heldItems.addAll(data.getStringList("held-items"));
        conditions.addAll(data.getStringList("conditions"));
    }

    public List<BattleClause> getBattleClauses() {
        return battleClauses;
    }

    public List<String> getAbilities() {
        return abilities;
    }

    public List<String> getHeldItems() {
        return heldItems;
    }

    public List<String> getConditions() {
        return conditions;
    }
}
