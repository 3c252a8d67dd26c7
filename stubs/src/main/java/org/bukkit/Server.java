// Stand-in for a 1.8 Bukkit server (org.bukkit.Server): one world, the online players, the plugins with their commands, listeners and tasks, and the ban list; it prints what the players and the server log would show.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
	private final PrintStream out;
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<>();
	private final Set<Player> leaving = new HashSet<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final BanList banList = new BanList(new File("banned-players.json"));
	private final Logger logger = Logger.getAnonymousLogger();
	private boolean stopping;

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("@console: " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	public Server(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print((record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
				if (record.getThrown() != null) printError(record.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Bukkit.setServer(this);
	}

	/**
	 * One line of output, colour codes left out.
	 */
	public void print(String line) {
		out.println(line.replaceAll("\u00a7.", "").replace('\n', ' '));
	}

	public void printError(Throwable t) {
		t.printStackTrace(out);
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean getOnlineMode() {
		// Fixed true here; a real server reports its online-mode setting.
		return true;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public BanList getBanList(BanList.Type type) {
		// The type is ignored, so name bans and IP bans share one list here; Bukkit keeps a
		// separate list for each type.
		return banList;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	public Player getPlayer(UUID uuid) {
		for (Player p : players) {
			if (p.getUniqueId().equals(uuid)) return p;
		}
		return null;
	}

	/**
	 * Exact names only, case ignored; Bukkit's getPlayer(String) falls back to the online name
	 * that starts with the text and is closest to it in length.
	 */
	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}

	public int broadcastMessage(String message) {
		print("@all: " + message);
		return players.size();
	}

	// Loads a plugin jar or classes folder by its plugin.yml and enables it.
	public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		JavaPluginLoader loader = new JavaPluginLoader(this, file);
		JavaPlugin plugin = loader.getPlugin();
		plugins.add(plugin);
		commands.putAll(loader.getCommands());
		print("[" + plugin.getName() + "] Enabling " + plugin.getName());
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			print("Error occurred while enabling " + plugin.getName());
			printError(t);
		}
		return plugin;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.trim().split(" +");
		String label = parts[0].toLowerCase();
		PluginCommand command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			// The boolean from onCommand is dropped and true is returned either way; Bukkit sends
			// the command's usage text, if it has any, when the executor returns false.
			command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			print("Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName());
			printError(t);
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/**
	 * A player logs in (refused while the name is banned, unless a plugin allows it) and joins at
	 * the world's spawn. Returns null when the login is refused.
	 */
	public Player join(String name, UUID uuid, boolean op) {
		if (getPlayer(name) != null) throw new IllegalArgumentException(name + " is already online");
		Player p = new Player(name, uuid, op, world.getSpawnLocation());
		PlayerLoginEvent login = new PlayerLoginEvent(p);
		String ban = banList.getLoginMessage(name);
		if (ban != null) login.disallow(PlayerLoginEvent.Result.KICK_BANNED, ban);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print(name + " was refused: " + login.getKickMessage());
			return null;
		}
		players.add(p);
		PlayerJoinEvent join = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(join);
		if (join.getJoinMessage() != null) print(join.getJoinMessage());
		return p;
	}

	public void quit(Player p) {
		if (!players.contains(p) || !leaving.add(p)) return;
		PlayerQuitEvent quit = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
		pluginManager.callEvent(quit);
		players.remove(p);
		leaving.remove(p);
		if (quit.getQuitMessage() != null) print(quit.getQuitMessage());
	}

	public void kick(Player p, String message) {
		if (!players.contains(p) || leaving.contains(p)) return;
		print(p.getName() + " was kicked: " + message);
		quit(p);
	}

	// The server stops at the end of the current console line or tick.
	public void shutdown() {
		stopping = true;
	}

	public boolean isStopping() {
		return stopping;
	}

	// Disables the plugins, last loaded first, then closes every connection.
	public void stop() {
		if (plugins.isEmpty() && players.isEmpty()) return;
		stopping = true;
		print("Stopping server");
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			print("[" + plugin.getName() + "] Disabling " + plugin.getName());
			try {
				plugin.onDisable();
			} catch (Throwable t) {
				print("Error occurred while disabling " + plugin.getName());
				printError(t);
			}
			pluginManager.unregister(plugin);
			scheduler.cancelTasks(plugin);
		}
		plugins.clear();
		for (Player p : getOnlinePlayers()) {
			kick(p, "Server closed");
		}
	}
}
