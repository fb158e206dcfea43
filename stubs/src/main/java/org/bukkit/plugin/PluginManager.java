// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    /** The stand-in fires no events, so nothing is kept. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
    }
}
