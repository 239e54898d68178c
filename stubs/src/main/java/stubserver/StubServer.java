// Stand-in for the host server (a Forge+Bukkit 1.12.2 server): a small implementation of the Bukkit API for the example and the tests.
package stubserver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.pixelmonmod.pixelmon.Pixelmon;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server: its plugins (data folders under root/plugins), their commands and listeners, a
 * scheduler that runs every task, sync or async, when the server ticks, the online players and one
 * world. Every command line it runs is kept in commandLog.
 */
public class StubServer implements Server, PluginManager, BukkitScheduler, ItemFactory {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    private final File root;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StubPlayer> players = new LinkedHashMap<>();
    private final StubWorld world = new StubWorld("world", this);
    private final StubConsole console = new StubConsole();
    public final List<String> commandLog = new ArrayList<>();
    private long currentTick;

    public StubServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
        Pixelmon.onServerStart();
    }

    /** Loads the plugin that the description names from the class loader, and calls its onLoad. */
    public JavaPlugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        for (String name : description.getCommands()) {
            commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
        }
        plugins.put(description.getName(), plugin);
        plugin.onLoad();
        return plugin;
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            LOGGER.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    /** Disables the plugins in reverse order; their tasks and listeners go with them. */
    public void disablePlugins() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        for (JavaPlugin plugin : list) {
            LOGGER.info("Disabling " + plugin.getName());
            plugin.setEnabled(false);
            tasks.removeIf(task -> task.plugin == plugin);
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    /** A player with these permissions logs in: it is put in the world and PlayerJoinEvent is fired. */
    public StubPlayer join(String name, String... permissions) {
        StubPlayer player = new StubPlayer(this, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), world);
        for (String permission : permissions) {
            player.grant(permission);
        }
        players.put(name, player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    void remove(StubPlayer player) {
        players.remove(player.getName());
    }

    /** Moves time on: each tick runs the tasks that are due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    // Only a positive period repeats here, so a period of 0 runs the task once,
                    // unlike Bukkit, whose runTaskTimer treats a period of 0 as repeating every
                    // tick.
                    if (task.period > 0) {
                        task.next += task.period;
                    } else {
                        task.cancelled = true;
                    }
                    try {
                        task.runnable.run();
                    } catch (Throwable e) {
                        LOGGER.log(Level.WARNING, "Task of " + task.plugin.getName() + " threw an exception", e);
                    }
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StubPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && player.getName().length() - name.length() < delta) {
                found = player;
                delta = player.getName().length() - name.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<StubPlayer> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    /** Runs "label args..." (the label may carry the plugin's name, "plugin:label"). */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        commandLog.add(commandLine);
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label.substring(label.indexOf(':') + 1));
        if (command == null || (label.contains(":") && !label.startsWith(command.getPlugin().getName().toLowerCase() + ":"))) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, parts[0], args);
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public StubConsole getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // This stub gives the same kind of meta for every material, AIR included, unlike Bukkit,
        // which gives null for AIR and a meta suited to the material otherwise.
        return new StubItemMeta();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner and title are ignored here, and any size is accepted, unlike Bukkit, which
        // throws IllegalArgumentException unless the size is a multiple of 9 from 9 to 54.
        return new StubInventory(size);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public handler methods are found here, unlike Bukkit, which also registers the
        // listener class's own private and protected @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation, plugin));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || (handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    <T extends Event> T fire(T event) {
        callEvent(event);
        return event;
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // This task runs on the same thread as sync tasks, when the server ticks, unlike Bukkit,
        // which runs async tasks on another thread.
        return runTaskTimer(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final Plugin plugin;

        Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
            this.plugin = plugin;
        }
    }

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
