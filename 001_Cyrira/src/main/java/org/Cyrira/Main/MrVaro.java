/*
 * Runs a team survival game as a Bukkit plugin. On enable it creates the banned-item listener,
 * makes sure its data files exist, reads the settings and registers the "mv" command and the other
 * listeners. It keeps four YAML files (config, players, chests, spawns), each behind a getter with
 * its own caching rule, and appends timestamped lines to a text log. startGame, winGame, reset and
 * hardReset move a round through its life, and the two resets rewrite or delete files and then
 * stop the server. On disable it ends each stored player's session, either through the player's
 * timer or by a kick.
 */
package org.Cyrira.Main;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.Cyrira.Commands.Commands;
import org.Cyrira.Listeners.BannedItemListener;
import org.Cyrira.Listeners.ChatListener;
import org.Cyrira.Listeners.ChestListener;
import org.Cyrira.Listeners.PlayerListener;
import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginLogger;
import org.bukkit.plugin.java.JavaPlugin;

public class MrVaro extends JavaPlugin {

    private PluginLogger logger = new PluginLogger(this);

    private String sep = File.separator;

    private VaroSettings settings;

    private Registration reg;

    private BannedItemListener bil;

    /**
     * Chat prefix for the plugin's messages; the trailing RESET keeps its colours from spilling
     * into the text that follows.
     */
    public String pre = ChatColor.GRAY+"["+ChatColor.YELLOW+"MrVaro"+ChatColor.GRAY+"] "+ChatColor.RESET;

    public int build = 20;

    public Registration getRegistration(){
        return this.reg;
    }

    @Override
    public void onEnable(){
        logger.info("MrVaro has been activated!");
        // Must be created before loadSettings(), which ends by calling bil.loadBannedItems();
        // while the field is still null, that call would throw a NullPointerException.
        bil = new BannedItemListener(this);
        // Runs before loadSettings() so that config.yml has been copied from the jar and a new
        // spawns.yml already holds started=false when the settings are read.
        setupFiles();
        loadSettings();
        getCommand("mv").setExecutor(new Commands(this));
        reg = new Registration(this);
        new ChatListener(this);
        new PlayerListener(this);
        new ChestListener(this);
    }

    @Override
    public void onDisable(){
        // Iterates over a copy, so the loop does not depend on the stored collection staying
        // unchanged while sessions are ended.
        ArrayList<VaroPlayer> vps = new ArrayList<>();
        vps.addAll(VaroPlayerStorage.getAllVaroPlayers());
        for(VaroPlayer vp : vps){
            // A player with a session timer is ended through logout(true, ...). Without a timer, a
            // player is kicked only if online. The log line after this runs for every stored
            // player, offline ones included.
            if(vp.getTimer()!=null){
                vp.getTimer().logout(true, ChatColor.RED+"Ein Admin hat den Server neu geladen/gestoppt.\nDeine Session musste beendet werden.");
            } else if(vp.getPlayer()!=null&&vp.getPlayer().isOnline()){
                vp.getPlayer().kickPlayer(ChatColor.RED+"Ein Admin hat den Server neu geladen/gestoppt.\nDeine Session musste beendet werden.");
            }
            log("Server: Player "+vp.getName()+" has been kicked due to a server reload");
        }
        logger.info("MrVaro has been deactivated");
    }

    public void setupFiles() {
        // Every path in this class is relative to the server's working directory, while
        // loadDefaultConfig() resolves against getDataFolder().
        File pluginfolder = new File("plugins"+sep+"MrVaro");

        if(!pluginfolder.exists()){
            pluginfolder.mkdirs();
        }

        // loadDefaultConfig() already copies the bundled config.yml when it is absent, so the
        // createNewFile below only acts if that step did not create the file.
        File config = loadDefaultConfig(this, "config.yml");
        File players = new File("plugins"+sep+"MrVaro", "players.yml");
        File chests = new File("plugins"+sep+"MrVaro", "chests.yml");
        File spawns = new File("plugins"+sep+"MrVaro", "spawns.yml");
        File log = new File("plugins"+sep+"MrVaro", "varolog.txt");

        if (!config.exists())
            try {
                config.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (!players.exists())
            try {
                players.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (!chests.exists())
            try {
                chests.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (!spawns.exists())
            try {
                // getSpawnsConfig() caches what it loads here, so the started=false written to the
                // empty file stays in the instance that loadSettings() reads later.
                spawns.createNewFile();
                getSpawnsConfig().set("started", false);
                saveSpawnsConfig();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (!log.exists())
            try {
                log.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    YamlConfiguration config = null;
    File configfile = new File("plugins"+sep+"MrVaro", "config.yml");

    @Override
    public YamlConfiguration getConfig(){
        // Overrides JavaPlugin.getConfig() and rereads config.yml on every call, so edits made to
        // one returned object are not seen by the next call.
        return config = YamlConfiguration.loadConfiguration(configfile);
    }

    //TODO make private?
    YamlConfiguration players = null;
    File playersfile = new File("plugins"+sep+"MrVaro", "players.yml");

    public  YamlConfiguration getPlayerConfig(){
        // Rereads players.yml on every call. A caller must edit one instance and pass that same
        // object to savePlayerConfig(), because a second get discards unsaved edits.
        return players = YamlConfiguration.loadConfiguration(playersfile);
    }

    public void savePlayerConfig(YamlConfiguration players){
        try {
            players.save(playersfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    YamlConfiguration chests = null;
    File chestsfile = new File("plugins"+sep+"MrVaro", "chests.yml");

    public  YamlConfiguration getChestsConfig(){
        // Saves the instance handed out last before rereading. For example, if caller A edits
        // chests X and caller B then calls this, X is written first and the fresh Y that B gets
        // contains A's edits.
        if(chests!=null)
            saveChestsConfig(chests);

        return chests = YamlConfiguration.loadConfiguration(chestsfile);
    }

    public void saveChestsConfig(YamlConfiguration chests){
        try {
            chests.save(chestsfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    YamlConfiguration spawns = null;
    File spawnsfile = new File("plugins"+sep+"MrVaro", "spawns.yml");

    public  YamlConfiguration getSpawnsConfig(){
        // Loaded once and then reused. saveSpawnsConfig() writes this cached field, so it relies
        // on this getter having run first, or spawns is still null.
        if(spawns==null)
           return spawns = YamlConfiguration.loadConfiguration(spawnsfile);
        return spawns;
    }

    public void saveSpawnsConfig(){
        try {
            spawns.save(spawnsfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public VaroSettings getSettings(){
        return this.settings;
    }

    public void loadSettings(){
        // Missing keys come back as Bukkit's defaults (0, false or an empty list). "started" is
        // read from spawns.yml instead, so a running game survives a restart.
        YamlConfiguration config = getConfig();

        int teamsize = config.getInt("team-size");
        int sessiontime = config.getInt("session-time");
        int waittime = config.getInt("wait-time");
        int spawnprotection = config.getInt("spawn-protection");
        boolean teamstrikes = config.getBoolean("team-strikes");
        boolean idlestrikes = config.getBoolean("idle-strikes");
        int strikes = config.getInt("strikes");
        int relogs = config.getInt("relogs");
        boolean friendlyfire = config.getBoolean("friendly-fire");
        List<String> banneditems = config.getStringList("banned-items");
        List<Integer> bannedpotions = config.getIntegerList("banned-potions");
        boolean started = getSpawnsConfig().getBoolean("started");
        boolean sidebarname = config.getBoolean("sidebar-name");
        int logoutdistance = config.getInt("logout-distance");
        boolean chatlog = config.getBoolean("chat-log");

        settings = new VaroSettings(this, teamsize , sessiontime, waittime, spawnprotection, teamstrikes, idlestrikes, strikes, relogs, friendlyfire, banneditems, bannedpotions, sidebarname, logoutdistance, chatlog, started);

        bil.loadBannedItems();
    }

    // Copies the bundled resource into the data folder if it does not exist yet
    public static File loadDefaultConfig(MrVaro plugin, String resource) {
        File folder = plugin.getDataFolder();
        if (!folder.exists())
            folder.mkdir();
        File resourceFile = new File(folder, resource);
        try {
            // Copies the resource only when the file is absent. An exception is printed, and the
            // file object is returned either way.
            if (!resourceFile.exists()) {
                resourceFile.createNewFile();
                try (InputStream in = plugin.getResource(resource);
                     OutputStream out = new FileOutputStream(resourceFile)) {
                    ByteStreams.copy(in, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceFile;
    }

    public void startGame(){
        // The started flag is set before any game mode changes or timers are created.
        getSettings().setStarted(true);
        for (UUID uuid : VaroPlayerStorage.getAllUUIDs()) {
            Player p = Bukkit.getServer().getPlayer(uuid);
            // A stored player who left during the countdown is skipped; the join sets survival.
            if(p!=null) p.setGameMode(GameMode.SURVIVAL);
        }

        for(VaroPlayer vp : VaroPlayerStorage.getAllVaroPlayers()){
            // Every stored VaroPlayer gets a new timer, whether online or not.
            vp.setTimer(new TimerClass(this, vp));
        }
        log("Server: GAME STARTED");
    }

    public void reset(){
        // The running sessions end here, so that no logout writes over the reset.
        VaroPlayerStorage.getAllUUIDs().clear();
        YamlConfiguration players = getPlayerConfig();
        // Top-level keys of players.yml are the per-player sections. Setting a path to null
        // removes it, so strike reasons and kills are dropped entirely while the other fields go
        // back to their start values.
        for(String uuid : players.getKeys(false)){
            players.set(uuid+".dead", false);
            players.set(uuid+".last-logout", -1);
            players.set(uuid+".strikes.amount", 0);
            players.set(uuid+".strikes.reasons", null);
            players.set(uuid+".idle", 0);
            players.set(uuid+".kills", null);
        }
        savePlayerConfig(players);

        YamlConfiguration chests = getChestsConfig();
        for(String team : chests.getKeys(false)){
            // Removes every top-level team section, which leaves chests.yml empty once saved.
            chests.set(team, null);
        }

        saveChestsConfig(chests);


        YamlConfiguration spawns = getSpawnsConfig();
        spawns.set("started", false);
        saveSpawnsConfig();
        log("Server: Administrator reset the game");
        // The server stops after the reset, and onDisable() runs as part of that shutdown, with
        // no session left to end.
        Bukkit.shutdown();
    }

    public void hardReset(){
        // As in reset(), the running sessions end before the files go.
        VaroPlayerStorage.getAllUUIDs().clear();

        // Called here to get the config.yml path. If the file is missing, this first copies the
        // bundled one, which is then deleted with the others. varolog.txt is not deleted.
        File config = loadDefaultConfig(this, "config.yml");
        File players = new File("plugins"+sep+"MrVaro", "players.yml");
        File chests = new File("plugins"+sep+"MrVaro", "chests.yml");
        File spawns = new File("plugins"+sep+"MrVaro", "spawns.yml");

        try {
            FileUtils.forceDelete(config);
            FileUtils.forceDelete(players);
            FileUtils.forceDelete(chests);
            FileUtils.forceDelete(spawns);
        } catch (IOException e) {
            e.printStackTrace();
        }
        log("Server: Administrator hard redet the game");
        Bukkit.shutdown();
    }

    public void winGame(){
        // Does nothing outside a running game.
        if(!getSettings().isStarted())
            return;

        // The round ends only when exactly one team remains. With zero or several teams it keeps
        // running.
        if(getRegistration().getRemainingTeams().size()==1){
            String winner = getRegistration().getRemainingTeams().get(0);
            Bukkit.broadcastMessage(ChatColor.GREEN+""+ChatColor.MAGIC+"OOIIOO"+ChatColor.DARK_GREEN+" TEAM "+ChatColor.DARK_AQUA+winner+ChatColor.DARK_GREEN+" HAT GEWONNEN!! "+ChatColor.GREEN+""+ChatColor.MAGIC+"OOIIOO");
            getSettings().setStarted(false);
            log("WINNER: Team "+winner+" won the game!");
        }
    }

    public PrintWriter getPrintWriter(){
        FileWriter fw = null;
        try {
            // Opened in append mode. Each call opens a new writer, and log() closes it after one
            // line.
            fw = new FileWriter(new File("plugins"+sep+"MrVaro", "varolog.txt"), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new PrintWriter(fw);
    }


    public void log(String message){
        PrintWriter pw = getPrintWriter();
        long time = System.currentTimeMillis();

        // The two single quotes give one literal apostrophe in front of the two-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.''yy, HH:mm:ss");
        String timestamp = "["+sdf.format(time)+"] ";
        pw.println(timestamp+message);
        pw.flush();
        pw.close();
    }
}
