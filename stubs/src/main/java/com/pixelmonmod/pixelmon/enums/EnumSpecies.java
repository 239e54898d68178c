// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.enums;

/** A few species, each with its name, its Chinese name and whether it is legendary. */
public enum EnumSpecies {
    Bulbasaur("妙蛙种子", false), Charmander("小火龙", false), Squirtle("杰尼龟", false), Pikachu("皮卡丘", false),
    Rattata("小拉达", false), Vulpix("六尾", false), Eevee("伊布", false), Mewtwo("超梦", true), Mew("梦幻", true),
    Lugia("洛奇亚", true);

    public final String name;
    private final String localizedName;
    private final boolean legendary;

    EnumSpecies(String localizedName, boolean legendary) {
        this.name = name();
        this.localizedName = localizedName;
        this.legendary = legendary;
    }

    public static boolean hasPokemon(String name) {
        for (EnumSpecies species : values()) {
            if (species.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public boolean isLegendary() {
        return legendary;
    }
}
