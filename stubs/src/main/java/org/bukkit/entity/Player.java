// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final String name;
    private final boolean op;
    private Location location;
    private boolean online = true;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    /** Permissions that no plug-in declares are held by operators alone. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    public void teleport(Location location) {
        this.location = location;
        changed("teleported to " + location);
    }

    public void setGameMode(GameMode gameMode) {
        changed("game mode " + gameMode);
    }

    public void setHealth(double health) {
        changed("health " + health);
    }

    public double getMaxHealth() {
        return 20;
    }

    public void setFoodLevel(int foodLevel) {
        changed("food level " + foodLevel);
    }

    public void kickPlayer(String reason) {
        online = false;
        changed("kicked: " + reason);
    }

    /** Prints a change on one line that names the player, so that a run can be read. */
    private void changed(String change) {
        System.out.println("* " + name + " " + change);
    }
}
