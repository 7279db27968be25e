// Stand-in for a Minecraft server: loads a plug-in jar as a server does, advances the scheduler 20
// ticks a second and lets the user act as several players on the console.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
	
	// Marks the end of input; no line that is read is this very object.
	private static final String END = new String();
	
	private static final CommandSender console = m -> System.out.println(ChatColor.stripColor(m));
	
	private static final Map<String, Player> players = new LinkedHashMap<>();
	
	private static JavaPlugin plugin;
	
	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader());
		String main = new FileConfiguration(loader.getResourceAsStream("plugin.yml")).getString("main");
		plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine().trim());
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		// Typed lines and ticks are handled on this one thread, as on a server.
		long next = System.currentTimeMillis();
		String line;
		while ((line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != END) {
			if (line != null && !line.isEmpty()) {
				try {
					handle(line);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			while (System.currentTimeMillis() >= next) {
				Bukkit.getScheduler().tick();
				next += 50;
			}
		}
	}
	
	private static void handle(String line) throws ReflectiveOperationException {
		String[] words = line.split(" +");
		if (line.startsWith("/")) {
			command(console, words);
		} else if (words[0].equals("join") && words.length > 1) {
			Player p = new Player(words[1], m -> console.sendMessage("[" + words[1] + "] " + m), Arrays.copyOfRange(words, 2, words.length));
			players.put(words[1], p);
			Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
		} else if (words[0].equals("quit") && players.containsKey(words[1])) {
			Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(players.remove(words[1])));
		} else if (!players.containsKey(words[0]) || words.length == 1) {
			System.out.println("Not understood: " + line);
		} else if (words[1].startsWith("/")) {
			command(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else {
			String text = line.substring(words[0].length()).trim();
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(players.get(words[0]), text);
			// The chat event fires on the same thread that ticks the scheduler. A real Bukkit
			// server fires AsyncPlayerChatEvent for player chat off the main thread, so here
			// handlers never run concurrently with tasks.
			Bukkit.getPluginManager().callEvent(chat);
			if (!chat.isCancelled()) {
				for (Player all : players.values()) {
					all.sendMessage("<" + words[0] + "> " + text);
				}
			}
		}
	}
	
	private static void command(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		Command command = plugin.getCommand(label);
		if (command == null) {
			// Only the loaded plug-in's commands exist here; a real server also has built-in
			// commands that would answer instead.
			System.out.println("Unknown command: " + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
