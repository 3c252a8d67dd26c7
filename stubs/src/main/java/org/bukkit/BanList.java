// Stand-in for Bukkit's org.bukkit.BanList: the server's name bans, each with its reason, end and source.
package org.bukkit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {

	public enum Type {
		NAME
	}

	private final Map<String, Object[]> bans = new HashMap<>();

	public void addBan(String target, String reason, Date expires, String source) {
		bans.put(target.toLowerCase(), new Object[] { reason, expires, source });
	}

	/**
	 * The message a banned name is refused with at login, or null when the name is not banned or
	 * the ban has run out.
	 */
	public String getLoginMessage(String name) {
		Object[] ban = bans.get(name.toLowerCase());
		if (ban == null) return null;
		Date expires = (Date) ban[1];
		if (expires != null && expires.before(new Date())) {
			bans.remove(name.toLowerCase());
			return null;
		}
		String message = "You are banned from this server!\nReason: " + ban[0];
		if (expires != null) message += "\nYour ban will be removed on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(expires);
		return message;
	}
}
