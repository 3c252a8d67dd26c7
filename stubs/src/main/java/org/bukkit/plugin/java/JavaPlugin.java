// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plugin's name, data folder (plugins/NAME), bundled resources, commands and log.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin {
	private final JavaPluginLoader loader = JavaPluginLoader.loading;
	private final Logger logger = new PluginLogger(this);

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return loader.name;
	}

	public Server getServer() {
		return loader.server;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return new File("plugins", getName());
	}

	// A file from the plugin's own jar, or null.
	public InputStream getResource(String filename) {
		URL url = loader.findResource(filename);
		try {
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public YamlConfiguration getConfig() {
		// Reads the file anew on each call, with no defaults from the jar; Bukkit keeps one config
		// until reloadConfig.
		return YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
	}

	public PluginCommand getCommand(String name) {
		return loader.getCommands().get(name.toLowerCase());
	}
}
