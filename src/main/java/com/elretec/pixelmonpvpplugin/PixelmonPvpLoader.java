/*
 * Starts the plugin in one pass: it loads the language named in config, picks MySQL or YAML
 * storage, registers the default team conditions, and wires up the pmp command, both listeners and
 * any optional hooks. It then schedules the recurring work. A synchronous task runs each second:
 * it drains arena delays, matches queued players and hands today's date to every cached player so
 * their day counters can roll over. Asynchronous tasks run ResetTask every minute and refresh the
 * leaderboard every five minutes. Each construction registers a new set of listeners and timers.
 */
package com.elretec.pixelmonpvpplugin;

import com.elretec.pixelmonpvpplugin.api.battle.clause.condition.ConditionManager;
import com.elretec.pixelmonpvpplugin.command.PixelmonPvpCommand;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.execute.sub.MySQLData;
import com.elretec.pixelmonpvpplugin.data.execute.sub.YamlData;
import com.elretec.pixelmonpvpplugin.hook.LeaderBoardHook;
import com.elretec.pixelmonpvpplugin.hook.PlaceholderHook;
import com.elretec.pixelmonpvpplugin.i18n.I18n;
import com.elretec.pixelmonpvpplugin.listener.PixelmonListener;
import com.elretec.pixelmonpvpplugin.listener.PlayerListener;
import com.elretec.pixelmonpvpplugin.task.ResetTask;
import com.elretec.pixelmonpvpplugin.task.TopTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;

/**
 * 插件启动：语言、数据存储、条件、排行榜、命令、监听器、挂钩与定时任务
 */
public class PixelmonPvpLoader {

    public PixelmonPvpLoader(PixelmonPvpPlugin plugin) {
        new I18n(plugin.getConfig().getString("language", "zh_CN"));
        // save-option.type: yaml 或 mysql
        if ("mysql".equalsIgnoreCase(plugin.getConfig().getString("save-option.type"))) {
            plugin.setDataInterface(new MySQLData());
        } else {
            plugin.setDataInterface(new YamlData());
        }
        new ConditionManager().registerDefaultCondition();
        new TopTask();

        plugin.getCommand("pmp").setExecutor(new PixelmonPvpCommand(plugin));
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), plugin);
        Bukkit.getPluginManager().registerEvents(new PixelmonListener(), plugin);
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook().register();
        }
        if (Bukkit.getPluginManager().getPlugin("ajLeaderboards") != null) {
            new LeaderBoardHook();
        }

        // 每秒：延迟队列、匹配，新的一天重置每日次数与奖励
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            plugin.getBattleCenter().checkDelay();
            plugin.getBattleCenter().match();
            String today = dayFormat.format(new Date());
            PlayerData.PLAYER_DATA.values().forEach(playerData -> playerData.checkDayRewardDate(today));
        }, 20L, 20L);
        // 每分钟检查重置日期，每五分钟刷新排行榜
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new ResetTask(), 20L, 1200L);
        // The first refresh runs after one tick, while the first ResetTask run waits twenty ticks.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> TopTask.inst().resetTop(), 1L, 6000L);
    }
}
