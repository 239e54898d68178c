/*
 * Handles the plugin's main command by sending the first argument to one handler method per
 * subcommand, and each handler checks its own arguments and replies with messages looked up
 * through I18n. Admin handlers check the pmp.admin permission and do nothing, with no reply, when
 * it is missing. Handlers read and write shared static state: the PlayerData cache, the Rules ban
 * lists, the battle center and battle manager, and the leaderboard arrays in TopTask. The
 * leaderboard page ends with clickable links that run the top subcommand again with the
 * neighbouring page number.
 */
package com.elretec.pixelmonpvpplugin.command;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.PmpAPI;
import com.elretec.pixelmonpvpplugin.api.battle.BattleOption;
import com.elretec.pixelmonpvpplugin.api.enums.EnumData;
import com.elretec.pixelmonpvpplugin.api.event.PmpJoinCommandEvent;
import com.elretec.pixelmonpvpplugin.data.DataContainer;
import com.elretec.pixelmonpvpplugin.data.battle.Rules;
import com.elretec.pixelmonpvpplugin.data.battle.WatchGui;
import com.elretec.pixelmonpvpplugin.data.cache.LevelData;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.elretec.pixelmonpvpplugin.task.TopTask;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PixelmonPvpCommand implements CommandExecutor {
    /**
     * Plugin instance used for config lookups, scheduling async tasks and reaching the data
     * interface.
     */
    private final PixelmonPvpPlugin plugin;
    
    public PixelmonPvpCommand(PixelmonPvpPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // With no arguments the help text is shown. Otherwise args[0] must match a subcommand
        // exactly, case included, and anything unmatched also falls back to help.
        if (args.length == 0) {
            this.sendHelp(sender);
        } else {
            switch (args[0]) {
                case "me":
                    this.me(sender);
                    break;
                case "quit":
                    this.quit(sender);
                    break;
                case "join":
                    this.join(sender, args);
                    break;
                case "set":
                    this.set(sender, args);
                    break;
                case "commands":
                    this.sendCommands(sender);
                    break;
                case "ban":
                    this.ban(sender, args);
                    break;
                case "unban":
                    this.unban(sender, args);
                    break;
                case "stats":
                    this.stats(sender, args);
                    break;
                case "reload":
                    this.reload(sender);
                    break;
                case "resettop":
                    this.resetTop(sender);
                    break;
                case "resetdata":
                    this.resetData(sender);
                    break;
                case "watch":
                    this.watch(sender);
                    break;
                case "top":
                    this.top(sender, args);
                    break;
                default:
                    this.sendHelp(sender);
                    break;
            }
        }
        // Every subcommand answers for itself, so Bukkit prints no usage text after it.
        return true;
    }

    /**
     * Prints the plugin name from the Plugin config key, the first listed author and the version
     * from the plugin description, then the localized help.default text.
     */
    public void sendHelp(CommandSender sender) {
        sender.sendMessage(" ");
        sender.sendMessage("§e" + plugin.getConfig().getString("Plugin") + " 插件详情:");
        sender.sendMessage(" ");
        sender.sendMessage(" §7插件作者: §e" + plugin.getDescription().getAuthors().get(0));
        sender.sendMessage(" §7插件版本: §f" + plugin.getDescription().getVersion());
        sender.sendMessage(" ");
        sender.sendMessage(I18n.inst().getOption("help.default"));
        sender.sendMessage(" ");
    }

    public void sendCommands(CommandSender sender) {
        // Admins get the help.admin list and everyone else gets help.commands, each sent one line
        // per entry.
        String[] commands = I18n.inst().getArrayOption("help." + (sender.hasPermission("pmp.admin")?"admin":"commands")).toArray(new String[0]);
        for (String command : commands) {
            sender.sendMessage(command);
        }
    }

    /**
     * Opens the spectator GUI at page 1 only when Configs.watch is false. A true value sends the
     * deny message, and senders that are not players get no reply.
     */
    public void watch(CommandSender sender) {
        if (plugin.getConfig().getBoolean("Configs.watch")) {
            sender.sendMessage(I18n.inst().getStrAndHeader("watch-deny"));
            return;
        }
        if (sender instanceof Player) {
            WatchGui.open((Player) sender, 1);
        }
    }

    /**
     * Expected form: stats <player> <Win|Lose> <set|add|del> <count>. Each missing or bad argument
     * is reported in that order, and the first problem found stops the handler.
     */
    public void stats(CommandSender sender, String[] args) {
        if (sender.hasPermission("pmp.admin")) {
            if (args.length == 1) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-player-name"));
                return;
            }
            if (args.length == 2) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-type"));
                return;
            }
            // The type is checked before the length check for the action, so EnumData.valueOf
            // later only ever gets Win or Lose.
            if (!"Win".equals(args[2]) && !"Lose".equals(args[2])) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-type"));
                return;
            }
            if (args.length == 3) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-action-type"));
                return;
            }
            if (!"set".equals(args[3]) && !"add".equals(args[3]) && !"del".equals(args[3])) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-action-type"));
                return;
            }
            if (args.length == 4) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-count"));
                return;
            }
            int amount;
            try {
                amount = Integer.parseInt(args[4]);
            } catch (Exception e) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-number"));
                return;
            }
            // Negative counts are refused outright and nothing is changed.
            if (amount >= 0) {
                switch (args[3]) {
                    case "set":
                        PmpAPI.setPlayerData(args[1], EnumData.valueOf(args[2]), amount);
                        break;
                    case "del":
                        // del subtracts and floors at zero, for example current 3, amount 5 gives
                        // max(-2, 0) = 0.
                        int current = plugin.getDataInterface().get(args[1]).getData(EnumData.valueOf(args[2]));
                        current = Math.max(current - amount, 0);
                        PmpAPI.setPlayerData(args[1], EnumData.valueOf(args[2]), current);
                        break;
                    case "add":
                        // add sums the stored value and the amount with no upper bound.
                        PmpAPI.setPlayerData(args[1], EnumData.valueOf(args[2]), plugin.getDataInterface().get(args[1]).getData(EnumData.valueOf(args[2])) + amount);
                        break;
                    default:
                        break;
                }
                // The reply reports the amount typed, not the resulting stored value, and %action%
                // is filled from the localized action-type.<action> entry.
                sender.sendMessage(I18n.inst().getStrAndHeader("set-stats")
                        .replace("%player%", args[1])
                        .replace("%type%", args[2])
                        .replace("%action%", I18n.inst().getOption("action-type." + args[3]))
                        .replace("%amount%", String.valueOf(amount)));
            } else {
                sender.sendMessage(I18n.inst().getStrAndHeader("small-number"));
            }
        }
    }

    /**
     * The type argument is compared with the localized banned-type.player and banned-type.pokemon
     * labels, so the accepted words depend on the language file.
     */
    public void ban(CommandSender sender, String[] args) {
        if (sender.hasPermission("pmp.admin")) {
            if (args.length == 1) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-ban-type"));
                return;
            }
            String playerType = I18n.inst().getOption("banned-type.player");
            String pokemonType = I18n.inst().getOption("banned-type.pokemon");
            if (!playerType.equals(args[1]) && !pokemonType.equals(args[1])) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-type"));
            } else {
                if (args.length == 2) {
                    sender.sendMessage(I18n.inst().getStrAndHeader("need-input-target-name"));
                    return;
                }
                // The same ternary picks Rules.banPlayers for the player label and
                // Rules.banPokemon otherwise. An entry already on the list is reported and not
                // added twice.
                if ((playerType.equals(args[1]) ? Rules.banPlayers : Rules.banPokemon).contains(args[2])) {
                    sender.sendMessage(I18n.inst().getStrAndHeader("on-banned-list")
                            .replace("%type%", args[1]));
                } else {
                    (playerType.equals(args[1]) ? Rules.banPlayers : Rules.banPokemon).add(args[2]);
                    sender.sendMessage(I18n.inst().getStrAndHeader("add-ban-target")
                            .replace("%type%", args[1])
                            .replace("%target%", args[2]));
                    // The ban list is saved only after an entry was actually added.
                    Rules.saveBan();
                }
            }
        }
    }

    /**
     * Mirror of ban: the same localized type labels and the same list selection, but it removes
     * the entry instead of adding it.
     */
    public void unban(CommandSender sender, String[] args) {
        if (sender.hasPermission("pmp.admin")) {
            if (args.length == 1) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-ban-type"));
                return;
            }
            String playerType = I18n.inst().getOption("banned-type.player");
            String pokemonType = I18n.inst().getOption("banned-type.pokemon");
            if (!playerType.equals(args[1]) && !pokemonType.equals(args[1])) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-type"));
            } else {
                if (args.length == 2) {
                    sender.sendMessage(I18n.inst().getStrAndHeader("need-input-target-name"));
                    return;
                }
                if ((playerType.equals(args[1]) ? Rules.banPlayers : Rules.banPokemon).contains(args[2])) {
                    (playerType.equals(args[1]) ? Rules.banPlayers : Rules.banPokemon).remove(args[2]);
                    sender.sendMessage(I18n.inst().getStrAndHeader("remove-ban-target")
                            .replace("%type%", args[1])
                            .replace("%target%", args[2]));
                    // Saved only when an entry was actually removed. A name not on the list is
                    // reported instead.
                    Rules.saveBan();
                } else {
                    sender.sendMessage(I18n.inst().getStrAndHeader("not-on-banned-list")
                            .replace("%type%", args[1]));
                }
            }
        }
    }

    /**
     * Shows the sender's own stats from the PlayerData cache, looked up by sender name. A sender
     * with no cached entry gets the wrong_data message.
     */
    public void me(CommandSender sender) {
        if (PlayerData.PLAYER_DATA.containsKey(sender.getName())) {
            int point = PlayerData.PLAYER_DATA.get(sender.getName()).getPoint();
            int win = PlayerData.PLAYER_DATA.get(sender.getName()).getWin();
            int lose = PlayerData.PLAYER_DATA.get(sender.getName()).getLose();
            LevelData levelData = PmpAPI.getLevelData(point);
            double sl = 0;
            // The win rate stays 0 when there are no wins, which also avoids 0/0 when win and lose
            // are both zero. For example win 3, lose 1 gives 3/4*100 = 75.00.
            if (win > 0) {
                sl = (win * 1D / (win + lose) * 100D);
            }
            // When levelData.next is null the player is at the highest level, and both next-level
            // placeholders show the localized placeholder.max text.
            String maxStr = I18n.inst().getOption("placeholder.max");
            for (String message : I18n.inst().getArrayOption("me")) {
                // The & to § swap runs after all other replacements, so colour codes inside
                // substituted values are converted too.
                sender.sendMessage(message
                        .replace("%win%", String.valueOf(win))
                        .replace("%lose%", String.valueOf(lose))
                        .replace("%level%", levelData.getPrefix())
                        .replace("%points%", String.valueOf(point))
                        .replace("%sl%", String.format("%.2f", sl))
                        .replace("%next_level_point%", levelData.next == null ? maxStr : String.valueOf(levelData.next.getPoint()))
                        .replace("%next_level_need%", levelData.next == null ? maxStr : String.valueOf(levelData.next.getPoint() - point))
                        .replace("&", "§"));
            }
        } else {
            sender.sendMessage(I18n.inst().getStrAndHeader("wrong_data"));
        }
    }

    public void quit(CommandSender sender) {
        // Leaving is allowed only while the player is waiting in the battle center. Once the
        // battle manager also holds the name, the battle has begun and quitting is refused.
        if (PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(sender.getName())) {
            if (PixelmonPvpPlugin.getBattleManager().hasPlayer(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("battle-started"));
            } else {
                PixelmonPvpPlugin.getInstance().getBattleCenter().removePlayer((Player)sender);
            }
        } else {
            sender.sendMessage(I18n.inst().getStrAndHeader("not-in-match"));
        }
    }

    /**
     * Senders that are not players get no reply. An empty battle center or a player already queued
     * stops the join with a message.
     */
    public void join(CommandSender sender, String[] args) {
        if (sender instanceof Player) {
            if (PixelmonPvpPlugin.getInstance().getBattleCenter().getSize() == 0) {
                sender.sendMessage(I18n.inst().getStrAndHeader("not-have-battle-center"));
                return;
            }
            if (PixelmonPvpPlugin.getInstance().getBattleCenter().hasPlayer(sender.getName())) {
                sender.sendMessage(I18n.inst().getStrAndHeader("in-match"));
                return;
            }
            // A random option is the default and is replaced by the named option when an argument
            // is given. A name that resolves to null, or a disabled option, gets the
            // wrong-battle-option message.
            BattleOption option = PixelmonPvpPlugin.getInstance().getBattleCenter().randomBattleOption();
            if (args.length > 1) {
                option = PixelmonPvpPlugin.getInstance().getBattleCenter().getBattleOption(args[1]);
            }
            if (option != null && option.isEnabled()) {
                // PmpJoinCommandEvent is fired first so listeners can cancel the join before
                // option.onJoinPmp runs.
                PmpJoinCommandEvent join = new PmpJoinCommandEvent((Player) sender, option);
                Bukkit.getPluginManager().callEvent(join);
                if (join.isCancelled()) {
                    return;
                }
                option.onJoinPmp(join);
            } else {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-battle-option"));
            }
        }
    }

    /**
     * Sets a player's points: set <player> <points>. The player must be online, found by
     * Bukkit.getPlayer from the given name.
     */
    public void set(CommandSender sender, String[] args) {
        if (sender.hasPermission("pmp.admin")) {
            if (args.length == 1) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-player-name"));
                return;
            }
            if (args.length == 2) {
                sender.sendMessage(I18n.inst().getStrAndHeader("need-input-count"));
                return;
            }

            Player p = Bukkit.getPlayer(args[1]);
            if (p == null || !p.isOnline()) {
                sender.sendMessage(I18n.inst().getStrAndHeader("player-offline"));
                return;
            }
            int amount;
            try {
                amount = Integer.parseInt(args[2]);
            } catch (Exception e) {
                sender.sendMessage(I18n.inst().getStrAndHeader("wrong-number"));
                return;
            }

            // Negative values are clamped, so -5 becomes 0.
            amount = Math.max(amount, 0);

            // Writes straight into the PlayerData cache entry under the online player's name.
            PlayerData.PLAYER_DATA.get(p.getName()).setPoint(amount);

            sender.sendMessage(I18n.inst().getStrAndHeader("set-point"));

        }
    }

    public void resetTop(CommandSender sender) {
        if (sender.hasPermission("pmp.admin")) {
            // The recount runs on an async task 5 ticks later, and the sender gets a message
            // before and after TopTask.resetTop.
            Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
                sender.sendMessage(I18n.inst().getStrAndHeader("calculating"));
                TopTask.inst().resetTop();
                sender.sendMessage(I18n.inst().getStrAndHeader("calculation-ends"));
            }, 5L);
        }
    }

    public void resetData(CommandSender sender) {
        if (sender.hasPermission("pmp.admin")) {
            // The data reset runs asynchronously after 5 ticks, as in resetTop.
            Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
                sender.sendMessage(I18n.inst().getStrAndHeader("start-reset"));
                PixelmonPvpPlugin.getInstance().getDataInterface().reset();
                sender.sendMessage(I18n.inst().getStrAndHeader("reset-ends"));
            }, 5L);
        }
    }

    public void reload(CommandSender sender) {
        if (sender.hasPermission("pmp.admin")) {
            // Reloads the configuration through the plugin instance, then confirms to the sender.
            PixelmonPvpPlugin.getInstance().loadConfig();
            sender.sendMessage(I18n.inst().getStrAndHeader("reload"));
        }
    }

    /**
     * Shows one leaderboard page of top.count rows from the parallel name, level and point arrays
     * in TopTask, all indexed by rank - 1.
     */
    @SuppressWarnings("deprecation")
    public void top(CommandSender sender, String[] args) {
        String[] top = TopTask.inst().getTopNames();
        String[] levels = TopTask.inst().getTopLevels();
        int[] points = TopTask.inst().getTopPoints();
        // maxPage is a ceiling division. For example 25 entries with count 10 give 2 + 1 = 3
        // pages, and 20 entries give exactly 2.
        int page = 1, count = PixelmonPvpPlugin.getInstance().getConfig().getInt("top.count"), maxPage = top.length / count + (top.length%count ==0?0:1);
        if (args.length > 1) {
            try {
                // A page argument that is not a number is ignored and page stays 1.
                page = Integer.parseInt(args[1]);
            } catch (Exception ignored) {
            }
        }
        // Clamps the page into 1..maxPage, so 5 with maxPage 3 becomes 3. With no entries maxPage
        // is 0 and the result is still 1.
        page = Math.max(1, Math.min(page, maxPage));

        sender.sendMessage(PixelmonPvpPlugin.getString("top.start"));
        // Always prints count rows. Slots past the array end, or holding an empty or null name,
        // get a placeholder row so the page keeps its height.
        for (int z=(page-1)*count;z<page*count;z++) {
            if (z < top.length && !"".equals(top[z]) && top[z] != null) {
                // When debug mode is on, each filled row's raw format and values are logged to the
                // console.
                if (DataContainer.debugMode) {
                    PixelmonPvpPlugin.getInstance().getConsoleLogger().log("=========================");
                    PixelmonPvpPlugin.getInstance().getConsoleLogger().log("Top.format: " + PixelmonPvpPlugin.getString("top.format"));
                    PixelmonPvpPlugin.getInstance().getConsoleLogger().log("Top.Name: " + top[z]);
                    PixelmonPvpPlugin.getInstance().getConsoleLogger().log("Top.Level: " + levels[z]);
                    PixelmonPvpPlugin.getInstance().getConsoleLogger().log("Top.Name: " + points[z]);
                }
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PixelmonPvpPlugin.getString("top.format")
                        .replace("%top%", String.valueOf(z + 1))
                        .replace("%name%", top[z])
                        .replace("%level%", levels[z])
                        .replace("%point%", String.valueOf(points[z]))
                ));
            } else {
                // Placeholder row keeps the rank number and fills name, level and points with a
                // fixed text.
                sender.sendMessage(PixelmonPvpPlugin.getString("top.format")
                        .replace("%top%", String.valueOf(z + 1))
                        .replace("%name%", "无")
                        .replace("%level%", "无")
                        .replace("%point%", "无")
                );
            }
        }

        String end = PixelmonPvpPlugin.getString("top.end");
        // top.end is split on the literal {extra} marker. A segment that is exactly %up% or %down%
        // becomes a clickable link, and any other segment becomes plain text.
        String[] split = end.split("\\{extra}");
        TextComponent textComponent = new TextComponent();
        for (int i = 0; i < split.length; i++) {
            switch (split[i]) {
                case "%up%":
                    // The previous-page link runs top with page - 1. From page 1 that is top 0,
                    // which the clamp above turns back into page 1.
                    textComponent.addExtra(this.buildTextComponent(I18n.inst().getOption("top.up"), "/pixelmonpvp:pmp top " + (page - 1)));
                    break;
                case "%down%":
                    // The next-page link runs top with page + 1, which the clamp caps at maxPage
                    // on the last page.
                    textComponent.addExtra(this.buildTextComponent(I18n.inst().getOption("top.down"), "/pixelmonpvp:pmp top " + (page + 1)));
                    break;
                default:
                    textComponent.addExtra(split[i]);
                    break;
            }
            // The localized top.extra text is put back between segments where each {extra} marker
            // stood. For example "A{extra}%up%" yields A, extra, then the up link.
            if (i + 1 != split.length) {
                textComponent.addExtra(I18n.inst().getOption("top.extra"));
            }
        }
        // Sent through the spigot API because the message carries click events that a plain string
        // cannot hold.
        sender.spigot().sendMessage(textComponent);
    }

    /**
     * Wraps the text in a component whose click runs the given command as if the player had typed
     * it.
     */
    private TextComponent buildTextComponent(String text, String command) {
        TextComponent textComponent = new TextComponent(text);
        textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return textComponent;
    }
}
