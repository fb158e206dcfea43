// Stand-in of the game server's API, written from what the plug-in calls; not the real one.
package org.bukkit.command;

/** As created by the server, this is its console: it prints what it is sent and holds every permission. */
public class CommandSender {
    public void sendMessage(String message) {
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
