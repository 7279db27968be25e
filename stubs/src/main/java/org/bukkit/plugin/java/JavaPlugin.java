// Stand-in for the Bukkit API of a Minecraft server: a plug-in, described by the plugin.yml and
// config.yml that its class loader gives, with its data folder at plugins/NAME/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
	
	private final File dataFolder = new File("plugins", description.getString("name"));
	
	private final Map<String, Command> commands = new HashMap<>();
	
	private FileConfiguration config;
	
	public void onEnable() {
	}
	
	public PluginDescriptionFile getDescription() {
		return description;
	}
	
	public File getDataFolder() {
		return dataFolder;
	}
	
	// Gives the command that plugin.yml declares under that name, or null.
	public Command getCommand(String name) {
		return description.get("commands." + name) == null ? null : commands.computeIfAbsent(name, n -> new Command());
	}
	
	// Copies config.yml out of the plug-in's jar into the data folder, unless it is there.
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			if (!file.exists()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void reloadConfig() {
		try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
			config = new FileConfiguration(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}
}
