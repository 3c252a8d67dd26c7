// Stand-in for Bukkit's org.bukkit.BanList: the server's name bans, each with its reason, end and source, kept in banned-players.json in the server's folder.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BanList {

	public enum Type {
		NAME
	}

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
	private final File file;
	private final Map<String, JsonObject> bans = new LinkedHashMap<>();

	// Reads the bans the file holds, if there is one
	public BanList(File file) {
		this.file = file;
		if (!file.exists()) return;
		try {
			for (JsonElement ban : JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
				bans.put(ban.getAsJsonObject().get("name").getAsString().toLowerCase(), ban.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addBan(String target, String reason, Date expires, String source) {
		JsonObject ban = new JsonObject();
		ban.addProperty("name", target);
		ban.addProperty("created", format.format(new Date()));
		ban.addProperty("source", source);
		ban.addProperty("expires", expires == null ? "forever" : format.format(expires));
		ban.addProperty("reason", reason);
		bans.put(target.toLowerCase(), ban);
		save();
	}

	/**
	 * The message a banned name is refused with at login, or null when the name is not banned or
	 * the ban has run out.
	 */
	public String getLoginMessage(String name) {
		JsonObject ban = bans.get(name.toLowerCase());
		if (ban == null) return null;
		String expires = ban.get("expires").getAsString();
		try {
			if (!expires.equals("forever") && format.parse(expires).before(new Date())) {
				bans.remove(name.toLowerCase());
				save();
				return null;
			}
		} catch (ParseException e) {
			throw new IllegalStateException("unreadable ban end in " + file + ": " + expires, e);
		}
		String message = "You are banned from this server!\nReason: " + ban.get("reason").getAsString();
		if (!expires.equals("forever")) message += "\nYour ban will be removed on " + expires;
		return message;
	}

	private void save() {
		JsonArray all = new JsonArray();
		bans.values().forEach(all::add);
		try {
			Files.write(file.toPath(), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(all).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
