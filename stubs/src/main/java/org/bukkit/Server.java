// Stand-in of the game server, written from what the plug-in calls; not the real one. Started in a
// server folder, it loads plugins/*.jar and takes the lines typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private record Registered(JavaPlugin plugin, Command command) {
    }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Registered> commands = new LinkedHashMap<>();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender();
    private final PluginManager pluginManager = new PluginManager();

    /**
     * Makes plugins/ if it is missing, and brings the world online and each named player at its
     * spawn point: "name:op" for an operator.
     */
    public Server(String... names) {
        Bukkit.server = this;
        new File("plugins").mkdir();
        for (String name : names) {
            String player = name.split(":")[0];
            players.put(player.toLowerCase(), new Player(player, name.endsWith(":op"), new Location(world, 0, 64, 0, 0, 0)));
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

    /** Loads the plug-in that the loader's plugin.yml names, with its commands, then enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name.toLowerCase(), new Registered(plugin, new Command(name))));
        plugin.onLoad();
        plugin.onEnable();
    }

    /** Runs a line typed as "<player>: /<command> [args]", or at the console without a player. */
    public void dispatch(String line) {
        CommandSender sender = console;
        if (line.matches("\\S+: /.*")) {
            String name = line.substring(0, line.indexOf(':'));
            sender = getPlayer(name);
            if (sender == null) {
                System.out.println(name + " is not online");
                return;
            }
            line = line.substring(line.indexOf('/'));
        }
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        Registered registered = commands.get(words[0].toLowerCase());
        if (sender == console && words[0].equals("tp")) {
            teleport(words);
        } else if (registered == null) {
            System.out.println("Unknown command");
        } else {
            registered.plugin().onCommand(sender, registered.command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The console's "tp <player> <x> <y> <z> [<yaw> <pitch>]" moves a player within its world, as walking would. */
    private void teleport(String[] words) {
        Player player = words.length < 5 ? null : getPlayer(words[1]);
        if (player == null) {
            System.out.println("Usage: tp <online player> <x> <y> <z> [<yaw> <pitch>]");
            return;
        }
        float yaw = words.length > 6 ? Float.parseFloat(words[5]) : 0, pitch = words.length > 6 ? Float.parseFloat(words[6]) : 0;
        player.teleport(new Location(player.getLocation().getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), yaw, pitch));
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** The arguments name the online players; "stop" or the end of input stops the server. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.dispatch(line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
