// Stand-in for the host server (a Forge+Bukkit 1.12.2 server): a small implementation of the Bukkit API for the example and the tests.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.ConsoleCommandSender;

/** The console: it may do everything, prints what it is sent and keeps it. */
public class StubConsole implements ConsoleCommandSender {
    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message.replaceAll("\u00A7.", ""));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                StubConsole.this.sendMessage(component.toLegacyText());
            }
        };
    }
}
