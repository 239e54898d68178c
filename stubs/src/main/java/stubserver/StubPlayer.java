// Stand-in for the host server (a Forge+Bukkit 1.12.2 server): a small implementation of the Bukkit API for the example and the tests.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;

/**
 * An online player with its Forge entity. It keeps what it was sent: chat lines, titles
 * ("title|subtitle"), chat components and the inventory it has open. The methods below the Bukkit
 * ones are what the player does, each firing its event.
 */
public class StubPlayer implements Player {
    private final StubServer server;
    private final String name;
    private final UUID uuid;
    private final World world;
    private final EntityPlayerMP handle;
    private final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<BaseComponent> components = new ArrayList<>();
    private Inventory openInventory;
    private boolean online = true;

    StubPlayer(StubServer server, String name, UUID uuid, World world) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.world = world;
        this.handle = new EntityPlayerMP(uuid, name);
    }

    /** The Forge entity of this player. */
    public EntityPlayerMP getHandle() {
        return handle;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                components.add(component);
            }
        };
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    @Override
    public void closeInventory() {
        openInventory = null;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + "|" + subtitle);
    }

    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            server.callEvent(event);
            if (!event.isCancelled()) {
                server.dispatchCommand(this, message.substring(1));
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
            server.callEvent(event);
            if (!event.isCancelled()) {
                server.broadcastMessage(String.format(event.getFormat(), name, message));
            }
        }
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    /** Logs out: PlayerQuitEvent is fired while the player is still online, then it is gone. */
    public void quit() {
        server.callEvent(new PlayerQuitEvent(this));
        online = false;
        server.remove(this);
    }

    public void die() {
        server.callEvent(new PlayerDeathEvent(this));
    }

    public PlayerTeleportEvent teleport() {
        return server.fire(new PlayerTeleportEvent(this));
    }

    public PlayerInteractEvent interact(Action action) {
        return server.fire(new PlayerInteractEvent(this, action));
    }

    public PlayerInteractEntityEvent interactEntity() {
        return server.fire(new PlayerInteractEntityEvent(this));
    }

    public EntityPickupItemEvent pickup() {
        return server.fire(new EntityPickupItemEvent(this));
    }

    /** A left click on a slot of the open inventory, with shift or not. */
    public InventoryClickEvent click(int slot, boolean shift) {
        return server.fire(new InventoryClickEvent(this, openInventory, slot, shift));
    }
}
