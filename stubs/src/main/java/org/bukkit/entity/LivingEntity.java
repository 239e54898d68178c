// Stand-in for the Bukkit API of the host server (Spigot 1.12.2): only the members this project calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
