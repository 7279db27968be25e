// Stand-in for the Bukkit API of a Minecraft server: the server's plugin manager and scheduler.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	
	private static PluginManager pluginManager;
	
	private static BukkitScheduler scheduler;
	
	static {
		reset();
	}
	
	// Starts the server anew, with no listeners and no tasks; called by what plays the server.
	public static void reset() {
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
	}
	
	public static PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
}
