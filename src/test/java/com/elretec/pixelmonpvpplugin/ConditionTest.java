/*
 * Checks the team conditions that gate /pmp join. A clause file lists condition lines, an arena
 * points at a clause, and ConditionManager evaluates each line against the party. The first test
 * builds one arena per condition and shows that a failing party gets validate_team while a passing
 * one enters the queue. The second test calls checkConditions and the level condition directly to
 * pin down line parsing and the comparison operators.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.ConditionManager;
import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.limit.LevelLimitBattleConditionImpl;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** Team conditions, the built-in ones and one that another plugin registers. */
class ConditionTest {

    @Test
    void eachConditionDecidesAJoin() throws Exception {
        TestServer t = TestServer.start(TestServer.POKESTAR);
        // Writes a rating of 3 for Pikachu into the star plugin's config, then turns the plugin
        // off and on after the file exists.
        JavaPlugin pokeStar = (JavaPlugin) t.server.getPlugin("PokeStar");
        YamlConfiguration stars = new YamlConfiguration();
        stars.set("Pikachu", 3);
        stars.save(new File(pokeStar.getDataFolder(), "config.yml"));
        pokeStar.setEnabled(false);
        pokeStar.setEnabled(true);
        // A condition registered from outside the plugin: it passes when any party Pokémon's
        // species name equals the second comma field, e.g. species,Eevee.
        ConditionManager.inst().registerCondition("species", (line, storage) ->
                storage.getTeam().stream().anyMatch(pokemon -> pokemon.getSpecies().name.equals(line.split(",")[1])));
        String[] conditions = {"ivs,4,1", "legendary,0", "level,60,0", "pokestar,3,0", "species,Eevee"};
        for (int i = 0; i < conditions.length; i++) {
            YamlConfiguration clause = new YamlConfiguration();
            clause.set("conditions", Collections.singletonList(conditions[i]));
            clause.save(new File(t.plugin.getDataFolder(), "clauses/c" + i + ".yml"));
            // Arena cN uses clause file cN.yml, which holds one condition.
            t.arena("c" + i, "rule.battle_clause", "c" + i + ".yml");
        }
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        t.join("Bob", EnumSpecies.Eevee);
        Pokemon pokemon = t.party(alice).getTeam().get(0);
        // A change for each condition, made between its failing and its passing join. Only the IV
        // case needs one, since its failing and passing Pokémon are the same Pikachu.
        Runnable[] fixes = {() -> pokemon.getIVs().fillFromArray(31, 31, 3, 3, 0, 0), () -> { }, () -> { }, () -> { }, () -> { }};
        // Mew fails legendary,0, a level 70 Rattata fails level,60,0, and a Pikachu fails both the
        // star and species lines; an Eevee or a level 50 Rattata passes.
        Pokemon[] failing = {pokemon, new Pokemon(EnumSpecies.Mew), level(70), pokemon, pokemon};
        Pokemon[] passing = {pokemon, new Pokemon(EnumSpecies.Eevee), level(50), new Pokemon(EnumSpecies.Eevee), new Pokemon(EnumSpecies.Eevee)};
        for (int i = 0; i < conditions.length; i++) {
            t.party(alice).set(0, failing[i]);
            alice.chat("/pmp join c" + i);
            assertEquals(I18n.inst().getStrAndHeader("validate_team"), alice.messages.get(alice.messages.size() - 1), conditions[i]);
            fixes[i].run();
            t.party(alice).set(0, passing[i]);
            alice.chat("/pmp join c" + i);
            assertTrue(t.plugin.getBattleCenter().hasPlayer("Alice"), conditions[i]);
            // Leaves the queue so that the next arena's join is judged on its own.
            alice.chat("/pmp quit");
        }
    }

    private static Pokemon level(int level) {
        Pokemon pokemon = new Pokemon(EnumSpecies.Rattata);
        pokemon.setLevel(level);
        return pokemon;
    }

    @Test
    void conditionLinesAndOperators() throws Exception {
        TestServer.start();
        ConditionManager manager = ConditionManager.inst();
        PlayerPartyStorage party = new PlayerPartyStorage(null);
        party.add(level(50));
        party.add(level(70));
        // An empty list passes; otherwise every line must pass, so adding level,60,0 fails on the
        // level 70 Rattata.
        assertTrue(manager.checkConditions(party, Collections.emptyList()));
        assertTrue(manager.checkConditions(party, Arrays.asList("legendary,0", "level,60,1")));
        // A line missing its value, an unknown name and a non-numeric value all return false
        // rather than throwing.
        assertFalse(manager.checkConditions(party, Collections.singletonList("legendary")));
        assertFalse(manager.checkConditions(party, Collections.singletonList("unknown,1")));
        assertFalse(manager.checkConditions(party, Collections.singletonList("level,high,1")));
        assertFalse(manager.checkConditions(party, Arrays.asList("legendary,0", "level,60,0")));
        // Registering a name that is already taken returns false and leaves the built-in level
        // condition in place.
        assertFalse(manager.registerCondition("level", (line, storage) -> true));
        assertFalse(manager.checkConditions(party, Collections.singletonList("level,60,0")));

        LevelLimitBattleConditionImpl limit = new LevelLimitBattleConditionImpl();
        // eval compares the second value against the first, so 2 >= 1 and 1 <= 2 pass. An
        // unrecognised operator fails, and a null operator with equal values passes.
        assertTrue(limit.eval(">=", 1, 2));
        assertFalse(limit.eval(">=", 3, 2));
        assertTrue(limit.eval("<=", 2, 1));
        assertFalse(limit.eval("<=", 1, 2));
        assertFalse(limit.eval("<", 1, 0));
        assertTrue(limit.eval(null, 2, 2));
        // A fourth field picks the operator for the level line.
        assertTrue(limit.check("level,60,1,>=", party));
        assertFalse(limit.check("level,40,1,<=", party));
    }
}
