// Stand-in for the Bukkit API of a Minecraft server: a player, whose messages go to the output it
// is made with.
package org.bukkit.entity;

import java.util.List;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	
	private final String name;
	
	private final Consumer<String> out;
	
	private final List<String> permissions;
	
	public Player(String name, Consumer<String> out, String... permissions) {
		this.name = name;
		this.out = out;
		this.permissions = List.of(permissions);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	
	public void sendMessage(String message) {
		out.accept(message);
	}
	
	public Spigot spigot() {
		return new Spigot();
	}
	
	public class Spigot {
		
		// Sends the component's text, followed by the command that a click on it runs.
		public void sendMessage(BaseComponent component) {
			ClickEvent click = component.getClickEvent();
			Player.this.sendMessage(component.toPlainText() + (click == null ? "" : " [click: " + click.getValue() + "]"));
		}
	}
}
