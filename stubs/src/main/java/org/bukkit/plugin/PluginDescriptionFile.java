// Stand-in for the Bukkit API of a Minecraft server: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration {
	
	public PluginDescriptionFile(InputStream in) {
		super(in);
	}
	
	public String getVersion() {
		return getString("version");
	}
}
