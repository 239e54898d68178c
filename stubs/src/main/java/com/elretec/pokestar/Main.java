// Stand-in for PokeStar, a plugin beside this one on the server: only the members this project calls.
package com.elretec.pokestar;

import com.elretec.pokestar.api.PokeStarAPI;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** The plugin named PokeStar: each species' star, read from its config.yml ("Species: star"). */
public class Main extends JavaPlugin {
    private static PokeStarAPI api;

    @Override
    public void onEnable() {
        api = new PokeStarAPI(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
    }

    public static PokeStarAPI getPokeStarAPI() {
        return api;
    }
}
