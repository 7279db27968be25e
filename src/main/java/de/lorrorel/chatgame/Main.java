/*
 * Serves as the plugin entry point: on enable it writes the default config if there is none, loads
 * the messages through Conf, and creates a single Game. That Game handles the tbc command and also
 * listens for chat and quit events. Main registers itself for join events and then compares a
 * remote version string with its own. A mismatch sets notUptodate, which onJoin uses to warn
 * joining players who have tbc.updater.
 */
package de.lorrorel.chatgame;

import de.lorrorel.games.Game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public void onEnable() {
		saveDefaultConfig();
		// Only the constructor's static side effect is needed here; Conf must be filled before
		// Game sends any message.
		new Conf(this);
		
		Game game = new Game(this);
		getCommand("tbc").setExecutor(game);
		Bukkit.getPluginManager().registerEvents(game, this);
		Bukkit.getPluginManager().registerEvents(this, this);
		versionChecker();
	}
	
	/**
	 * Reads the first line of the response and compares it exactly with the version in the plugin
	 * description, so any difference counts as outdated. Every exception is swallowed, so enabling
	 * goes on even when the request fails, but it does block until the request returns or fails.
	 */
	private void versionChecker() {
		try {
			URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=61164");
			BufferedReader urlReader = new BufferedReader(new InputStreamReader(url.openStream()));
			
		if (!(urlReader.readLine().equals(this.getDescription().getVersion()))) {
			notUptodate = true;
			System.out.println("[ToBeContinued] You're running an outdated version of the plugin! Download the new version on https://www.spigotmc.org/resources/61164");
		}
			urlReader.close();
		} catch (Exception e) {};
	}
	 
	/**
	 * Written once while enabling and read on each join.
	 */
	boolean notUptodate = false;
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (notUptodate) {
			if (e.getPlayer().hasPermission("tbc.updater")) {
				e.getPlayer().sendMessage(Conf.pr+"§cYou're running a old version of the plugin! Download the new version on https://www.spigotmc.org/resources/61164/");
			}
		}
	}
}
