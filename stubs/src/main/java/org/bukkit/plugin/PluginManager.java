// Stand-in for the Bukkit API of a Minecraft server: hands events to the listeners' handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.add(Map.entry(listener, m));
			}
		}
	}
	
	// Hands the event to each handler whose parameter takes it; called by the server.
	public void callEvent(PlayerEvent event) throws ReflectiveOperationException {
		for (Map.Entry<Listener, Method> h : handlers) {
			if (h.getValue().getParameterTypes()[0].isInstance(event)) {
				h.getValue().invoke(h.getKey(), event);
			}
		}
	}
}
