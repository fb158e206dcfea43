// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
