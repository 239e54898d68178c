/*
 * Applies the plugin's rules to players through Bukkit events and looks after each player's cached
 * data while they are online. On join, leftover battle and queue entries are cleared. A repeating
 * task then waits until the data interface reports the player's record unlocked, or a configured
 * retry limit is passed, before caching and locking it; on quit the cached PlayerData is removed
 * and saved. While a player is in a battle, config switches decide whether interactions, commands
 * and item pickups are blocked, and teleports are always refused. Death or quit inside a tracked
 * battle raises PmpBattleFleeEvent, which ends the container with the fleeing side losing. The
 * spectate GUI and the chat prefix placeholder are handled here too.
 */
package com.elretec.pixelmonpvpplugin.listener;

import com.aystudio.core.bukkit.thread.BlankThread;
import com.aystudio.core.bukkit.thread.ThreadProcessor;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;
import com.elretec.pixelmonpvpplugin.api.enums.BattleResult;
import com.elretec.pixelmonpvpplugin.api.event.PmpBattleFleeEvent;
import com.elretec.pixelmonpvpplugin.api.event.PmpJoinCommandEvent;
import com.elretec.pixelmonpvpplugin.data.battle.WatchGui;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.exception.ExceptionRecord;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.pixelmonmod.pixelmon.battles.BattleRegistry;
import com.pixelmonmod.pixelmon.battles.controller.BattleControllerBase;
import com.pixelmonmod.pixelmon.battles.controller.participants.PixelmonWrapper;
import com.pixelmonmod.pixelmon.battles.controller.participants.Spectator;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonInGui;
import com.pixelmonmod.pixelmon.util.PixelmonPlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener {

    /**
     * Taken once in the constructor, so the listener must be created after the plugin instance is
     * available.
     */
    private final PixelmonPvpPlugin INSTANCE;

    private final HashMap<String, Long> DELAY_MAP = new HashMap<>();


    public PlayerListener() {
        this.INSTANCE = PixelmonPvpPlugin.getInstance();
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        long current = DELAY_MAP.getOrDefault(player.getName(), 0L);
        // Stores, for each player, a time 10 seconds ahead; the time is only renewed once the
        // previous one has passed.
        if (System.currentTimeMillis() >= current) {
            DELAY_MAP.put(player.getName(), System.currentTimeMillis() + 10000L);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        String name = e.getPlayer().getName();
        // Clears entries left over from an earlier session first, so a player who rejoins is not
        // still counted as being in a battle or queue.
        PixelmonPvpPlugin.getBattleManager().removeAll(name);
        PixelmonPvpPlugin.getBattleManager().remove(name);
        INSTANCE.getBattleCenter().removePlayer(name);

        // 读取 - 玩家数据
        if (INSTANCE.getConfig().getBoolean("save-option.pull-message")) {
            e.getPlayer().sendMessage(I18n.inst().getStrAndHeader("pull_starting"));
        }

        // Retries until the data is no longer locked or the player has left. The task stops itself
        // in every branch that finishes; a read that fails throws and leaves it running.
        ThreadProcessor.crateTask(INSTANCE, new BlankThread(10) {

            // Number of checks that found the record locked. With save-option.time-out set to 5,
            // the sixth locked check forces the load.
            private int count;

            @Override
            public void run() {
                Player player = e.getPlayer();
                // A player who has already left stops the task without any data being loaded.
                if (player != null && player.isOnline()) {
                    // 执行读取
                    if (!INSTANCE.getDataInterface().isLocked(player)) {
                        loadData(player);
                        // Cancelled straight after loading, so the data is read only once per
                        // join.
                        cancel();
                    } else {
                        // 数据被锁定时重试，超过一定次数后强制读取.
                        count++;
                        if (count > INSTANCE.getConfig().getInt("save-option.time-out")) {
                            // 强制读取
                            loadData(player);
                            cancel();
                        }
                    }
                } else {
                    cancel();
                }
            }
        });

        if (e.getPlayer().hasPermission("pmp.error.notify")) {
            // Each recorded container load exception is sent to players who have the notify
            // permission.
            ExceptionRecord.RECORDS.forEach((k, v) -> {
                e.getPlayer().sendMessage("§cPixelmonPvp§f Container " + k + " load exception, record: " + v);
            });
        }

    }

    @EventHandler
    public void onPmpJoinCommand(PmpJoinCommandEvent event) {
        // 如果没有读取数据，阻止玩家继续加入.
        if (!PlayerData.PLAYER_DATA.containsKey(event.getPlayer().getName())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(I18n.inst().getStrAndHeader("wrong_data"));
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        // Only right-clicks are blocked; left-clicks pass through.
        if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            if (INSTANCE.getConfig().getBoolean("Configs.interact") && PmpAPI.inBattle(e.getPlayer().getName())) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(I18n.inst().getStrAndHeader("in-battle"));
            }
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
        if (INSTANCE.getConfig().getBoolean("Configs.interact") && PmpAPI.inBattle(e.getPlayer().getName())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(I18n.inst().getStrAndHeader("in-battle"));
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        // Commands beginning with "/pmp " are never restricted, nor are commands that are already
        // cancelled or any command while the feature is off. A bare "/pmp" with no space does not
        // match this prefix.
        if (e.getMessage().startsWith("/pmp ") || e.isCancelled() || !INSTANCE.getConfig().getBoolean("Configs.command")) {
            return;
        }
        String name = e.getPlayer().getName();
        // Restrictions apply only when the battle center has an option for the player, and that
        // option judges the full command text.
        if (PmpAPI.inBattle(name) && INSTANCE.getBattleCenter().getBattleOptionByPlayer(name) != null) {
            if (!INSTANCE.getBattleCenter().getBattleOptionByPlayer(name).allowCommand(e.getMessage())) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(I18n.inst().getStrAndHeader("in-battle"));
            }
        }
    }

    @EventHandler
    public void onPlayerPickUp(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            // Only players are checked; other entities picking up items are left alone.
            if (INSTANCE.getConfig().getBoolean("Configs.pickup") && PmpAPI.inBattle(e.getEntity().getName())) e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        // Dying during a tracked battle is handled the same way as fleeing.
        if (PixelmonPvpPlugin.getBattleManager().hasPlayer(e.getEntity().getName())) {
            Bukkit.getPluginManager().callEvent(new PmpBattleFleeEvent(e.getEntity()));
        }
    }

    /**
     * HIGHEST priority makes this run after quit handlers with lower priority.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if (PlayerData.PLAYER_DATA.containsKey(player.getName())) {
            // The entry is removed before it is saved, so later lookups such as the chat handler
            // no longer find it.
            PlayerData.PLAYER_DATA.remove(player.getName()).save(false);
        }
        if (PixelmonPvpPlugin.getBattleManager().hasPlayer(player.getName())) {
            Bukkit.getPluginManager().callEvent(new PmpBattleFleeEvent(player));
        } else {
            // When the player is not in a tracked battle, queue and battle manager entries are
            // cleared here directly.
            INSTANCE.getBattleCenter().removePlayer(player);
            PixelmonPvpPlugin.getBattleManager().removeAll(player.getName());
            PixelmonPvpPlugin.getBattleManager().remove(player.getName());
        }
    }

    @EventHandler
    public void onPlayerFlee(PmpBattleFleeEvent event) {
        String name = event.getPlayer().getName();
        BattleContainer bc = PixelmonPvpPlugin.getBattleManager().getPlayerBattleContainer(name);
        // The callers in this file fire the flee event only after hasPlayer succeeds, so a
        // container is expected here. A team-one player who flees gives team one FLEE and team two
        // VICTORY.
        boolean teamOne = bc.isOneTeam(name);
        bc.end(teamOne ? BattleResult.FLEE : BattleResult.VICTORY, teamOne ? BattleResult.VICTORY : BattleResult.FLEE, new ArrayList<>());
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        if (PixelmonPvpPlugin.getBattleManager().hasPlayer(e.getPlayer().getName())) {
            // Every teleport is refused while the battle manager holds the player, whatever its
            // cause.
            e.setCancelled(true);
            e.getPlayer().sendMessage(I18n.inst().getStrAndHeader("not-allow-teleport"));
        }
    }

    /**
     * MONITOR with ignoreCancelled runs this after all other handlers, and only on chat messages
     * that were not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        if (e.getFormat().contains("{pmp_prefix}")) {
            Player player = e.getPlayer();
            // One lookup, so a quit on the main thread between two lookups cannot leave null.
            PlayerData playerData = PlayerData.PLAYER_DATA.get(player.getName());
            if (playerData != null) {
                // Every '&' in the level text becomes '§' through a plain replace; players with no
                // cached data get an empty prefix.
                e.setFormat(e.getFormat().replace("{pmp_prefix}", playerData.getLevel().replace("&", "§")));
            } else {
                e.setFormat(e.getFormat().replace("{pmp_prefix}", ""));
            }
        }
    }

    /**
     * 加载数据的函数
     *
     * @param player 玩家
     */
    private void loadData(Player player) {
        // Caches the record and then marks it locked, which is the flag the join task polls.
        PlayerData.PLAYER_DATA.put(player.getName(), INSTANCE.getDataInterface().get(player.getName()));
        INSTANCE.getDataInterface().setLocked(player, true);
        if (INSTANCE.getConfig().getBoolean("save-option.pull-message")) {
            player.sendMessage(I18n.inst().getStrAndHeader("pull_success"));
        }
    }

    /**
     * 观战界面中的物品不可拿走。点击比赛头颅观战：左键观战一队，Shift + 左键观战二队；空格无反应。
     */
    @EventHandler
    public void onWatchGuiClick(InventoryClickEvent e) {
        if (!WatchGui.isWatchGui(e.getInventory())) {
            return;
        }
        // Cancelled before the slot is checked, so no item can be taken from the GUI, even through
        // slots that hold no battle.
        e.setCancelled(true);
        BattleContainer container = WatchGui.getBattle(e.getRawSlot());
        if (container == null) {
            return;
        }
        // The first name of the chosen team is the one watched: a plain click picks team one and a
        // Shift-click picks team two.
        String watched = (e.isShiftClick() ? container.getTeam2() : container.getTeam1())[0];
        // The Pixelmon battle is found through that player; null means the player is not in one,
        // and nothing happens.
        BattleControllerBase bc = BattleRegistry.getBattle(PixelmonPlayerUtils.getUniquePlayerStartingWith(watched));
        if (bc != null) {
            Spectator spectator = new Spectator(PixelmonPlayerUtils.getUniquePlayerStartingWith(e.getWhoClicked().getName()), watched);
            bc.addSpectator(spectator);
            // Sends the watched player's current Pokémon so the spectator's view starts filled in.
            bc.getPlayers().stream().filter(pp -> pp.getDisplayName().equals(watched)).findFirst()
                    .ifPresent(pp -> spectator.sendBattlingPokemon(convertToGui(pp.controlledPokemon)));
        }
    }

    private PixelmonInGui[] convertToGui(List<PixelmonWrapper> pokemon) {
        // One GUI entry per wrapper, in the same order as the list.
        PixelmonInGui[] data = new PixelmonInGui[pokemon.size()];
        for (int i = 0; i < pokemon.size(); i++) {
            data[i] = new PixelmonInGui(pokemon.get(i));
        }
        return data;
    }

}
