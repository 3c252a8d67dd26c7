/*
 * Serves as the plugin's entry point and shared state for the command and listener classes,
 * reached through the static instance that the constructor stores. onEnable registers the hit
 * listener, loads config.yml (copying the bundled default on first start), then binds the bp
 * command. Messages come from config keys ending in "-message", and the ban expiry is computed
 * from "ban-duration" on each call. Players who switched their rod off are tracked by UUID in
 * memory.
 */
package org.Cyrira.main;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BanPeitsche extends JavaPlugin
{
	/**
	 * Assigned in the constructor, so getInstance returns it once Bukkit has created the plugin.
	 */
	private static BanPeitsche plugin;
	
	// Config
	private YamlConfiguration config;


	
	public void onEnable() 
	{
	    getServer().getPluginManager().registerEvents(new EventListener(), this);
	    
	    // Runs before the command is bound, so config is loaded before any bp command can use
	    // getMessage.
	    prepareFiles();
	    
	    getCommand("bp").setExecutor(new Commands());
	}
	 
	public void onDisable() 
	{
	}
	
	public BanPeitsche() 
	{
		plugin = this;  
	}
	
	public static BanPeitsche getInstance() 
	{
		return plugin;
	}
	
	@Override
	public YamlConfiguration getConfig() 
	{
		// Returns the field filled by loadConfig, not JavaPlugin's own config; it is null until
		// prepareFiles has run.
		return config;
	}
	
	public String getMessage(String id) 
	{
		// For example, id "prefix" reads key "prefix-message"; the key must exist, and '&' is
		// turned into '§' for colour codes.
		id = id + "-message";
		
		return getConfig().getString(id).replace("&", "§");
	}
	
	/**
	 * Also called by the reload subcommand, which swaps the config field for a freshly loaded one.
	 */
	public void prepareFiles() 
	{
		// der Plugin-Ordner von Bukkit
		File bpDir = this.getDataFolder();
		
		// erzeuge Ordner, falls er noch nicht existiert.
		if(!bpDir.exists()) { bpDir.mkdirs(); }
		
		// lade die default config
		File configFile = loadDefaultConfig(this, "config.yml");
				
		// wenn noch keine config existiert
		if(configFile.exists() == false) 
		{
			// erzeuge die Datei
			try { configFile.createNewFile(); } catch (IOException ex) { ex.printStackTrace(); }
			
			// lade sie als config 
			loadConfig(configFile);
			
		// ansonsten
		} else 
		{
			// lade die config Datei, die bereits existiert 
			loadConfig(new File(bpDir, "config.yml"));
		}
	}
	
	public static File loadDefaultConfig(BanPeitsche plugin, String resource)
	{
		// Ordner
		File folder = plugin.getDataFolder();
		if (!folder.exists()) { folder.mkdir(); } // Ordner erzeugen
		
		// Datei
		File resourceFile = new File(folder, resource);
		
		// The bundled resource is copied only when the file is absent, so edits to an existing
		// config.yml are kept.
		try
		{
			// neu: Ressource aus dem Plugin-Jar kopieren
			if (!resourceFile.exists())
			{
				resourceFile.createNewFile();
				
				try (InputStream in = plugin.getResource(resource);
				OutputStream out = new FileOutputStream(resourceFile))
				{
					ByteStreams.copy(in, out);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return resourceFile;
	}
	
	/**
	 * Example: "1.2.30" gives 1 day + 2 hours + 30 minutes = 95,400,000 ms, added to the current
	 * time.
	 */
	public Date getBanDate()
	{
		String timeOption = getConfig().getString("ban-duration");

		// check if option has three parts (days.hours.minutes)
		if (timeOption.split("\\.").length != 3)
		{
			Bukkit.getLogger().log(Level.SEVERE, "Ban Peitsche Einstellung 'ban-duration' kann nicht eingelesen werden! Standardzeit von 5 Minuten wird uebernommen.");
			Date date = new Date(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES));
			return date;
		}
		
		int i = 0;
		int[] times = new int[3];
		for (String s : timeOption.split("\\."))
		{
			// Strips a leading zero, so "02" parses as 2 and "00" as 0. A lone "0" stays as it is.
			if (s.startsWith("00"))
				s = "0";
			else if (s.startsWith("0") && s.length() > 1)
				s = s.substring(1);
			try
			{
				times[i] = Integer.parseInt(s);
				i++;
			}
			catch (NumberFormatException e)
			{
				Bukkit.getLogger().log(Level.SEVERE, "Ban Peitsche Einstellung 'ban-duration' kann nicht eingelesen werden! Standardzeit von 5 Minuten wird uebernommen.");
				Date date = new Date(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES));
				return date;
			}
		}
		i = 0;
		long length = 0;
		// Position 0 is days, 1 is hours and 2 is minutes.
		for (int finalTime : times)
		{
			if(i == 0) length += TimeUnit.MILLISECONDS.convert(finalTime, TimeUnit.DAYS);
			else if (i == 1) length += TimeUnit.MILLISECONDS.convert(finalTime, TimeUnit.HOURS);
			else if (i == 2) length += TimeUnit.MILLISECONDS.convert(finalTime, TimeUnit.MINUTES);
			
			i++;
		}
		Date date = new Date(System.currentTimeMillis() + length);
		return date;
	}
	
	public void loadConfig(File ymlFile)
	{
		config = YamlConfiguration.loadConfiguration(ymlFile);
	}
	
	// Player-Depending
	
	private ArrayList<UUID> inactive = new ArrayList<UUID>();
	
	/**
	 * Only opted-out players are listed, so every player counts as active until they use off.
	 */
	public void activateRod(Player p) 
	{
		if(inactive.contains(p.getUniqueId())) 
		{
			inactive.remove(p.getUniqueId());
		}
	}
	
	public void deactivateRod(Player p) 
	{
		if(!inactive.contains(p.getUniqueId())) 
		{
			inactive.add(p.getUniqueId());
		}
	}
	
	public boolean isActive(Player p) 
	{
		return !inactive.contains(p.getUniqueId());
	}
}
