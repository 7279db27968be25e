// Stand-in for the Bukkit API of a Minecraft server: runs tasks as the server's ticks advance.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	
	private static class Task {
		Runnable run;
		long next;
		long period;
	}
	
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	
	private long now = 0;
	
	private int lastId = 0;
	
	// Runs the task after delay ticks, then every period ticks; returns the id to cancel it by.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
		Task task = new Task();
		task.run = run;
		task.next = now + delay;
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}
	
	public void cancelTask(int id) {
		tasks.remove(id);
	}
	
	// Advances one tick and runs the tasks that are due; the server calls it 20 times a second.
	public void tick() {
		now++;
		for (Task task : new ArrayList<>(tasks.values())) {
			if (task.next <= now && tasks.containsValue(task)) {
				task.next += task.period;
				task.run.run();
			}
		}
	}
}
