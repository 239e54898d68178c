// Stand-in for the host server (a Forge+Bukkit 1.12.2 server): a small implementation of the Bukkit API for the example and the tests.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The example's host: loads every jar under ./plugins as a plugin (by its plugin.yml), enables them,
 * ticks 20 times a second and runs console commands from standard input until "stop" (or the end of
 * the input), then disables them.
 */
public final class Main {
    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (java.util.logging.Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                String prefix = record.getLoggerName() == null || record.getLoggerName().equals("Minecraft") ? "" : "[" + record.getLoggerName() + "] ";
                return "[" + record.getLevel() + "] " + prefix + formatMessage(record) + (record.getThrown() == null ? "" : " " + record.getThrown()) + System.lineSeparator();
            }
        });
        root.addHandler(handler);

        StubServer server = new StubServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader());
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                server.loadPlugin(new PluginDescriptionFile(in), loader);
            }
        }
        server.enablePlugins();
        System.out.println("Done. Type \"stop\" to stop the server.");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            server.tick(1);
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            if (line.equals(END) || line.trim().equals("stop")) {
                break;
            }
            server.dispatchCommand(server.getConsoleSender(), line.trim());
        }
        System.out.println("Stopping the server");
        server.disablePlugins();
    }
}
