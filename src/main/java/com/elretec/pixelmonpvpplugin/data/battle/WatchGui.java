/*
 * Shows ongoing battles in one shared 54-slot inventory that a repeating task rebuilds every 40
 * ticks, starting when the object is created. The battles list is filled in the same order as the
 * icons, so a clicked slot number serves as an index into it. open creates the single instance on
 * first use, and isWatchGui and getBattle let click handling recognise the inventory and find the
 * chosen battle.
 */
package com.elretec.pixelmonpvpplugin.data.battle;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.api.battle.BattleContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WatchGui {
    /**
     * The single shared instance, null until the first call to open.
     */
    private static WatchGui watchGui;

    private final Inventory inv;
    private final List<BattleContainer> battles = new ArrayList<>();

    public WatchGui() {
        // The "WatchGuiTitle" config key must exist; "&" is turned into the "§" colour-code
        // prefix.
        inv = Bukkit.createInventory(null, 54, PixelmonPvpPlugin.getInstance().getConfig().getString("WatchGuiTitle").replace("&", "§"));
        // First runs after 40 ticks and then every 40 ticks, on the server thread.
        Bukkit.getScheduler().runTaskTimer(PixelmonPvpPlugin.getInstance(), () -> {
            inv.clear();
            // Clearing both together keeps the icons and the battles list aligned.
            battles.clear();
            HashMap<String, BattleContainer> allBattles = PixelmonPvpPlugin.getBattleManager().getAllBattle();
            for (Map.Entry<String, BattleContainer> entry : allBattles.entrySet()) {
                String team1 = this.format(entry.getValue().getTeam1());
                String team2 = this.format(entry.getValue().getTeam2());
                // Damage value 3 of SKULL_ITEM is the player head.
                ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                ItemMeta im = item.getItemMeta();
                im.setDisplayName("§f" + team1 + " §e对战 §f" + team2);
                List<String> lores = new ArrayList<>();
                lores.add("§b");
                lores.add(" §a左键点击观战: §f" + team1);
                lores.add(" §bShift + 左键观战: §f" + team2);
                lores.add("§e");
                im.setLore(lores);
                item.setItemMeta(im);
                inv.addItem(item);
                battles.add(entry.getValue());
            }
        }, 40L, 40L);
    }

    /**
     * Shows one or two names in braces, e.g. {A, B}; any other team size shows "无".
     */
    private String format(String[] team) {
        if (team.length == 1) {
            return "{" + team[0] + "}";
        } else if (team.length == 2) {
            return "{" + team[0] + ", " + team[1] + "}";
        } else {
            return "无";
        }
    }

    public void openGui(Player p) {
        p.openInventory(inv);
    }

    /**
     * 打开共享的观战界面，首次打开时创建
     * @param page 页码，界面只有一页
     */
    public static void open(Player p, int page) {
        // Creating the instance here also starts its refresh task, so the icons first appear up to
        // 40 ticks after the first open.
        if (watchGui == null) {
            watchGui = new WatchGui();
        }
        watchGui.openGui(p);
    }

    /**
     * 是否为观战界面
     */
    public static boolean isWatchGui(Inventory inventory) {
        return watchGui != null && watchGui.inv == inventory;
    }

    /**
     * 获取观战界面某格对应的比赛，空格返回 null
     */
    public static BattleContainer getBattle(int slot) {
        return watchGui != null && slot >= 0 && slot < watchGui.battles.size() ? watchGui.battles.get(slot) : null;
    }
}
