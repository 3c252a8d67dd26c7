// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: runs the plugins' tasks on the main thread, tick by tick (20 ticks a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Server server;
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long currentTick;
	private int lastId;

	private static class Task {
		final int id;
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(int id, JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	// A delay of 0 runs the task in the next tick.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(lastId, plugin, task, currentTick + Math.max(delay, 0), period));
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(t -> t.plugin == plugin);
	}

	/**
	 * Time moves only when this is called, not twenty times a second as on a server.
	 */
	public void tick() {
		currentTick++;
		for (Task t : new ArrayList<>(tasks.values())) {
			if (t.nextRun > currentTick || tasks.get(t.id) != t) continue;
			if (t.period < 0) tasks.remove(t.id);
			else t.nextRun = currentTick + t.period;
			try {
				t.runnable.run();
			} catch (Throwable e) {
				server.print("Task #" + t.id + " for " + t.plugin.getName() + " generated an exception");
				server.printError(e);
			}
		}
	}
}
