/*
 * Checks the spectate screen. Two queued players are matched into a battle, a third opens the
 * watch inventory, and clicking the battle's head makes that player a spectator of one side or the
 * other. Empty slots, ended battles, a config that denies watching, and clicks in unrelated
 * inventories are checked too.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.*;

import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.Spectator;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import stubserver.StubPlayer;

class WatchTest {

    /** The watch screen is one shared instance per JVM, so everything that opens it stays in this one test. */
    @Test
    void watchScreenMakesSpectatorOfEitherTeam() throws Exception {
        TestServer t = TestServer.start();
        // Each player has one Pokémon of a distinct species, which assertSpectator uses to tell
        // which side is being watched.
        StubPlayer a = t.join("Ash", EnumSpecies.Pikachu), b = t.join("Brock", EnumSpecies.Charmander);
        StubPlayer c = t.join("Cole", EnumSpecies.Squirtle);
        a.chat("/pmp join default");
        b.chat("/pmp join default");
        // One second lets the queue pair the two players into a battle.
        t.seconds(1);
        BattleControllerBase bc = BattleRegistry.getBattle(a.getHandle());
        assertNotNull(bc);
        c.chat("/pmp watch");
        Inventory gui = c.getOpenInventory();
        assertNotNull(gui);
        // Forty ticks let the screen fill in the battle's head.
        t.server.tick(40);
        // the teams are drawn at random from the queue
        BattleContainer container = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer("Ash");
        String one = container.getTeam1()[0], two = container.getTeam2()[0];
        // The head's name lists team one's player, then team two's.
        assertEquals("§f{" + one + "} §e对战 §f{" + two + "}", gui.getItem(0).getItemMeta().getDisplayName());

        // Every click inside the screen is cancelled, even on an empty slot, so nothing can be
        // taken out.
        assertTrue(c.click(1, false).isCancelled());
        assertTrue(bc.spectators.isEmpty(), "an empty slot watches nothing");
        assertTrue(c.click(0, false).isCancelled());
        assertNotNull(gui.getItem(0), "the head stays in place");
        assertSpectator(bc, 0, c, one);
        // The flagged click on the same head watches team two, adding a second spectator rather
        // than replacing the first.
        assertTrue(c.click(0, true).isCancelled());
        assertSpectator(bc, 1, c, two);

        // Only one side is left with an able Pokémon when the battle ends normally. After 40 ticks
        // the screen has dropped the head.
        t.faint(b);
        bc.endBattle(com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause.NORMAL);
        t.server.tick(40);
        assertNull(gui.getItem(0), "an ended battle leaves the screen");
    }

    /**
     * Checks that spectator i, counted from zero, is the newest one, is the watcher's entity,
     * names the watched player, and shows that player's single Pokémon.
     */
    private static void assertSpectator(BattleControllerBase bc, int i, StubPlayer who, String watched) {
        EnumSpecies species = watched.equals("Ash") ? EnumSpecies.Pikachu : EnumSpecies.Charmander;
        assertEquals(i + 1, bc.spectators.size());
        Spectator s = bc.spectators.get(i);
        assertSame(who.getHandle(), s.getEntity());
        assertEquals(watched, s.watchedName);
        assertEquals(1, s.getBattlingPokemon().length);
        assertEquals(species, s.getBattlingPokemon()[0].species);
    }

    @Test
    void watchDeniedAndOtherInventoriesUntouched() throws Exception {
        // With Configs.watch set to true, the command opens nothing, and its refusal is the last
        // message the player got.
        TestServer t = TestServer.start().config("Configs.watch", true);
        StubPlayer c = t.join("Cole", EnumSpecies.Squirtle);
        c.chat("/pmp watch");
        assertNull(c.getOpenInventory());
        assertEquals(I18n.inst().getStrAndHeader("watch-deny"), c.messages.get(c.messages.size() - 1));

        c.openInventory(Bukkit.createInventory(null, 9, "chest"));
        assertFalse(c.click(0, false).isCancelled(), "clicks outside the watch screen are left alone");
    }
}
