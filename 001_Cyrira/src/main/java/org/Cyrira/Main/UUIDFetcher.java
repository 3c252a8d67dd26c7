package org.Cyrira.Main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

public class UUIDFetcher {
	
	public static JsonObject getJsonObject(String name) throws IOException {
	        // Asks the profile API by name: the public Mojang one, unless the system property
	        // mrvaro.profile-api names another base address. The body is joined without line breaks
	        // before parsing.
	        URL url = new URL(System.getProperty("mrvaro.profile-api", "https://api.mojang.com/users/profiles/minecraft/") + name);
	        InputStream is = url.openStream();

	        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = br.readLine()) != null) {
	          sb.append(line);
	        }
	        // Closing the reader closes the connection's stream too.
	        br.close();

	        String jsonString = sb.toString();

	       
	        JsonElement je = new JsonParser().parse(jsonString);
	        
	        // A body that is not a JSON object, such as an empty one, gives null.
	        if(!je.isJsonObject()) return null;
	        
	        return je.getAsJsonObject();

	}
		
	public static UUID getUUID(String name) throws IOException {
	       JsonObject jo = getJsonObject(name);
	       // Callers get null when the lookup yields no object.
	       if(jo==null) return null;
	       String rawUUID = jo.get("id").toString().replaceAll("\"", "");
	       // Expects 32 hex digits with no dashes and inserts dashes in the 8-4-4-4-12 form
	       // UUID.fromString needs.
	       rawUUID = rawUUID.substring(0, 8) + "-" + rawUUID.substring(8, 12) + "-" + rawUUID.substring(12, 16) + "-" + rawUUID.substring(16, 20) + "-" + rawUUID.substring(20, 32);
	       
	       UUID uuid = UUID.fromString(rawUUID);
	       
	       return uuid;
	}
	
	public static String getName(String name) throws IOException {
	       JsonObject jo = getJsonObject(name);
	       // Makes a second request and returns the name as the API spells it, or null as getUUID
	       // does when the lookup yields no object.
	       if(jo==null) return null;
	       String playername = jo.get("name").toString().replace("\"", "");
	       
	       return playername;
	}

}
