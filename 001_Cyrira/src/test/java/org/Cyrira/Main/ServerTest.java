package org.Cyrira.Main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;

/**
 * Each test starts the stand-in server from an empty plugins folder, loads MrVaro from its classes
 * folder by its plugin.yml and plays console lines.
 */
abstract class ServerTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Console console;
	MrVaro plugin;

	@BeforeEach
	void startServer() throws Exception {
		FileUtils.deleteDirectory(new File("plugins"));
		VaroPlayerStorage.getAllUUIDs().clear();
		console = new Console(new PrintStream(out, true, "UTF-8"));
		plugin = (MrVaro) console.getServer().loadPlugin(new File(MrVaro.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
	}

	@AfterEach
	void stopServer() {
		console.getServer().stop();
	}

	// What the lines printed
	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			console.run(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void assertShows(String output, String... parts) {
		for (String part : parts) {
			assertTrue(output.contains(part), "missing '" + part + "' in:\n" + output);
		}
	}

	static void assertHides(String output, String... parts) {
		for (String part : parts) {
			assertFalse(output.contains(part), "unexpected '" + part + "' in:\n" + output);
		}
	}

	// Writes settings (key, value, ...) to config.yml and reloads them
	void configure(Object... settings) throws IOException {
		YamlConfiguration config = plugin.getConfig();
		for (int i = 0; i < settings.length; i += 2) {
			config.set((String) settings[i], settings[i + 1]);
		}
		config.save(new File("plugins/MrVaro/config.yml"));
		plugin.loadSettings();
	}

	// Sets a value of a registered player in players.yml
	void setPlayerValue(String name, String key, Object value) {
		YamlConfiguration players = plugin.getPlayerConfig();
		for (String uuid : players.getKeys(false)) {
			if (players.getString(uuid + ".name").equals(name)) players.set(uuid + "." + key, value);
		}
		plugin.savePlayerConfig(players);
	}

	VaroPlayer stored(String name) {
		return plugin.getRegistration().loadVaroPlayer(name);
	}

	static String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File("plugins/MrVaro", name).toPath()), StandardCharsets.UTF_8);
	}

	// Admin online; teams Red (Alice, Bob) and Blue (Carol, Dave); spawn points 1 to 4, 100 blocks apart
	void twoTeams() {
		run("join Admin op", "Admin /mv rt Red Alice Bob", "Admin /mv rt Blue Carol Dave",
				"Admin /mv sp 1", "move Admin 100 64 0", "Admin /mv sp 2", "move Admin 200 64 0", "Admin /mv sp 3", "move Admin 300 64 0", "Admin /mv sp 4");
	}

	// All four join before the start, then the game starts
	void started() {
		twoTeams();
		run("join Alice", "join Bob", "join Carol", "join Dave", "Admin /mv start", "tick 601");
	}
}
