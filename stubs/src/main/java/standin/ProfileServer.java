// Stand-in for the Mojang profile API that UUIDFetcher asks: answers /users/profiles/minecraft/NAME on 127.0.0.1 from accounts.txt.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

public class ProfileServer {
	private static final String PATH = "/users/profiles/minecraft/";
	private static final Map<String, String[]> accounts = new HashMap<>();
	private static HttpServer http;

	/**
	 * The account's own spelling and its UUID, or null for an unknown name (any case).
	 */
	public static synchronized String[] account(String name) throws IOException {
		if (accounts.isEmpty()) {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(ProfileServer.class.getResourceAsStream("/accounts.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] account = line.trim().split("\\s+");
					if (account.length == 2 && !line.startsWith("#")) accounts.put(account[0].toLowerCase(), account);
				}
			}
		}
		return accounts.get(name.toLowerCase());
	}

	// Starts once and points UUIDFetcher's setting (mrvaro.profile-api) at it.
	public static synchronized void start() throws IOException {
		if (http != null) return;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext(PATH, exchange -> {
			// Every request is answered straight from accounts.txt with no rate limit, unlike the
			// Mojang profile API, which replies 429 Too Many Requests when a client sends too many
			// lookups in a short time.
			String[] account = account(exchange.getRequestURI().getPath().substring(PATH.length()));
			if (account == null) {
				exchange.sendResponseHeaders(204, -1);
			} else {
				JsonObject profile = new JsonObject();
				profile.addProperty("id", account[1].replace("-", ""));
				profile.addProperty("name", account[0]);
				byte[] body = profile.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		http.start();
		System.setProperty("mrvaro.profile-api", "http://127.0.0.1:" + http.getAddress().getPort() + PATH);
	}
}
