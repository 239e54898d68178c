/*
 * Resets plugin data at most once per configured date. Each run formats today as yyyy-MM-dd. If
 * the main config's reset-option.date list holds that date and resetDate.yml's list does not, it
 * records the date, calls the data interface's reset and saves the file. The recorded list is what
 * stops repeated runs on the same day from resetting again.
 */
package com.elretec.pixelmonpvpplugin.task;

import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ResetTask implements Runnable {
    private final FileConfiguration resetDateConfig;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public ResetTask() {
        PixelmonPvpPlugin.getInstance().saveResource("resetDate.yml", "resetDate.yml");
        File file = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "resetDate.yml");
        resetDateConfig = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public synchronized void run() {
        synchronized (resetDateConfig) {
            String today = sdf.format(new Date());
            if (PixelmonPvpPlugin.getInstance().getConfig().getStringList("reset-option.date").contains(today) && !resetDateConfig.getStringList("list").contains(today)) {
                List<String> list = resetDateConfig.getStringList("list");
                list.add(today);
                resetDateConfig.set("list", list);
                PixelmonPvpPlugin.getInstance().getDataInterface().reset();
                File file = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "resetDate.yml");
                try {
                    // If saving fails the error is only logged, but today stays in the in-memory
                    // list, so later runs in this session still skip it.
                    resetDateConfig.save(file);
                } catch (IOException e) {
                    PixelmonPvpPlugin.getInstance().getLogger().info(e.toString());
                }
            }
        }
    }
}
