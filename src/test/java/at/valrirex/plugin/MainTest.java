/*
 * Runs the plug-in end to end on the stub Server. Before each test, a fresh server with two online
 * players loads and enables the plug-in, and System.out is redirected into a buffer. Each test
 * feeds command lines through type, which dispatches them as a player or as the console and
 * returns all printed text. assertPrints then checks that the expected messages appear in order,
 * and some tests also reread homes.yml from disk. Main.homes is static and outlives a test, so
 * start clears Steve's entry first.
 */
package at.valrirex.plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in in the stand-in server, in the server folder target/server. */
class MainTest {
    /**
     * The prefix with its § colour codes, matched both in printed messages and in the saved
     * config.yml.
     */
    static final String P = "§7[§eEssentials§bG§7]";
    /**
     * Relative to the working directory, the same folder the stub JavaPlugin resolves as
     * plugins/<name>.
     */
    static final File FOLDER = new File("plugins/EssentialsG");

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so that restore can put the real standard output back after each test.
     */
    final PrintStream stdout = System.out;
    Server server;

    /** The operator Steve and Alex, who holds no permission, are online; the plug-in is enabled. */
    @BeforeEach
    void start() throws Exception {
        // Every message, player change and console line of the stub server goes to System.out;
        // autoflush makes each println land in the buffer at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        // The constructor sets Bukkit.server, so static Bukkit lookups reach this server; Steve is
        // an operator and Alex is not, and both start in world at 0 64 0.
        server = new Server("Steve:op", "Alex");
        server.load(Main.class.getClassLoader());
        // A null value removes the key in the stub configuration, dropping all of Steve's homes
        // left by an earlier test.
        Main.homes.set("Steve", null);
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** Types the lines and returns what they print. */
    String type(String... lines) {
        // Without this reset, the output of start() and of earlier type calls would be returned
        // too.
        out.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        // Decoded as UTF-8, matching the PrintStream, so § comes back intact.
        return out.toString(UTF_8);
    }

    /** Asserts that the printed text holds each part, in this order. */
    static void assertPrints(String printed, String... parts) {
        // Each part is searched from the end of the previous match. For example, in "ab ab" the
        // parts "ab","ab" match at 0 and then at 3.
        int from = 0;
        for (String part : parts) {
            int at = printed.indexOf(part, from);
            assertTrue(at >= 0, "no " + part + " in:\n" + printed);
            // Skipping the whole part means a part listed twice must be printed twice.
            from = at + part.length();
        }
    }

    static FileConfiguration homesFile() {
        return YamlConfiguration.loadConfiguration(new File(FOLDER, "homes.yml"));
    }

    @Test
    void loadAndEnable() throws Exception {
        // The buffer still holds what loading and enabling printed in start().
        assertPrints(out.toString(UTF_8), P + " EssentialsG loading...", P + " EssentialsG was enabled.");
        assertTrue(Files.readString(new File(FOLDER, "config.yml").toPath()).contains("prefix: " + P));
    }

    @Test
    void firstStartInAnEmptyFolderMakesHomesFile() throws Exception {
        try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
            // Reverse order deletes files before their folders, since a folder must be empty to be
            // deleted.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        start();
        assertTrue(new File(FOLDER, "homes.yml").exists());
    }

    @Test
    void disable() {
        out.reset();
        server.stop();
        assertPrints(out.toString(UTF_8), P + "EssentialsG was disabled.");
    }

    @Test
    void gameMode() {
        assertPrints(type("Steve: /gm 0", "Steve: /gm 2", "Steve: /gamemode 1", "Steve: /gamemode 3"),
                "* Steve game mode SURVIVAL", "survivalmode", "* Steve game mode ADVENTURE", "adventuremode",
                "* Steve game mode CREATIVE", "creativemode", "* Steve game mode SPECTATOR", "spectatormode");
    }

    @Test
    void kill() {
        assertPrints(type("Steve: /kill", "Steve: /kill alex"), "* Steve health 0.0", "[Steve] " + P + "§7 Killed yourself.",
                "* Alex health 0.0", "[Steve] " + P + "§7 Killed §6Alex§7!");
    }

    @Test
    void homeSetTpRemove() {
        // The console's tp is handled by the server itself, not the plug-in; it sets yaw 90 and
        // pitch 10 so that they can be checked.
        assertPrints(type("tp Steve 1.5 70 -3 90 10", "Steve: /home set Base"), "[Steve] " + P + "§8 Setted home: §ebase§8!");
        // Reading the file back shows the home was written to disk; the name is stored in lower
        // case, as "base".
        assertEquals("70.0", homesFile().getString("Steve.base.y"));
        assertEquals("90.0", homesFile().getString("Steve.base.yaw"));
        // The list keeps the name as typed.
        assertEquals(List.of("Base"), homesFile().getStringList("Steve.homes"));

        // Moving Steve elsewhere first makes the teleport line prove the saved position, yaw and
        // pitch.
        assertPrints(type("tp Steve 0 64 0", "Steve: /home tp base"), "* Steve teleported to world 1.5 70.0 -3.0 90.0 10.0",
                "[Steve] " + P + "§8 Teleported to home: §ebase§8!");

        assertPrints(type("Steve: /home remove Base"), "[Steve] " + P + "§8 Removed home: §ebase§8!");
        assertNull(homesFile().getString("Steve.base.x"));
        assertEquals(List.of(), homesFile().getStringList("Steve.homes"));
    }

    @Test
    void homesAndHomeList() {
        // Every home, the last included, is followed by "§7, ", in the order it was set.
        String none = "[Steve] " + P + " §8Homes: §7You do not have homes!\n", two = "[Steve] " + P + " §8Homes: §6base§7, §6Farm§7, \n";
        assertPrints(type("Steve: /homes", "Steve: /home list"), none, none);
        assertPrints(type("Steve: /home set base", "Steve: /home set Farm", "Steve: /homes", "Steve: /home list"), two, two);
    }

    @Test
    void heal() {
        // 20.0 comes from the stub's getMaxHealth.
        assertPrints(type("Steve: /heal"), "* Steve health 20.0", "* Steve food level 20", "[Steve] " + P + " §8You healed yourself");
        assertPrints(type("Steve: /heal alex"), "* Alex health 20.0", "* Alex food level 20",
                "[Steve] " + P + " §8You healed §eAlex", "[Alex] " + P + " §8You got healed by §eSteve");
    }

    @Test
    void kickFromTheConsole() {
        // &c is asserted to turn into §c; kickPlayer marks Alex offline.
        assertPrints(type("kick Alex &cbad words"), "* Alex kicked: You got kicked!\nReason: §cbad words \n");
        assertNull(Bukkit.getPlayer("Alex"));
        // The stub dispatch refuses lines from a player who is not online.
        assertPrints(type("Alex: /homes"), "Alex is not online");
    }

    @Test
    void withoutPermission() {
        String printed = type("Alex: /gm 1", "Alex: /kill", "Alex: /heal", "Alex: /heal Steve", "Alex: /heal a b", "Alex: /kick Steve x");
        assertPrints(printed, "[Alex] §cNot enough permissions.", "[Alex] §cNot enough permissions.", "[Alex] §cNot enough permissions",
                "[Alex] §cNot enough permissions", "[Alex] §cNot enough permissions", "[Alex] §cNot enough permissions");
        // No "* " line means no player's state changed.
        assertFalse(printed.contains("* "));
    }

    @Test
    void consoleWherePlayerNeeded() {
        assertPrints(type("gm 1", "kill", "home set a", "homes", "heal"), P + "§c You are not a player\n",
                P + "§c You are not a player.", P + " §cYou are not a player.", P + " §cYou are not a player.", P + "§c You are not a player\n");
    }

    @Test
    void wrongNumberOfArguments() {
        assertPrints(type("Steve: /gm", "Steve: /gamemode 1 2", "Steve: /home", "Steve: /home set", "Steve: /heal a b", "kick Steve"),
                "Usage: /gm 0,1,2,3", "Usage: /gm 0,1,2,3", "Usage: /home <set/remove/tp> <name>", P + " §7Usage: /home set <name>",
                "Usage: §8/heal [optional-player]", P + " §8Usage: /kick <Player> <Reason>");
    }

    @Test
    void modeOutsideZeroToThree() {
        assertPrints(type("Steve: /gm creative"), "§4Error: §ccreative is not a number between 0 and 3.");
    }

    @Test
    void homeNotFound() {
        assertPrints(type("Steve: /home tp nowhere", "Steve: /home remove nowhere"), "§4Error: §cHome not found.", "§4Error: §cHome not found.");
    }

    @Test
    void homeInAWorldNotLoaded() {
        type("Steve: /home set old");
        // Changed only in memory; the stub server knows no world but "world".
        Main.homes.set("Steve.old.world", "world_nether");
        String printed = type("Steve: /home tp old");
        assertPrints(printed, "§4Error: §cHome is in a invailid world.");
        assertFalse(printed.contains("teleported"));
    }

    @Test
    void offlineTarget() {
        // Bob was never online, so each lookup gives null.
        assertPrints(type("Steve: /kill Bob", "Steve: /heal Bob", "kick Bob bye"), "§4 Error: §cPlayer is not online.",
                "§4Error: §cThis player is offline!", "§4Error: §cThis player is offline!");
    }
}
