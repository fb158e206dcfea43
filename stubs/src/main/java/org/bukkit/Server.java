// Stand-in of the game server, written from what the plug-in calls; not the real one.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender();
    private final PluginManager pluginManager = new PluginManager();

    /** Brings the world online and each named player at its spawn point: "name:op" for an operator. */
    public Server(String... names) {
        Bukkit.server = this;
        for (String name : names) {
            String[] parts = name.split(":");
            players.put(parts[0].toLowerCase(), new Player(parts[0], name.endsWith(":op"), new Location(world, 0, 64, 0, 0, 0)));
        }
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** An online player by name, ignoring case, else null. */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }
}
