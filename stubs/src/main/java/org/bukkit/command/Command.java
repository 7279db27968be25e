// Stand-in for the Bukkit API of a Minecraft server: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
	
	private CommandExecutor executor;
	
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
	
	// Runs the command for the sender; called by the server.
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
