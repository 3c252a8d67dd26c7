// Stand-in for Bukkit's plugin loader and class loader: loads a plugin jar or classes folder by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public class JavaPluginLoader extends URLClassLoader {
	// The loader of the plugin being created, read by JavaPlugin's constructor.
	static JavaPluginLoader loading;

	final Server server;
	final String name;
	private final JavaPlugin plugin;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	public JavaPluginLoader(Server server, File file) throws IOException, ReflectiveOperationException {
		super(new URL[] { file.toURI().toURL() }, JavaPluginLoader.class.getClassLoader());
		this.server = server;
		URL yml = findResource("plugin.yml");
		if (yml == null) throw new IOException(file + " holds no plugin.yml");
		Map<String, Object> description;
		try (InputStream in = yml.openStream()) {
			description = new Yaml().load(in);
		}
		// A missing name or main is not checked here; Bukkit rejects such a plugin.yml.
		name = (String) description.get("name");
		loading = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, this).getDeclaredConstructor().newInstance();
		Object names = description.get("commands");
		if (names instanceof Map) {
			for (Object command : ((Map<?, ?>) names).keySet()) {
				// Command aliases are not registered, unlike Bukkit.
				commands.put(command.toString().toLowerCase(), new PluginCommand(plugin));
			}
		}
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public Map<String, PluginCommand> getCommands() {
		return commands;
	}
}
