/*
 * Checks that an arena's dayLimit caps battles per day, that the first-win reward is paid once per
 * day, and that both restart when the per-second task sees a new date. On day 0 the pair plays two
 * battles and Alice is refused a third. The counters are then rolled over by feeding an older
 * date. On day 1 the pair plays one battle and Alice can still queue.
 */
package com.elretec.pixelmonpvpplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.enums.EnumSpecies;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleEndCause;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

/** Day limits and day rewards start again on a new day. */
class DayTest {

    @Test
    void dayLimitAndDayRewardStartAgainOnANewDay() throws Exception {
        // A limit of 2 battles, and a one-second delay so the pair can requeue after each
        // t.seconds(1).
        TestServer t = TestServer.start().arena("default", "dayLimit", 2, "option.delay", 1);
        StubPlayer alice = t.join("Alice", EnumSpecies.Pikachu);
        StubPlayer bob = t.join("Bob", EnumSpecies.Eevee);
        for (int day = 0; day < 2; day++) {
            // Two battles on day 0 and one on day 1, so day 0 reaches the limit and day 1 stays
            // under it.
            for (int battle = 0; battle < 2 - day; battle++) {
                alice.chat("/pmp join default");
                bob.chat("/pmp join default");
                t.seconds(1);
                t.faint(bob);
                BattleRegistry.getBattle(alice.getHandle()).endBattle(EnumBattleEndCause.NORMAL);
                t.party(bob).getTeam().get(0).setHealth(20);
                t.seconds(1);
            }
            // the reward once a day, however often Alice wins
            assertEquals(day + 1, Collections.frequency(t.server.commandLog, "say Alice 获得今日首胜奖励"));
            alice.chat("/pmp join default");
            if (day == 0) {
                assertEquals(I18n.inst().getStrAndHeader("day-limit"), alice.messages.get(alice.messages.size() - 1));
                // the date last seen was yesterday: the next second starts a new day
                PlayerData.PLAYER_DATA.values().forEach(data -> data.checkDayRewardDate("2000-01-01"));
                t.seconds(1);
                // The new date clears Alice's count for the arena, so the limit applies afresh.
                assertEquals(0, PlayerData.PLAYER_DATA.get("Alice").getDayCount("default"));
            } else {
                assertTrue(t.plugin.getBattleCenter().hasPlayer("Alice"));
            }
        }
    }
}
