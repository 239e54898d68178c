// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.controller.participants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/** One side's trainer in a battle, with the Pokémon it has out. */
public abstract class BattleParticipant {
    public final List<PixelmonWrapper> controlledPokemon = new ArrayList<>();

    public abstract String getDisplayName();

    public abstract EntityPlayerMP getEntity();

    /** Whether the participant still has a Pokémon able to battle. */
    public abstract boolean hasMorePokemon();
}
