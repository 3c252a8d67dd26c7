// Stand-in for Bukkit's org.bukkit.plugin.PluginLogger: the server log, each line led by the plugin's name.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginLogger extends Logger {
	private final String prefix;

	public PluginLogger(JavaPlugin plugin) {
		super(plugin.getName(), null);
		prefix = "[" + plugin.getName() + "] ";
		setParent(plugin.getServer().getLogger());
	}

	@Override
	public void log(LogRecord record) {
		record.setMessage(prefix + record.getMessage());
		super.log(record);
	}
}
