/*
 * Holds one arena's settings read from a YAML section: Pixelmon battle rules, an extra clause
 * file, join requirements, point changes, daily rewards and result commands. It also keeps the
 * arena's live state, which is a queue of waiting player names and a per-player cooldown map.
 * onJoinPmp checks a join request against the settings and passes accepted players to the battle
 * center. match draws random queued players into a BattleContainer for the battle manager. After a
 * fight, win, lose, draw and flee update points and run commands, and addDelay starts cooldowns
 * that checkDelay counts down.
 */
package com.elretec.pixelmonpvpplugin.api.battle;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.api.battle.clause.BattleClauseOption;
import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.ConditionManager;
import com.elretec.pixelmonpvpplugin.api.event.PlayerJoinBattleListEvent;
import com.elretec.pixelmonpvpplugin.api.event.PmpJoinCommandEvent;
import com.elretec.pixelmonpvpplugin.api.util.DateUtil;
import com.elretec.pixelmonpvpplugin.data.battle.Rules;
import com.elretec.pixelmonpvpplugin.data.cache.DayRewardCache;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.battles.rules.BattleRules;
import com.pixelmonmod.pixelmon.battles.rules.clauses.BattleClause;
import com.pixelmonmod.pixelmon.enums.battle.EnumBattleType;
import com.pixelmonmod.pixelmon.storage.PlayerPartyStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class BattleOption {

    /**
     * Built up in the constructor from the config text and then from explicit keys, so the
     * explicit keys override anything the clause text set for the same field.
     */
    private final BattleRules rules = new BattleRules();
    /**
     * Species names compared against pokemon.getSpecies().name(), so entries must use that exact
     * spelling.
     */
    private final List<String> blackList;
    private final List<String> allowCommands;
    /**
     * Maps a player name to the number of checkDelay calls left before the player may join this
     * arena again.
     */
    private final HashMap<String, Integer> DELAY_LIST = new HashMap<>();
    /**
     * Queue of waiting player names for this arena. A name can appear more than once if addPlayer
     * is called twice, and each removal takes out only one occurrence.
     */
    private final List<String> matchs = new ArrayList<>();
    private final List<String> winCommands = new ArrayList<>(), loseCommands = new ArrayList<>();
    private final BattleClauseOption battleClauseOption;
    /**
     * min is the queue size match needs before it pairs anyone; max caps the queue size in
     * onJoinPmp; dayLimit caps the daily count for this arena's key.
     */
    private final int delay, needOnline, min, max, addPoint, delPoint, needPokemon, dayLimit;
    private final boolean enable, morePlayer;
    private final String enableWorld, key, arenaName, needPermission;
    /**
     * Maps a point-gap threshold to the points awarded once the gap between the sides is larger
     * than that threshold; see getLimitPoint.
     */
    private final Map<Integer, Integer> pointLimit = new HashMap<>();
    private final Map<String, DayRewardCache> dayRewardCaches = new HashMap<>();
    /**
     * Two parts of the "date" string split on '-', passed as the start and end to
     * DateUtil.betweenOn.
     */
    private final String[] battleDate;

    /**
     * Reads every setting from data. Keys such as rule.tier, rule.battle-type, name and date are
     * dereferenced without null checks, and each point-limit key must parse as an integer.
     */
    public BattleOption(String key, FileConfiguration data) {
        StringBuilder clauseText = new StringBuilder();
        // Any tier other than "Unrestricted" becomes a "Tier: <lowercase>" line ahead of the
        // clause lines, so importText sees one rule per line.
        if (!"Unrestricted".equals(data.getString("rule.tier"))) {
            clauseText.append("Tier: ").append(data.getString("rule.tier").toLowerCase()).append("\n");
        }
        for (String text : data.getStringList("rule.clauses")) {
            clauseText.append(text).append("\n");
        }

        // The clause file is looked up by file name under the plugin data folder's clauses
        // directory. A missing file loads as an empty configuration rather than throwing.
        File file = new File(PixelmonPvpPlugin.getInstance().getDataFolder() + "/clauses/", data.getString("rule.battle_clause"));
        FileConfiguration clauseData = YamlConfiguration.loadConfiguration(file);
        this.battleClauseOption = new BattleClauseOption(clauseData);

        this.rules.importText(clauseText.toString());
        this.rules.battleType = EnumBattleType.valueOf(data.getString("rule.battle-type"));
        this.rules.levelCap = data.getInt("rule.level-cap");
        this.rules.fullHeal = data.getBoolean("rule.full-heal");
        this.rules.raiseToCap = data.getBoolean("rule.raise-to-cap");
        this.rules.numPokemon = data.getInt("rule.num-pokemon");
        this.rules.turnTime = data.getInt("rule.turn-time");
        this.rules.teamSelectTime = data.getInt("rule.select-time");
        this.rules.teamPreview = data.getBoolean("rule.team-view");

        List<BattleClause> clauseList = this.rules.getClauseList();
        clauseList.addAll(rules.getClauseList());
        // Ability, held-item and other clauses from the clause file are appended here so the
        // Pixelmon rules also enforce them in battle.
        clauseList.addAll(battleClauseOption.getBattleClauses());

        this.rules.setNewClauses(clauseList);


        this.blackList = data.getStringList("black-list");
        this.allowCommands = data.getStringList("allow-commands");

        this.needOnline = data.getInt("option.need-online");
        this.delay = data.getInt("option.delay");
        // Turns '&' colour codes into Minecraft section-sign codes for the broadcast in addPlayer.
        this.arenaName = data.getString("name").replace("&", "§");
        this.enable = data.getBoolean("enable");
        this.enableWorld = data.getString("option.enable-world");
        this.min = data.getInt("option.min");
        this.max = data.getInt("option.max");
        this.dayLimit = data.getInt("dayLimit");
        this.addPoint = data.getInt("point-change.add");
        this.delPoint = data.getInt("point-change.del");
        this.needPermission = data.getString("need-permission");
        this.needPokemon = data.getInt("rule.need-pokemon");
        if (data.contains("point-limit")) {
            for (String dk : data.getConfigurationSection("point-limit").getKeys(false)) {
                int dp = Integer.parseInt(dk);
                this.pointLimit.put(dp, data.getInt("point-limit." + dk));
            }
        }
        this.morePlayer = data.getBoolean("rule.2vs2");
        this.battleDate = data.getString("date").split("-");
        dayRewardCaches.put("win", new DayRewardCache(data.getConfigurationSection("day-rewards.win")));
        dayRewardCaches.put("lose", new DayRewardCache(data.getConfigurationSection("day-rewards.lose")));
        this.winCommands.addAll(data.getStringList("battle-commands.win"));
        this.loseCommands.addAll(data.getStringList("battle-commands.lose"));
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getNeedPermission() {
        return needPermission;
    }

    public boolean inDelay(String name) {
        return DELAY_LIST.containsKey(name);
    }

    /**
     * Starts or restarts the cooldown at the full configured delay, even if the player already has
     * time left.
     */
    public void addDelay(String name) {
        if (DELAY_LIST.containsKey(name))
            DELAY_LIST.replace(name, delay);
        else
            DELAY_LIST.put(name, delay);
    }

    /**
     * Called repeatedly from outside. With delay 3, an entry reads 2, then 1, then is removed on
     * the third call; with delay 0 or less, it is removed on the first call.
     */
    public void checkDelay() {
        List<String> removes = new ArrayList<>();
        for (String key : DELAY_LIST.keySet()) {
            int delay = DELAY_LIST.get(key) - 1;
            if (delay <= 0)
                removes.add(key);
            else
                DELAY_LIST.replace(key, delay);
        }
        for (String key : removes) {
            DELAY_LIST.remove(key);
        }
    }

    /**
     * Puts every player of both teams on this arena's cooldown.
     */
    public void addDelay(BattleContainer battleContainer) {
        for (String name : battleContainer.getTeam1()) {
            addDelay(name);
        }
        for (String name : battleContainer.getTeam2()) {
            addDelay(name);
        }
    }

    public int getAddPoint() {
        return addPoint;
    }

    public int getDelPoint() {
        return delPoint;
    }

    public boolean hasBlackListPokemon(String pokemon) {
        return this.blackList.contains(pokemon);
    }

    public BattleRules getBattleRule() {
        return rules;
    }

    public boolean isEnabled() {
        return enable;
    }

    /**
     * Runs checks in a fixed order; the first failure sends its message and returns. This means a
     * player sees only the earliest problem, and the queue is only joined when every check passes.
     * Nothing happens when the event is cancelled or has no player.
     */
    public void onJoinPmp(PmpJoinCommandEvent event) {
        if (event.isCancelled())
            return;
        Player sender = event.getPlayer();
        if (sender != null) {
            if (!this.enable) {
                sender.sendMessage(I18n.inst().getStrAndHeader("disabled-battle"));
                return;
            }
            if (Rules.banPlayers.contains(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("ban-player"));
                return;
            }
            if (!PmpAPI.allowBattle(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("in-battle_2"));
                return;
            }
            // Counts players across all loaded worlds, not just the arena world, before comparing
            // with need-online.
            int online = 0;
            for (World world : Bukkit.getWorlds())
                online += world.getPlayers().size();
            if (online < needOnline) {
                sender.sendMessage(I18n.inst().getStrAndHeader("online-player-lack"));
                return;
            }
            if (PmpAPI.inBattle(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("in-match"));
                return;
            }
            if (DELAY_LIST.containsKey(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("delay").replace("%delay%", String.valueOf(DELAY_LIST.get(sender.getName()))));
                return;
            }
            // Refuses new players once the queue holds max names.
            if (matchs.size() >= max) {
                sender.sendMessage(I18n.inst().getStrAndHeader("max"));
                return;
            }
            PlayerPartyStorage pps = Pixelmon.storageManager.getParty(sender.getUniqueId());
            if (pps.countAblePokemon() == 0) {
                sender.sendMessage(I18n.inst().getStrAndHeader("lack-able-pokemon"));
                return;
            }
            // A banned-ability entry matches either the bare ability name or "ability,SPECIES", so
            // an ability can be banned for all species or for one species only.
            if (pps.getTeam().stream()
                    .anyMatch(pokemon ->
                            battleClauseOption.getAbilities().contains(pokemon.getAbility().getName())
                                    || battleClauseOption.getAbilities().contains(pokemon.getAbility().getName() + "," + pokemon.getSpecies().name()))
            ) {
                sender.sendMessage(I18n.inst().getStrAndHeader("ban-ability"));
                return;
            }
            // Pokémon without a held item never match. Otherwise the same two forms apply: the
            // held-item type name alone, or "type,SPECIES".
            if (pps.getTeam().stream()
                    .anyMatch(pokemon -> {
                        if (pokemon.getHeldItemAsItemHeld() != null) {
                            String heldName = pokemon.getHeldItemAsItemHeld().getHeldItemType().name();
                            return battleClauseOption.getHeldItems().contains(heldName)
                                    || battleClauseOption.getHeldItems().contains(heldName + "," + pokemon.getSpecies().name());

                        }
                        return false;
                    })
            ) {
                sender.sendMessage(I18n.inst().getStrAndHeader("ban-held-item"));
                return;
            }
            // validateTeam returning any non-null string counts as a failure. Having fewer Pokémon
            // than need-pokemon produces the same message.
            String result = this.rules.validateTeam(pps.getTeam());
            if (result != null || pps.countPokemon() < needPokemon) {
                sender.sendMessage(I18n.inst().getStrAndHeader("validate_team"));
                return;
            }
            // A player passes with either the arena's own permission or the pmp.join.* wildcard.
            // With no need-permission set, the check is skipped.
            if (this.needPermission != null) {
                if (!sender.hasPermission(this.needPermission) && !sender.hasPermission("pmp.join.*")) {
                    sender.sendMessage(I18n.inst().getStrAndHeader("need_permission"));
                    return;
                }
            }
            if (!DateUtil.betweenOn(this.battleDate[0], this.battleDate[1])) {
                sender.sendMessage(I18n.inst().getStrAndHeader("non-battle-time"));
                return;
            }
            // Reads the stored data for the player through the data interface, and compares its
            // per-arena count against dayLimit. A dayLimit of 0 therefore refuses everyone.
            if (PixelmonPvpPlugin.getInstance().getDataInterface().get(sender.getName()).getDayCount(this.key) >= this.dayLimit) {
                sender.sendMessage(I18n.inst().getStrAndHeader("day-limit"));
                return;
            }
            // The condition manager is consulted only when the clause file defines conditions.
            if (!battleClauseOption.getConditions().isEmpty() && !ConditionManager.inst().checkConditions(pps, battleClauseOption.getConditions())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("validate_team"));
                return;
            }
            // The world check comes last, so a player in the wrong world still sees earlier
            // failures first.
            if (sender.getWorld().getName().equals(enableWorld)) {
                if (this.checkPokemon(sender.getUniqueId())) {
                    sender.sendMessage(I18n.inst().getStrAndHeader("ban-pokemon"));
                    return;
                }

                // Other plugins can cancel PlayerJoinBattleListEvent to silently keep the player
                // out of the queue.
                PlayerJoinBattleListEvent pjble = new PlayerJoinBattleListEvent(sender);
                Bukkit.getPluginManager().callEvent(pjble);
                if (!pjble.isCancelled())
                    PixelmonPvpPlugin.getInstance().getBattleCenter().addPlayer(sender, this.key);
            } else
                sender.sendMessage(I18n.inst().getStrAndHeader("fail-world"));
        }
    }

    /**
     * Scans all party slots, skipping empty ones, and stops at the first species found in the
     * global ban list or this arena's black list.
     */
    private boolean checkPokemon(UUID uuid) {
        boolean has = false;
        for (Pokemon pokemon : Pixelmon.storageManager.getParty(uuid).getAll())
            if (pokemon != null && (Rules.banPokemon.contains(pokemon.getSpecies().name()) || this.blackList.contains(pokemon.getSpecies().name()))) {
                has = true;
                break;
            }
        return has;
    }

    public int getMax() {
        return max;
    }

    public BattleClauseOption getBattleClauseOption() {
        return battleClauseOption;
    }

    public boolean allowCommand(String command) {
        return this.allowCommands.contains(command);
    }

    /**
     * Adds the name to the queue, then broadcasts to the whole server with the arena name, the new
     * queue size and the player name.
     */
    public void addPlayer(Player player) {
        this.matchs.add(player.getName());
        Bukkit.getServer().broadcastMessage(I18n.inst().getStrAndHeader("join-list")
                .replace("%container%", this.arenaName)
                .replace("%amount%", String.valueOf(matchs.size()))
                .replace("%player%", player.getName())
        );
        player.sendMessage(I18n.inst().getStrAndHeader("matched"));
    }

    public void removePlayer(Player player) {
        this.matchs.remove(player.getName());
        player.sendMessage(I18n.inst().getStrAndHeader("quit"));
    }

    /**
     * Shows the matching title to everyone queued, then forms at most one battle per call. 2vs2
     * draws four names and 1vs1 draws two.
     */
    public void match() {
        this.sendMatchTitle();
        if (this.matchs.size() >= this.min) {
            String[] team1 = morePlayer ? new String[]{randomPlayer(), randomPlayer()} : new String[]{randomPlayer()};
            String[] team2 = morePlayer ? new String[]{randomPlayer(), randomPlayer()} : new String[]{randomPlayer()};
            BattleContainer bc = new BattleContainer(team1, team2, this.rules, this.key);
            bc.sendMatchedTitle();
            PixelmonPvpPlugin.getBattleManager().addBattleContainer(bc);
        }
    }

    /**
     * Picks a uniformly random index and removes that name from both this queue and the battle
     * center. Each call shrinks the queue by one, so repeated calls never return the same entry
     * twice.
     */
    public String randomPlayer() {
        String name = this.matchs.get((int) (Math.random() * this.matchs.size()));
        this.matchs.remove(name);
        PixelmonPvpPlugin.getInstance().getBattleCenter().removePlayer(name);
        return name;
    }

    /**
     * point is supplied by the caller, normally from getLimitPoint or getDoubleLimitPoint, and the
     * win is recorded with the "win" daily reward cache.
     */
    public void win(String name, int point) {
        PlayerData.PLAYER_DATA.get(name).setPoint(PlayerData.PLAYER_DATA.get(name).getPoint() + point);
        PlayerData.PLAYER_DATA.get(name).addWin(dayRewardCaches.get("win"));
        Bukkit.getPlayer(name).sendMessage(I18n.inst().getStrAndHeader("win").replace("%amount%", String.valueOf(point)));
        PmpAPI.performCommand(name, this.winCommands);
    }

    /**
     * Subtracts the fixed del amount with no lower bound, unlike flee, so points can become
     * negative here.
     */
    public void lose(String name) {
        PlayerData.PLAYER_DATA.get(name).setPoint(PlayerData.PLAYER_DATA.get(name).getPoint() - delPoint);
        PlayerData.PLAYER_DATA.get(name).addLose(dayRewardCaches.get("lose"));
        Bukkit.getPlayer(name).sendMessage(I18n.inst().getStrAndHeader("lose").replace("%amount%", String.valueOf(delPoint)));
        PmpAPI.performCommand(name, this.loseCommands);
    }

    public void draw(String name) {
        Bukkit.getPlayer(name).sendMessage(I18n.inst().getStrAndHeader("draw"));
    }

    /**
     * flee is true for the player who fled and false for the opponent, which only changes the
     * message key. Both are charged delPoint, floored at zero. A player absent from the
     * PLAYER_DATA cache is loaded through the data interface, updated and saved straight away.
     */
    public void flee(String name, boolean flee) {
        Player p = Bukkit.getPlayer(name);
        if (p != null && p.isOnline())
            p.sendMessage(I18n.inst().getStrAndHeader(flee ? "flee" : "other-flee").replace("%amount%", String.valueOf(delPoint)));
        if (PlayerData.PLAYER_DATA.containsKey(name)) {
            int np = PlayerData.PLAYER_DATA.get(name).getPoint() - delPoint;
            np = Math.max(np, 0);
            PlayerData.PLAYER_DATA.get(name).setPoint(np);
            PlayerData.PLAYER_DATA.get(name).addLose(dayRewardCaches.get("lose"));
        } else {
            PlayerData pd = PixelmonPvpPlugin.getInstance().getDataInterface().get(name);
            int np = pd.getPoint() - delPoint;
            np = Math.max(np, 0);
            pd.setPoint(np);
            pd.addLose(dayRewardCaches.get("lose"));
            pd.save();
        }
        PmpAPI.performCommand(name, this.loseCommands);
    }

    private void sendMatchTitle() {
        for (String name : matchs) {
            Player player = Bukkit.getPlayer(name);
            if (player != null && player.isOnline()) {
                // The title stays for 40 ticks with no fade in or out, and reports the current
                // queue size.
                player.sendTitle(PixelmonPvpPlugin.getString("Title.matching.main"), PixelmonPvpPlugin.getString("Title.matching.sub").replace("%amount%", String.valueOf(this.matchs.size())), 0, 40, 0);
            }
        }
    }

    /**
     * Awards the value of the largest threshold strictly below the point gap, or addPoint if none
     * is below it. With pointLimit {100:15, 200:10} and addPoint 20, points 1500 and 1320 give a
     * gap of 180. Only 100 qualifies, so the result is 15. A gap of exactly 100 gives 20.
     */
    public int getLimitPoint(int p1, int p2) {
        int result = addPoint;
        int min = Math.min(p1, p2);
        int max = Math.max(p1, p2);
        int now = max - min;
        int temp = 0;
        for (Map.Entry<Integer, Integer> entry : pointLimit.entrySet())
            if (now > entry.getKey() && entry.getKey() > temp) {
                result = entry.getValue();
                temp = entry.getKey();
            }


        return result;
    }

    /**
     * Same selection as getLimitPoint, but the gap is between the two team sums. For example,
     * (800+700) against (600+500) gives a gap of 400.
     */
    public int getDoubleLimitPoint(int p1, int p2, int p3, int p4) {
        int result = addPoint;
        int min = Math.min((p1 + p2), (p3 + p4));
        int max = Math.max((p1 + p2), (p3 + p4));
        int now = max - min;
        int temp = 0;
        for (Map.Entry<Integer, Integer> entry : pointLimit.entrySet())
            if (now > entry.getKey() && entry.getKey() > temp) {
                result = entry.getValue();
                temp = entry.getKey();
            }


        return result;
    }
}
