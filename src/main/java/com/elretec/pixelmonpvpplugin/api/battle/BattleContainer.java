/*
 * One match between two teams of player names, played under the given Pixelmon battle rules and
 * scored by the BattleOption named optionName. BattleManager registers it under a key and calls
 * startBattle. Whatever concludes the fight calls end, which records both results and, unless the
 * result is CONTINUE, scores and broadcasts. end then fires PmpEndEvent and has BattleManager drop
 * the key. Single-player teams start through a proposed and accepted battle query that a task
 * watches, while larger teams start directly through BattleRegistry.
 */
package com.elretec.pixelmonpvpplugin.api.battle;

import com.aystudio.core.bukkit.thread.BlankThread;
import com.aystudio.core.bukkit.thread.ThreadProcessor;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;
import com.elretec.pixelmonpvpplugin.api.event.PmpEndEvent;
import com.elretec.pixelmonpvpplugin.data.execute.DataInterface;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.battles.BattleQuery;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.BattleStage;
import com.pixelmonmod.pixelmon.battles.controller.participants.BattleParticipant;
import com.pixelmonmod.pixelmon.battles.controller.participants.PlayerParticipant;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.comm.packetHandlers.battles.EnumBattleQueryResponse;
import com.pixelmonmod.pixelmon.entities.pixelmon.EntityPixelmon;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;
import com.pixelmonmod.pixelmon.util.PixelmonPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BattleContainer {

    /**
     * Team members by player name; each team's result is kept in result1 or result2 in the same
     * order.
     */
    private final String[] team1;
    private final String[] team2;
    private final BattleRules battleRules;
    private final String optionName;
    private BattleResult result1;
    private BattleResult result2;
    /**
     * Set by BattleManager before startBattle; end uses it to clear this battle's records.
     */
    private String battleKey;
    /**
     * True from startBattle until end. BattleManager.removeKeyAll ends a container still marked
     * started as a draw.
     */
    private boolean started;

    public BattleContainer(String[] team1, String[] team2, BattleRules battleRules, String optionName){
        // Copied so that later changes to the caller's arrays do not alter the teams.
        this.team1 = new String[team1.length];
        this.team2 = new String[team2.length];
        System.arraycopy(team1, 0, this.team1, 0, team1.length);
        System.arraycopy(team2, 0, this.team2, 0, team2.length);
        this.battleRules = battleRules;
        this.optionName = optionName;
    }

    public void setBattleResult(BattleResult r1, BattleResult r2){
        this.result1 = r1;
        this.result2 = r2;
    }

    public BattleResult[] getResult() {
        // A new array holding team1's result, then team2's; entries are null until a result is
        // set.
        return new BattleResult[]{result1, result2};
    }

    public String[] getTeam1() {
        // Returns the internal array, so writing to it changes the team.
        return team1;
    }

    public String[] getTeam2() {
        return team2;
    }

    public void startBattle(){
        BattleParticipant[] pp1 = new BattleParticipant[team1.length];
        BattleParticipant[] pp2 = new BattleParticipant[team2.length];
        // Every player sends out their first able Pixelmon and becomes a participant with that
        // single entity.
        for (int i = 0; i < team1.length; i++) {
            EntityPlayerMP entityPlayerMP = PixelmonPlayerUtils.getUniquePlayerStartingWith(team1[i]);
            PlayerPartyStorage storage = Pixelmon.storageManager.getParty(entityPlayerMP);
            EntityPixelmon entityPixelmon = storage.getAndSendOutFirstAblePokemon(entityPlayerMP);
            pp1[i] = new PlayerParticipant(entityPlayerMP, new EntityPixelmon[]{entityPixelmon});
        }
        for (int i = 0; i < team2.length; i++) {
            EntityPlayerMP entityPlayerMP = PixelmonPlayerUtils.getUniquePlayerStartingWith(team2[i]);
            PlayerPartyStorage storage = Pixelmon.storageManager.getParty(entityPlayerMP);
            EntityPixelmon entityPixelmon = storage.getAndSendOutFirstAblePokemon(entityPlayerMP);
            pp2[i] = new PlayerParticipant(entityPlayerMP, new EntityPixelmon[]{entityPixelmon});
        }
        // Marked before the battle is launched, so a teardown through removeKeyAll from here on
        // ends the match as a draw.
        started = true;
        if(team1.length > 1){
            BattleRegistry.startBattle(pp1, pp2, this.battleRules);
        }else{
            EntityPlayerMP entityPlayerMP1 = PixelmonPlayerUtils.getUniquePlayerStartingWith(team1[0]);
            PlayerPartyStorage storage1 = Pixelmon.storageManager.getParty(entityPlayerMP1);
            EntityPlayerMP entityPlayerMP2 = PixelmonPlayerUtils.getUniquePlayerStartingWith(team2[0]);
            PlayerPartyStorage storage2 = Pixelmon.storageManager.getParty(entityPlayerMP2);
            EntityPixelmon entityPixelmon1 = storage1.getAndSendOutFirstAblePokemon(entityPlayerMP1);
            EntityPixelmon entityPixelmon2 = storage2.getAndSendOutFirstAblePokemon(entityPlayerMP2);
            // The query is answered in code for both sides: player 1 proposes this container's
            // rules and player 2's acceptance is submitted directly.
            BattleQuery battleQuery = new BattleQuery(entityPlayerMP1, entityPixelmon1, entityPlayerMP2, entityPixelmon2);
            battleQuery.battleRules = this.battleRules;
            battleQuery.proposeRules(entityPlayerMP1, battleQuery.battleRules);
            battleQuery.acceptQuery(entityPlayerMP2, EnumBattleQueryResponse.Accept);

            // Watches whether the query produced a battle. When both players share a battle at the
            // DOACTION stage, it is under way and the task cancels itself. If the two are in
            // different battles (being in none counts), or either player is offline or not found,
            // the match ends as CONTINUE with no points, open inventories are closed and the task
            // cancels. In the remaining cases it returns without cancelling: both share a battle
            // not yet at DOACTION, or neither is in one while both are online.
            BlankThread thread = new BlankThread(4) {
                @Override
                public void run() {
                    Player player1 = Bukkit.getPlayer(team1[0]);
                    Player player2 = Bukkit.getPlayer(team2[0]);
                    if(player1 != null && player2 != null){
                        BattleControllerBase bc1 = BattleRegistry.getBattle(entityPlayerMP1);
                        BattleControllerBase bc2 = BattleRegistry.getBattle(entityPlayerMP2);
                        if(bc1 != null && bc1 == bc2 && bc1.getStage() == BattleStage.DOACTION){
                            cancel();
                            return;
                        }
                        if(bc1 != bc2){
                            end(BattleResult.CONTINUE, BattleResult.CONTINUE, new ArrayList<>());
                            closeInv(player1);
                            closeInv(player2);
                            cancel();
                            return;
                        }

                        if(!player1.isOnline() || !player2.isOnline()){
                            end(BattleResult.CONTINUE, BattleResult.CONTINUE, new ArrayList<>());
                            closeInv(player1);
                            closeInv(player2);
                            cancel();
                            return;
                        }
                    }else{
                        end(BattleResult.CONTINUE, BattleResult.CONTINUE, new ArrayList<>());
                        closeInv(player1);
                        closeInv(player2);
                        cancel();
                    }
                }
            };

            ThreadProcessor.crateTask(PixelmonPvpPlugin.getInstance(), thread);
        }
    }

    /**
     * 是否为一方玩家<br>
     * 说明：即双人/四人中，一方是否分别为 team1/team2
     * @param name 玩家名称
     * @return 返回是否为此一方玩家
     */
    public boolean isOneTeam(String name){
        // Checks team1 only, so true means the name is on team1; a team2 member and a stranger
        // both give false.
        for(String i : team1){
            if(i.equals(name)) return true;
        }
        return false;
    }

    public void end(BattleResult br1, BattleResult br2, List<String> activityPlayers){
        // Results are stored even for CONTINUE, so PmpEndEvent listeners can read them.
        setBattleResult(br1, br2);
        // CONTINUE skips scoring, day limits and the broadcast, but the event and cleanup below
        // still run.
        if(br1 != BattleResult.CONTINUE){
            BattleOption battleOption = getBattleOption();
            DataInterface dataInterface = PixelmonPvpPlugin.getInstance().getDataInterface();
            // The stake comes from the players' current points. It uses the two singles players,
            // or otherwise the first two members of each team, so larger teams are read as pairs.
            int point = team1.length == 1 ? battleOption.getLimitPoint(
                    dataInterface.get(team1[0]).getPoint(),
                    dataInterface.get(team2[0]).getPoint()
            ) : battleOption.getDoubleLimitPoint(
                    dataInterface.get(team1[0]).getPoint(),
                    dataInterface.get(team1[1]).getPoint(),
                    dataInterface.get(team2[0]).getPoint(),
                    dataInterface.get(team2[1]).getPoint()
            );
            for(String name : team1){
                // A player listed in activityPlayers is treated as fleeing and, even on the
                // winning side, gets getDelPoint instead of the stake. The day count for this
                // container rises by 1 for every member.
                givePoint(br1, battleOption, name, br1.equals(BattleResult.FLEE) || activityPlayers.contains(name), br1 == BattleResult.VICTORY && !activityPlayers.contains(name) ? point : battleOption.getDelPoint());
                dataInterface.get(name).addDayLimit(battleOption.getKey(), 1);
            }
            for(String name : team2){
                givePoint(br2, battleOption, name, br2.equals(BattleResult.FLEE) || activityPlayers.contains(name), br2 == BattleResult.VICTORY && !activityPlayers.contains(name) ? point : battleOption.getDelPoint());
                dataInterface.get(name).addDayLimit(battleOption.getKey(), 1);
            }
            if(br1 != BattleResult.DRAW){
                // For example, br1 DEFEAT with br2 VICTORY names team2 as the winner and team1 as
                // the loser.
                String win = br1 == BattleResult.VICTORY ? format(team1) : format(team2);
                String lose = br2 == BattleResult.VICTORY ? format(team1) : format(team2);
                Bukkit.getServer().broadcastMessage(
                        I18n.inst().getStrAndHeader("win-broadcast")
                                .replace("%win%", win)
                                .replace("%lose%", lose)
                                .replace("%container%", optionName)
                );
            }
        }
        PmpEndEvent event = new PmpEndEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        // Cleared before removeKeyAll, which would otherwise see a started container and call end
        // again with a draw.
        started = false;
        // Drops every player with this key from BattleManager and the matchmaking pool, then the
        // container itself.
        PixelmonPvpPlugin.getBattleManager().removeKeyAll(battleKey, true);
    }

    public BattleOption getBattleOption() {
        // Resolved by name on each call, so after a reload it finds the new BattleOption, or null
        // if the container is gone.
        return PixelmonPvpPlugin.getInstance().getBattleCenter().getBattleOption(optionName);
    }

    public boolean isStarted() {
        return started;
    }

    private void givePoint(BattleResult br, BattleOption battleOption, String name, boolean flee, int point){
        // VICTORY awards point and FLEE passes the flee flag. DEFEAT and DRAW ignore both, and
        // CONTINUE changes nothing.
        switch (br){
            case VICTORY:
                battleOption.win(name, point);
                break;
            case DEFEAT:
                battleOption.lose(name);
                break;
            case FLEE:
                battleOption.flee(name, flee);
                break;
            case DRAW:
                battleOption.draw(name);
                break;
        }
    }

    /**
     * 发送比赛匹配到相应玩家
     */
    @SuppressWarnings("deprecation")
    public void sendMatchedTitle() {
        // Each side's subtitle shows the opposing team. & becomes § for colour codes, and the
        // title shows for 20 ticks with no fades. Every player must be online, and both
        // Title.matched keys must be present.
        String t1 = format(team1);
        String t2 = format(team2);
        for(String name : team1){
            Player player = Bukkit.getPlayer(name);
            player.sendTitle(
                    PixelmonPvpPlugin.getInstance().getConfig().getString("Title.matched.main").replace("&", "§"),
                    PixelmonPvpPlugin.getInstance().getConfig().getString("Title.matched.sub").replace("&", "§").replace("%player%", t2), 0, 20, 0);
        }
        for(String name : team2){
            Player player = Bukkit.getPlayer(name);
            player.sendTitle(
                    PixelmonPvpPlugin.getInstance().getConfig().getString("Title.matched.main").replace("&", "§"),
                    PixelmonPvpPlugin.getInstance().getConfig().getString("Title.matched.sub").replace("&", "§").replace("%player%", t1), 0, 20, 0);
        }

    }

    private String format(String[] team){
        // The teamDisplay.one or teamDisplay.more template holds placeholders (0), (1) and so on;
        // "(0) & (1)" with A and B gives "A & B".
        String result = I18n.inst().getOption("teamDisplay." + (team.length == 1 ? "one" : "more"));
        for (int i = 0; i < team.length; i++) {
            result = result.replace("(" + i + ")", team[i]);
        }
        return result;
    }

    public void setKey(String key) {
        this.battleKey = key;
    }

    /**
     * 释放到匹配容器延迟队列中
     */
    public void unload(){
        // The BattleOption is looked up by name at this moment, so its container must still be
        // loaded.
        getBattleOption().addDelay(this);
    }

    private void closeInv(Player player){
        // Skips players that are null or offline, since the watcher task may pass either.
        if(player != null && player.isOnline()) player.closeInventory();
    }
}
