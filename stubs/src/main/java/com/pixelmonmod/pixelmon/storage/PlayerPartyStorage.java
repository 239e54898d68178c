// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.storage;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.EntityPixelmon;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import stubserver.StubPlayer;

/** A player's party: six slots, each empty or holding a Pokémon. */
public class PlayerPartyStorage {
    private final UUID uuid;
    private final Pokemon[] slots = new Pokemon[6];

    public PlayerPartyStorage(UUID uuid) {
        this.uuid = uuid;
    }

    /** The owner's entity while the owner is online, else null. */
    public EntityPlayerMP getPlayer() {
        Player player = Bukkit.getPlayer(uuid);
        return player instanceof StubPlayer ? ((StubPlayer) player).getHandle() : null;
    }

    public Pokemon[] getAll() {
        return slots.clone();
    }

    /** The Pokémon of the party, empty slots left out. */
    public List<Pokemon> getTeam() {
        List<Pokemon> team = new ArrayList<>();
        for (Pokemon pokemon : slots) {
            if (pokemon != null) {
                team.add(pokemon);
            }
        }
        return team;
    }

    public int countPokemon() {
        return getTeam().size();
    }

    /** Pokémon that can still battle: not fainted. */
    public int countAblePokemon() {
        return (int) getTeam().stream().filter(pokemon -> pokemon.getHealth() > 0).count();
    }

    public EntityPixelmon getAndSendOutFirstAblePokemon(EntityPlayerMP player) {
        return getTeam().stream().filter(pokemon -> pokemon.getHealth() > 0).findFirst().map(EntityPixelmon::new).orElse(null);
    }

    /** Puts the Pokémon in the first empty slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = Objects.requireNonNull(pokemon);
                return true;
            }
        }
        return false;
    }

    public void set(int slot, Pokemon pokemon) {
        slots[slot] = pokemon;
    }
}
