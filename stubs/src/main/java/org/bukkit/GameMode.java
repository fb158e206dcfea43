// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
