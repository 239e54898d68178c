// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.entities.pixelmon.abilities.AbilityBase;
import com.pixelmonmod.pixelmon.entities.pixelmon.stats.IVStore;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;
import com.pixelmonmod.pixelmon.items.heldItems.ItemHeld;

import java.util.ArrayList;
import java.util.List;

/** One Pokémon: species and form, level, ability, held item, IVs, moves and health (0: fainted). */
public class Pokemon {
    private final EnumSpecies species;
    private final IVStore ivs = new IVStore();
    private final List<String> moves = new ArrayList<>();
    private String form = "";
    private int level = 5;
    private AbilityBase ability = new AbilityBase("None");
    private EnumHeldItems heldItem;
    private int health = 20;

    public Pokemon(EnumSpecies species) {
        this.species = species;
    }

    public EnumSpecies getSpecies() {
        return species;
    }

    public boolean isLegendary() {
        return species.isLegendary();
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public AbilityBase getAbility() {
        return ability;
    }

    public void setAbility(String name) {
        this.ability = new AbilityBase(name);
    }

    /** The held item, or null when the Pokémon holds none. */
    public ItemHeld getHeldItemAsItemHeld() {
        return heldItem == null ? null : new ItemHeld(heldItem);
    }

    public void setHeldItem(EnumHeldItems heldItem) {
        this.heldItem = heldItem;
    }

    public IVStore getIVs() {
        return ivs;
    }

    /** The names of the Pokémon's moves; the list can be changed. */
    public List<String> getMoveset() {
        return moves;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = Math.max(health, 0);
    }
}
