// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.battles.controller.participants;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.entities.pixelmon.EntityPixelmon;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerParticipant extends BattleParticipant {
    public final EntityPlayerMP player;

    public PlayerParticipant(EntityPlayerMP player, EntityPixelmon... startingPixelmon) {
        this.player = player;
        for (EntityPixelmon pixelmon : startingPixelmon) {
            if (pixelmon != null) {
                controlledPokemon.add(new PixelmonWrapper(pixelmon.getPokemonData()));
            }
        }
    }

    @Override
    public String getDisplayName() {
        return player.func_70005_c_();
    }

    @Override
    public EntityPlayerMP getEntity() {
        return player;
    }

    @Override
    public boolean hasMorePokemon() {
        return Pixelmon.storageManager.getParty(player).countAblePokemon() > 0;
    }
}
