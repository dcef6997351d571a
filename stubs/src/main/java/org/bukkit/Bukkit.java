// Stand-in for the Bukkit API: the static door to the running stand-in server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static ConsoleServer server;

	public static PluginManager getPluginManager() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server;
	}

	/** Prints the message once for the console and returns how many players are online to see it. */
	public static int broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
		return server.online.size();
	}
}
