/*
 * Runs a Bukkit plugin whose single command handler serves game-mode, kill, heal, kick and
 * per-player home commands. Homes live in a YAML file loaded into the shared static homes object
 * when the class is first used. Each home change is written to that object and then saved straight
 * back to the file. The chat prefix comes from the plugin config, where loadConfig stores a
 * default value.
 */
package at.valrirex.plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The same object is the plugin, the registered listener and the executor for every command, so
 * onCommand tells the commands apart by name.
 */
public class Main extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Set in onEnable, so getMain returns null if called before the plugin is enabled.
     */
    private static Main main;
    /**
     * Relative to the server's working directory, inside the folder that onEnable creates when it
     * is absent.
     */
    public static File file = new File("plugins//EssentialsG", "homes.yml");
    public static File ordner = new File("plugins//EssentialsG");

    /**
     * Loaded once at class initialization, which can happen before onEnable creates the file;
     * every home subcommand reads and changes this one in-memory copy.
     */
    public static FileConfiguration homes = YamlConfiguration.loadConfiguration(file);

    /**
     * Creates the folder before the file, since createNewFile does not make missing parent
     * directories; a failure there is only printed, and enabling goes on.
     */
    public void onEnable() {
        main = this;
        this.getServer().getConsoleSender().sendMessage("§7[§eEssentials§bG§7] EssentialsG was enabled. A plugin by exampledev.");
        this.getServer().getPluginManager().registerEvents(this, this);
        if (!ordner.exists()) {
            ordner.mkdir();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after the folder and file checks, so it writes the config that supplies the prefix
        // default.
        loadConfig();
    }

    public void onLoad() {
        this.getServer().getConsoleSender().sendMessage("§7[§eEssentials§bG§7] EssentialsG loading...");

    }

    /**
     * A field initializer, so it reads the config once while the object is built, before
     * onEnable's loadConfig can add the default.
     */
    String prefix = getConfig().getString(".prefix");
    public String opc = prefix + " §4Error: §cOnly players can run this command.";

    public void onDisable() {
        this.getServer().getConsoleSender().sendMessage(prefix + "EssentialsG was disabled. Possible reasons: Plugin error(ex: false server version), server shutdown or reload");
    }

    /**
     * Static access to the enabled instance, for code that holds no reference to it.
     */
    public static Main getMain() {
        return main;
    }

    /**
     * Registers the default prefix, and copyDefaults makes saveConfig write it into the config
     * file when the key is missing there.
     */
    public void loadConfig() {
        getConfig().addDefault(".prefix", "§7[§eEssentials§bG§7]");

        getConfig().options().copyDefaults(true);
        this.saveConfig();
    }

    /**
     * Each command block checks the name on its own, so at most one matches; the method returns
     * true in every case, which keeps Bukkit from also printing the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("gm") || cmd.getName().equalsIgnoreCase("gamemode")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (p.hasPermission("essg.gm")) {
                    // Zero or several arguments only print the usage; just the exactly-one case
                    // below changes the mode.
                    if (args.length < 1) {
                        p.sendMessage(prefix + " §7Usage: /gm 0,1,2,3 or /gamemode 0,1,2,3");
                    }
                    if (args.length > 1) {
                        p.sendMessage(prefix + " §7Usage: /gm 0,1,2,3 or /gamemode 0,1,2,3");
                    }
                    // Maps "0" to 3" onto survival, creative, adventure and spectator; any other
                    // text, such as "5" or "c", is echoed back in an error.
                    if (args.length == 1) {
                        String arg = args[0];
                        if (arg.equalsIgnoreCase("0")) {
                            p.setGameMode(GameMode.SURVIVAL);
                            p.sendMessage(prefix + " §7Your now in §6survivalmode§7!");
                        } else if (arg.equalsIgnoreCase("1")) {
                            p.setGameMode(GameMode.CREATIVE);
                            p.sendMessage(prefix + " §7Your now in §6creativemode§7!");
                        } else if (arg.equalsIgnoreCase("2")) {
                            p.setGameMode(GameMode.ADVENTURE);
                            p.sendMessage(prefix + " §7Your now in §6adventuremode§7!");
                        } else if (arg.equalsIgnoreCase("3")) {
                            p.setGameMode(GameMode.SPECTATOR);
                            p.sendMessage(prefix + " §7Your now in §6spectatormode§7!");
                        } else {
                            p.sendMessage(prefix + " §4Error: §c" + arg + " is not a number between 0 and 3.");
                        }
                    }
                } else {
                    p.sendMessage("§cNot enough permissions.");
                }
            } else {
                sender.sendMessage(prefix + "§c You are not a player");
            }
        }
        // With no argument the sender kills themself, and with one argument the named online
        // player is killed, both by setting health to zero.
        if (cmd.getName().equalsIgnoreCase("kill")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (p.hasPermission("essg.kill")) {
                    if (args.length == 0) {
                        p.setHealth(0.0);
                        p.sendMessage(prefix + "§7 Killed yourself.");
                    } else if (args.length > 0) {
                        if (args.length < 2) {
                            // Bukkit.getPlayer returns null when no online player matches, which
                            // the next check turns into the "not online" message.
                            Player target = Bukkit.getPlayer(args[0]);
                            if (target != null) {
                                target.setHealth(0.0);
                                p.sendMessage(prefix + "§7 Killed §6" + target.getName() + "§7!");
                            } else {
                                p.sendMessage(prefix + "§4 Error: §cPlayer is not online.");
                            }
                        }
                    }
                } else {
                    p.sendMessage("§cNot enough permissions.");
                }
            } else {
                sender.sendMessage(prefix + "§c You are not a player.");
            }
        }
        // Home entries are keyed by the player's name: "<name>.homes" holds the names as typed,
        // and "<name>.<lowercased home>.x/y/z/yaw/pitch/world" holds each location. For example,
        // Alex running "/home set Base" writes Alex.base.x and adds "Base" to Alex.homes.
        if (cmd.getName().equalsIgnoreCase("home")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;

                // set, remove and tp take two arguments, an action and a home name; list takes one.
                if (args.length == 2) {
                    String arg = args[0];
                    String argn = args[1];
                    // Takes the position, view direction and world name from the player's current
                    // location.
                    if (arg.equalsIgnoreCase("set")) {
                        List<String> homelist = new ArrayList<>();
                        Location pl = p.getLocation();
                        Double x = pl.getX();
                        Double y = pl.getY();
                        Double z = pl.getZ();
                        Float yaw = pl.getYaw();
                        Float pitch = pl.getPitch();
                        String world = pl.getWorld().getName();
                        // The lowercased name is used for the coordinate keys, so "Base" and
                        // "base" point at the same stored location.
                        String argna = argn.toLowerCase();
                        // When the stored list is empty, the new empty ArrayList is kept, so the
                        // first home starts a fresh list.
                        if (homes.getStringList(p.getName() + ".homes") == null || homes.getStringList(p.getName()
                                + ".homes").size() == 0) {
                        } else {
                            homelist = homes.getStringList(p.getName() + ".homes");
                        }
                        // Setting the same name again, in any letter case, overwrites its
                        // coordinates and keeps one list entry, as last typed.
                        homelist.removeIf(home -> home.equalsIgnoreCase(argn));
                        homelist.add(argn);
                        homes.set(p.getName() + "." + argna + ".x", x);
                        homes.set(p.getName() + "." + argna + ".y", y);
                        homes.set(p.getName() + "." + argna + ".z", z);
                        homes.set(p.getName() + "." + argna + ".yaw", yaw);
                        homes.set(p.getName() + "." + argna + ".pitch", pitch);
                        homes.set(p.getName() + "." + argna + ".world", world);
                        homes.set(p.getName() + ".homes", homelist);
                        // Saves the whole YAML after every set, so the file stays in step with the
                        // in-memory homes object.
                        try {
                            homes.save(file);
                            p.sendMessage(prefix + "§8 Setted home: §e" + argna + "§8!");
                        } catch (IOException e) {
                            homelist.remove(argn);
                            p.sendMessage(prefix + " §4Error: §cCant set home. Contact a admin!(Maybe the error: No write permissions, not enough Space, Server error)");
                        }
                    } else if (arg.equalsIgnoreCase("remove")) {
                        // Lowercases the name the same way set does, so the keys it clears match
                        // the ones set wrote in any letter case.
                        String argna = argn.toLowerCase();
                        List<String> homelist = new ArrayList<>();
                        if (homes.getStringList(p.getName() + ".homes") == null || homes.getStringList(p.getName()
                                + ".homes").size() == 0) {
                        } else {
                            homelist = homes.getStringList(p.getName() + ".homes");
                        }
                        // A home counts as missing only when x, y and z are all absent; any one of
                        // them present lets the removal go ahead.
                        if (homes.getString(p.getName() + "." + argna + ".x") == null && homes.getString(p.getName()
                                + "." + argna + ".y") == null && homes.getString(p.getName() + "." + argna + ".z") == null) {
                            p.sendMessage(prefix + " §4Error: §cHome not found.");
                        } else {
                            // Removes the list entry however it was cased when it was set, then
                            // clears each location key by setting it to null.
                            homelist.removeIf(home -> home.equalsIgnoreCase(argn));
                            homes.set(p.getName() + "." + argna + ".x", null);
                            homes.set(p.getName() + "." + argna + ".y", null);
                            homes.set(p.getName() + "." + argna + ".z", null);
                            homes.set(p.getName() + "." + argna + ".yaw", null);
                            homes.set(p.getName() + "." + argna + ".pitch", null);
                            homes.set(p.getName() + "." + argna + ".world", null);
                            // Writes the shortened list back, since the object in homelist may not
                            // be the one stored in homes.
                            homes.set(p.getName() + ".homes", homelist);
                            try {
                                homes.save(file);
                                p.sendMessage(prefix + "§8 Removed home: §e" + argna + "§8!");
                            } catch (IOException e) {
                                p.sendMessage(prefix + "§c Removing of home: §e" + argna + "§8 failed! Please contact a admin(To admins: Please contact the developer of this plugin, ExampleDev)");
                            }
                        }
                    } else if (arg.equalsIgnoreCase("tp")) {
                        String argna = argn.toLowerCase();
                        // Uses the same all-three-absent check as remove before reading the stored
                        // values.
                        if (homes.getString(p.getName() + "." + argna + ".x") == null && homes.getString(p.getName()
                                + "." + argna + ".y") == null && homes.getString(p.getName() + "." + argna + ".z") == null) {
                            p.sendMessage(prefix + " §4Error: §cHome not found.");
                        } else {
                            // Reads each number as a string and parses it back; the yaw and pitch
                            // reads assume set also stored those keys.
                            Double x = Double.parseDouble(homes.getString(p.getName() + "." + argna + ".x"));
                            Double y = Double.parseDouble(homes.getString(p.getName() + "." + argna + ".y"));
                            Double z = Double.parseDouble(homes.getString(p.getName() + "." + argna + ".z"));
                            Float yaw = Float.parseFloat(homes.getString(p.getName() + "." + argna + ".yaw"));
                            Float pitch = Float.parseFloat(homes.getString(p.getName() + "." + argna + ".pitch"));
                            String world = homes.getString(p.getName() + "." + argna + ".world");
                            // The stored world name is looked up among the loaded worlds, so a
                            // home whose world is not loaded is refused rather than teleported to.
                            if (Bukkit.getWorld(world) == null) {
                                p.sendMessage(prefix + " §4Error: §cHome is in a invailid world.");
                            } else {
                                Location loc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                                p.teleport(loc);
                                p.sendMessage(prefix + "§8 Teleported to home: §e" + argna + "§8!");
                            }

                        }
                    }
                } else if (args.length == 1) {
                    // With one argument, set, remove and tp only print their usage; list is the
                    // one subcommand that runs.
                    String arg = args[0];
                    if (arg.equalsIgnoreCase("set")) {
                        p.sendMessage(prefix + " §7Usage: /home set <name>");
                    } else if (arg.equalsIgnoreCase("remove")) {
                        p.sendMessage(prefix + " §7Usage: /home remove <name>");
                    } else if (arg.equalsIgnoreCase("tp")) {
                        p.sendMessage(prefix + " §7Usage: /home tp <name>");
                    } else if (arg.equalsIgnoreCase("list")) {
                        // Builds the same message as /homes: each name is followed by a separator,
                        // so [Base, Mine] gives "Homes: §6Base§7, §6Mine§7, " with a trailing
                        // comma.
                        List<String> homelist = new ArrayList<>();
                        if (homes.getStringList(p.getName() + ".homes") == null || homes.getStringList(p.getName()
                                + ".homes").size() == 0) {
                            p.sendMessage(prefix + " §8Homes: §7You do not have homes!");
                        } else {
                            homelist = homes.getStringList(p.getName() + ".homes");
                            String message = prefix + " §8Homes: ";
                            for (int i = 0; i < homelist.size(); i++) {
                                message = message + "§6" + homelist.get(i) + "§7, ";
                            }
                            p.sendMessage(message);
                        }
                    }
                } else {
                    // Reached with no arguments or with more than two.
                    p.sendMessage(prefix + " §7Usage: /home <set/remove/tp> <name> or use /homes");
                }
            } else {
                sender.sendMessage(prefix + " §cYou are not a player.");
            }
        }
        // Takes no permission and ignores any arguments, listing the sender's homes as "/home
        // list" does.
        if (cmd.getName().equalsIgnoreCase("homes")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;
                List<String> homelist = new ArrayList<>();
                if (homes.getStringList(p.getName() + ".homes") == null || homes.getStringList(p.getName()
                        + ".homes").size() == 0) {
                    p.sendMessage(prefix + " §8Homes: §7You do not have homes!");
                } else {
                    homelist = homes.getStringList(p.getName() + ".homes");
                    String message = prefix + " §8Homes: ";
                    for (int i = 0; i < homelist.size(); i++) {
                        message = message + "§6" + homelist.get(i) + "§7, ";
                    }
                    p.sendMessage(message);
                }
            } else {
                sender.sendMessage(prefix + " §cYou are not a player.");
            }
        }
        // The argument count chooses the permission: one argument needs essg.heal.other and heals
        // the named player, none needs essg.heal and heals the sender.
        if (cmd.getName().equalsIgnoreCase("heal")) {
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (args.length == 1) {
                    if (p.hasPermission("essg.heal.other")) {
                        String arg = args[0];
                        if (Bukkit.getPlayer(arg) == null) {
                            p.sendMessage(prefix + " §4Error: §cThis player is offline!");
                        } else {
                            Player tar = Bukkit.getPlayer(arg);
                            // Restores full health and sets food to 20, which is a full hunger
                            // bar.
                            tar.setHealth(tar.getMaxHealth());
                            tar.setFoodLevel(20);
                            p.sendMessage(prefix + " §8You healed §e" + tar.getName());
                            tar.sendMessage(prefix + " §8You got healed by §e" + p.getName());
                        }
                    } else {
                        p.sendMessage("§cNot enough permissions");
                    }
                } else if (args.length == 0) {
                    if (p.hasPermission("essg.heal")) {
                        p.setHealth(p.getMaxHealth());
                        p.setFoodLevel(20);
                        p.sendMessage(prefix + " §8You healed yourself");
                    } else {
                        p.sendMessage("§cNot enough permissions");
                    }
                } else {
                    // Extra arguments only reveal the usage to someone holding either heal
                    // permission.
                    if (p.hasPermission("essg.heal") || p.hasPermission("essg.heal.other")) {
                        p.sendMessage(prefix + " §cUsage: §8/heal [optional-player]");
                    } else {
                        p.sendMessage("§cNot enough permissions");
                    }
                }
            } else {
                sender.sendMessage(prefix + "§c You are not a player");
            }
        }
        // Has no player check, so the console can kick as well, provided the sender has essg.kick.
        if (cmd.getName().equalsIgnoreCase("kick")) {
            if(sender.hasPermission("essg.kick")) {
                if (args.length < 2) {
                    sender.sendMessage(prefix + " §8Usage: /kick <Player> <Reason>");
                } else {
                    Player tar = Bukkit.getPlayer(args[0]);
                    if (tar != null) {
                        String message = "You got kicked!\nReason: ";

                        // Joins every word after the name into the reason and turns each "&" into
                        // the section sign for colour codes. For example, "/kick Steve &cGrief
                        // now" gives "Reason: §cGrief now ", with a trailing space.
                        for (int i = 1; i < args.length; i++) {
                            message = message + args[i].replaceAll("&", "§") + " ";
                        }

                        tar.kickPlayer(message);
                        return true;
                    } else {
                        sender.sendMessage(prefix + " §4Error: §cThis player is offline!");
                    }
                }
            }else{
                sender.sendMessage("§cNot enough permissions");

            }
        }
        // Reached by every branch except a successful kick, which has already returned true.
        return true;
    }


}
