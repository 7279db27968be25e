// Stand-in for the Bukkit API of a Minecraft server: a YAML file read by dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	
	private final Object root;
	
	public FileConfiguration(InputStream in) {
		root = new Yaml().load(in);
	}
	
	// Gives the value under a path such as "messages.prefix", or null where there is none.
	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}
	
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public List<String> getStringList(String path) {
		ArrayList<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List) {
			for (Object value : (List<?>) values) {
				list.add(value.toString());
			}
		}
		return list;
	}
}
