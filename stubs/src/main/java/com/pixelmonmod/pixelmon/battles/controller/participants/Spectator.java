// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.controller.participants;

import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonInGui;

import net.minecraft.entity.player.EntityPlayerMP;

/** A player who watches a battle from the side of the player named watchedName. */
public class Spectator {
    private final EntityPlayerMP player;
    public final String watchedName;
    private PixelmonInGui[] battlingPokemon = new PixelmonInGui[0];

    public Spectator(EntityPlayerMP player, String watchedName) {
        this.player = player;
        this.watchedName = watchedName;
    }

    public EntityPlayerMP getEntity() {
        return player;
    }

    /** Shows the spectator the Pokémon in battle on the watched side. */
    public void sendBattlingPokemon(PixelmonInGui[] pokemon) {
        this.battlingPokemon = pokemon.clone();
    }

    public PixelmonInGui[] getBattlingPokemon() {
        return battlingPokemon.clone();
    }
}
