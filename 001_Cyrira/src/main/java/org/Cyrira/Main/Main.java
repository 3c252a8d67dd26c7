/*
 * Sets up a team survival-game plugin on the Bukkit platform and holds the shared state and YAML
 * helpers that its other classes call. On enable it gives the listener, command, timer, scoreboard
 * and chat objects this instance. It then creates the data files, fills in default messages and
 * settings, and caches timing values in seconds. Every YAML read goes through getConfig, which
 * also keeps the loaded object in yaml, and saveConfig writes that kept object to the named file.
 * So a save must follow its matching load, with no other getConfig in between. Team lookup, chest
 * lookup, logout recording and strikes reread and rewrite these files on each call rather than
 * caching them.
 */
package org.Cyrira.Main;

import com.google.common.primitives.Ints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main
  extends JavaPlugin
{
  Logger logger = Bukkit.getLogger();
  Commands commands;
  TimerClass timer;
  Scoreboards sb;
  EventListener listener;
  ChatListener cl;
  /**
   * Session length in seconds after spawn protection, read from the config key session (default
   * 900).
   */
  int session = 0;
  /**
   * Spawn protection length in seconds, read from the key spawnprotection (default 15).
   */
  int spawn = 0;
  /**
   * Full time one login lasts, session plus spawn; with the defaults 900 + 15 = 915 seconds.
   */
  int complete = 0;
  /**
   * Minimum gap between sessions in seconds, minus one; the default of 12 hours gives 12*60*60-1 =
   * 43199.
   */
  int wait = 0;
  /**
   * Banned potion values from the key bannedpotions, read back as shorts.
   */
  List<Short> bp = new ArrayList<>();
  /**
   * Banned item entries from the key banneditems, each a Material name, a percent sign and a data
   * value.
   */
  List<String> bi = new ArrayList<>();
  /**
   * Names whose first logout call has been queued; logout only records a player already in this
   * list.
   */
  public List<String> lq = new ArrayList<>();
  /**
   * When true, the next SessionStart notice in Scoreboards.updateScoreboard is skipped once and
   * the flag is reset to false.
   */
  Boolean first = false;
  /**
   * Chat prefix placed before plugin messages.
   */
  String pre = "§7[§eMrVaro§7] ";
  
  /**
   * Configuration most recently loaded by getConfig; saveConfig writes it and then sets it to
   * null.
   */
  YamlConfiguration yaml;
  
  public void onEnable()
  {
    this.logger.info("MrVaro has been activated!");
    // Each helper receives this instance so it can reach the shared fields and file helpers;
    // timer.timer() is called before the scoreboard and chat objects are created.
    this.listener = new EventListener(this);
    this.commands = new Commands(this);
    this.timer = new TimerClass(this);
    this.timer.timer();
    this.sb = new Scoreboards(this);
    this.cl = new ChatListener(this);
    getCommand("mv").setExecutor(this.commands);
    // All data files live under plugins/MrVaro, so the directory is created first for the
    // createNewFile calls below to work.
    File config = new File("plugins/MrVaro");
    File fconf = new File("plugins/MrVaro/config.yml");
    File teams = new File("plugins/MrVaro/teams.yml");
    File teamChests = new File("plugins/MrVaro/teamChests.yml");
    File loginHistory = new File("plugins/MrVaro/loginHistory.yml");
    File spawnpoints = new File("plugins/MrVaro/spawnpoints.yml");
    File messages = new File("plugins/MrVaro/messages.yml");
    if (!config.exists()) {
      config.mkdirs();
    }
    if (!teams.exists()) {
      try
      {
        teams.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (!teamChests.exists()) {
      try
      {
        teamChests.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (!loginHistory.exists()) {
      try
      {
        loginHistory.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (!spawnpoints.exists())
    {
      try
      {
        spawnpoints.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // The started flag is written only when the file is new, so an existing spawnpoints.yml
      // keeps its value across restarts.
      YamlConfiguration s = getConfig("spawnpoints");
      s.set("started", false);
      saveConfig("spawnpoints");
    }
    if (!messages.exists())
    {
      try
      {
        messages.createNewFile();
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
      // Default texts are written only when messages.yml is newly created, so edits to an existing
      // file are kept and later read through getMsg.
      YamlConfiguration msg = getConfig("messages");
      msg.set("messages.NoPerm", "§cYou don't have permission to do that!");
      msg.set("messages.ChestProtect", "§cDiese Kiste gehört Team");
      msg.set("messages.KickMessage1", "§cDu bist kein Teilnehmer dieses Varos!\n§cLasse dich und deinen Teampartner von einem Admin registrieren.");
      msg.set("messages.OpLogin", "§6Info: Du hast dich als Admin ohne Team eingeloggt.\nRegistriere Teams mit §e/mv registerteam <teamName> <Spieler1> <Spieler2>\n§6und setze Spawnpunkte mit §e/mv sp <id>");
      msg.set("messages.DeadOp", "§4§lWarnung: Du bist aus dem Varo ausgeschieden und konntest dich wegen deinen Admin Rechten einloggen!");
      msg.set("messages.SessionEnd", "§6Deine Aufnahmezeit ist zu Ende!\nDu bist nun für 12 Stunden vom Server gebannt.");
      msg.set("messages.BlockedCraft", "§cDieses Item ist verboten!");
      msg.set("messages.ChestPlace", "§aTeamkiste erstellt!");
      msg.set("messages.OutOfRelogs", "§cDu hast die maximale Anzahl von 3 relogs pro Session erreicht!\nDeine Session wurde beendet.\nSolltest du technische Schwierigkeiten haben,\nbitte behebe diese vor dem nächsten Login.\n§eDu bist nun für 12 Stunden vom Server gebannt.");
      msg.set("messages.Wait", "§cEs ist noch nicht genug Zeit vergangen seit deinem letzten Login!\nDeine Restwartezeit beträgt\n§e");
      msg.set("messages.Death", "§4DU BIST GESTORBEN!\n§5Das Abenteuer ist hier leider für dich zu Ende.\nDanke für's Mitspielen!\n-Das Serverteam");
      msg.set("messages.Dead", "§cDu bist tot!\nTote dürfen nicht auf den Server!\nNatürlich nichts gegen Tote aber so ist es leider.");
      msg.set("messages.Join", "§6ist dem Spiel beigetreten");
      msg.set("messages.Leave", "§6wurde wegen Ablauf der Session gekickt");
      msg.set("messages.Leave2", "§6hat das Spiel verlassen");
      msg.set("messages.NoContact1", "§7Team ");
      msg.set("messages.NoContact2", " §7hatte seit ");
      msg.set("messages.NoContact3", "§7(!) Sessions keinen Feindkontakt mehr!\nDie Koordinaten von ");
      msg.set("messages.NoContact4", " §7sind ");
      msg.set("messages.Started1", "§2§lDer Countdown wurde gestartet!! Das §a§lVARO §2§lbeginnt in 30 Sekunden!");
      msg.set("messages.Started2", "§2§lAb jetzt! Auf Leben und Tod...");
      msg.set("messages.Aborted", "§cDer Countdown wurde abgebrochen!");
      msg.set("messages.Strike1", "§cEuer Team erhielt einen Strike wegen ");
      msg.set("messages.Strike2", " §cSessions ohne Feindkontakt am Stück!");
      msg.set("messages.SpawnProtection1", "§eDie Session beginnt nach §6");
      msg.set("messages.SpawnProtection2", " Sekunden §eSchutzzeit!");
      msg.set("messages.SessionStart", "§aDie Schutzzeit ist zu Ende! Du kannst dich jetzt bewegen!");
      msg.set("messages.Protected", "§cDu kannst diesen Spieler nicht angreifen, da er sich in der Schutzzeit befindet!");
      msg.set("messages.EditWorld", "§cDu darfst die Welt während deiner Schutzzeit noch nicht bearbeiten!");
      msg.set("messages.Strikes1", "§eDein Team hat §6");
      msg.set("messages.Strikes2", " §6Strikes. §eFür eine Gesamtanzahl von§6 5 Strikes §ewird das Team gebannt.");
      msg.set("messages.Strikes3", "§6-------------------------------------------");
      msg.set("messages.Tip", "§2Tipp: §bDu kannst mit §e/mv s §binsehen, wie viele Strikes dein Team hat.");
      msg.set("messages.StrikeBan", "§cDu wurdest wegen Missachtung der Regeln vom Varo ausgeschlossen!\nDein Team hat die Toleranzgrenze von 5 Strikes erreicht!");
      msg.set("messages.Relog", "§6Das war Relog§b");
      msg.set("messages.Rejoin", "§6hat sich wieder eingeloggt");
      msg.set("messages.Quit", "§6hat das Spiel vorzeitig verlassen");
      msg.set("messages.StrikeKick", "§cDein Team hat soeben den 5. Strike erhalten!\nDein Team wurde unehrenhaft aus dem Projekt entlassen.");
      msg.set("messages.Win1", "§2§lTEAM ");
      msg.set("messages.Win2", " §2§lGEWINNT DAS VARO! HERZLICHEN GLÜCKWUNSCH!");
      msg.set("messages.Help1", "§b/mv rt <teamName> <player1> <player2> §6- registers a new team");
      msg.set("messages.Help2", "§b/mv delteam <teamName> §6- deletes a team");
      msg.set("messages.Help3", "§b/mv sp <id> §6- sets a new spawnpoint. You have to have as many points as players to play with everyone!");
      msg.set("messages.Help4", "§b/mv strike <player> <reason> §6- Gives a strike to the players team. 5 strikes lead to a ban");
      msg.set("messages.Help5", "§b/mv start §6- starts the countdown");
      msg.set("messages.Help6", "§b/mv abort §6- cancels the countdown");
      msg.set("messages.Kill0", " §eist von alleine gestorben. Selbstmord ist doch keine Lösung!");
      msg.set("messages.Kill1", " §ewurde von ");
      msg.set("messages.Kill2", " §eumgebracht!");
      msg.set("messages.Kill3", " §eum die Ecke gebracht!");
      msg.set("messages.Kill4", " §eabgemetzelt!");
      msg.set("messages.Kill5", " §eweggesemmelt!");
      msg.set("messages.Kill6", " §egetötet!");
      msg.set("messages.Kill7", " §eim Paradies abgeliefert!");
      msg.set("messages.Kill8", " §eabgemurkst!");
      msg.set("messages.Kill9", " §ebeseitigt!");
      msg.set("messages.Kill10", " §eliquidiert!");
      msg.set("messages.Kill11", " §eneutralisiert!");
      msg.set("messages.Kill12", " §ekaltgemacht!");
      msg.set("messages.Kill13", " §eneutralisiert!");
      msg.set("messages.Kill14", " §emassakriert!");
      msg.set("messages.Kill15", " §ehingerichtet!");
      msg.set("messages.Kill16", " §eerlegt!");
      saveConfig("messages");
    }
    if (!fconf.exists()) {
      try
      {
        fconf.createNewFile();
        // This uses the platform's own no-argument config methods to write defaults and a header,
        // not the getConfig(String) helper below.
        getConfig().options().copyDefaults(true);
        getConfig().options().header("Varo options\nSession time in seconds\nSpawnprotection time in seconds\nMinimum time between sessions (wait) in hours\nBanned items as id%data. Example for pink wool: WOOL%6\nItem bans only prevent that item from being crafted!\nHave fun! :)");
        saveConfig();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    // Each setting gets its default only when its key is missing, and the whole file is then saved
    // back, so values a user has set survive.
    YamlConfiguration conf = getConfig("config");
    if (!conf.isSet("session")) {
      conf.set("session", 900);
    }
    if (!conf.isSet("spawnprotection")) {
      conf.set("spawnprotection", 15);
    }
    if (!conf.isSet("wait")) {
      conf.set("wait", 12);
    }
    if (!conf.isSet("bannedpotions"))
    {
      List<Integer> banned = Ints.asList(8201, 8233, 8265, 16393, 16425, 16457, 16388, 16420, 16452, 16460, 16428, 8194, 8226, 8258, 16386, 16418, 16450, 8267, 8235, 16459, 16427, 8238, 8270, 16430, 16462, 16426, 16458, 16421, 16453);
      
      // Stored as integers here and read back below as shorts into bp.
      conf.set("bannedpotions", banned);
    }
    if (!conf.isSet("banneditems"))
    {
      List<String> bi = Arrays.asList(Material.GOLDEN_APPLE.toString() + "%" + "1", Material.EYE_OF_ENDER.toString() + "%" + "0");
      
      conf.set("banneditems", bi);
    }
    this.session = conf.getInt("session");
    this.spawn = conf.getInt("spawnprotection");
    // Hours are converted to seconds here; the other values are already in seconds.
    this.wait = conf.getInt("wait") * 60 * 60 - 1;
    this.complete = this.session + this.spawn;
    this.bp = conf.getShortList("bannedpotions");
    this.bi = conf.getStringList("banneditems");
    saveConfig("config");
    // After a restart during a running game, each online team member gets an online counter of 0
    // and a cleared contact flag, so the timer and logout find entries for them.
    if (started()) {
      for (Player p : Bukkit.getServer().getOnlinePlayers()) {
        if (!getTeam(p.getName()).isEmpty())
        {
          this.timer.onp.put(p.getName(), 0);
          this.listener.contact.put(getTeam(p.getName()), false);
        }
      }
    }
  }
  
  public void onDisable()
  {
    this.logger.info("MrVaro has been deactivated!");
  }
  
  /**
   * Reloads the file from disk on every call, so writes made by earlier calls are seen, and stores
   * the result in yaml for saveConfig.
   */
  public YamlConfiguration getConfig(String config)
  {
    File file = new File("plugins/MrVaro/" + config + ".yml");
    this.yaml = YamlConfiguration.loadConfiguration(file);
    return this.yaml;
  }
  
  /**
   * Writes whatever yaml holds to the named file, so if the last getConfig loaded a different
   * name, that content lands in this file. A failed write is silently ignored, and yaml is then
   * nulled, so each save needs its own preceding getConfig.
   */
  public void saveConfig(String config)
  {
    File file = new File("plugins/MrVaro/" + config + ".yml");
    try
    {
      this.yaml.save(file);
    }
    catch (IOException e) {}
    this.yaml = null;
  }
  
  /**
   * Reloads messages.yml and returns the text under messages.<msg>; a missing key yields null.
   */
  public String getMsg(String msg)
  {
    return getConfig("messages").getString("messages." + msg);
  }
  
  /**
   * Scans every team's member1 and member2, returning the first matching team key, or an empty
   * string when no teams exist or none match.
   */
  public String getTeam(String player)
  {
    YamlConfiguration teams = getConfig("teams");
    if (!teams.isSet("teams")) {
      return "";
    }
    for (String t : teams.getConfigurationSection("teams").getKeys(false))
    {
      String p1 = teams.getString("teams." + t + ".member1");
      String p2 = teams.getString("teams." + t + ".member2");
      List<String> ps = new ArrayList<>();
      ps.add(p1);
      ps.add(p2);
      // dead members are stored as "<name> dead" and still belong to their team
      if (ps.contains(player) || ps.contains(player + " dead")) {
        return t;
      }
    }
    return "";
  }
  
  /**
   * Finds which team chest sits at the block's coordinates by comparing x, y and z with every
   * stored chest; the world is not compared. The result holds one entry: the team key mapped to
   * the chest number, or an empty string mapped to 0 when nothing matches.
   */
  public HashMap<String, Integer> chestIdentify(Block b)
  {
    YamlConfiguration chests = getConfig("teamChests");
    HashMap<String, Integer> chest = new HashMap<>();
    chest.put("", 0);
    if (!chests.isSet("teamchests")) {
      return chest;
    }
    Set<String> teams = chests.getConfigurationSection("teamchests").getKeys(false);
    int x = b.getX();
    int y = b.getY();
    int z = b.getZ();
    for (String t : teams)
    {
      int amount = chests.getConfigurationSection("teamchests." + t).getKeys(false).size();
      // Chests are read by the numbers 1 up to the count of keys, so only chests numbered without
      // gaps from 1 are all compared; with keys 1, 2 and 4 the count is 3 and chest 4 is never
      // checked.
      for (int c = 1; c <= amount; c++)
      {
        int cx = chests.getInt("teamchests." + t + "." + c + ".x");
        int cy = chests.getInt("teamchests." + t + "." + c + ".y");
        int cz = chests.getInt("teamchests." + t + "." + c + ".z");
        if (cx == x && cy == y && cz == z)
        {
          HashMap<String, Integer> teamchest = new HashMap<>();
          teamchest.put(t, c);
          return teamchest;
        }
      }
    }
    return chest;
  }
  
  /**
   * Returns member1 and then member2 for each team in key order, so two teams give four names.
   * Values come back as stored, including any dead suffix, and an unset member adds null.
   */
  public List<String> getAll()
  {
    List<String> all = new ArrayList<>();
    YamlConfiguration teams = getConfig("teams");
    if (!teams.isSet("teams")) {
      return all;
    }
    int c = 0;
    for (String t : teams.getConfigurationSection("teams").getKeys(false))
    {
      all.add(c, teams.getString("teams." + t + ".member1"));
      c++;
      all.add(c, teams.getString("teams." + t + ".member2"));
      c++;
    }
    return all;
  }
  
  /**
   * Records a player's logout: it writes a timestamp into loginHistory.yml, updates the team's
   * no-contact count in teams.yml, and drops the player from the timer's online and relog maps.
   */
  public void logout(String p)
  {
    // the first call only queues the player; the logout is recorded on the next call
    if (!this.lq.contains(p))
    {
      this.lq.add(p);
      return;
    }
    String t = getTeam(p);
    Date dat = new Date();
    // Produces yyyy-MM-dd HH:mm:ss, the same pattern that Scoreboards parses for login times.
    String dt = String.format("%tF %<tT", dat);
    YamlConfiguration logs = getConfig("loginHistory");
    // Before latest is overwritten, the previous latest logout is kept under a key made from its
    // own time, with colons turned into dashes, so 10:15:30 becomes 10-15-30.
    if (logs.isSet(t + ".logouts.latest." + p))
    {
      String latest = logs.getString(t + ".logouts.latest." + p);
      logs.set(t + ".logouts." + latest.replace(":", "-"), p);
    }
    logs.set(t + ".logouts.latest." + p, dt);
    if (this.timer.relogs.containsKey(p)) {
      this.timer.relogs.remove(p);
    }
    this.timer.onp.remove(p);
    saveConfig("loginHistory");
    YamlConfiguration teams = getConfig("teams");
    // A session without enemy contact raises nocontact by one, starting at 1; a session with
    // contact resets it to 0 and clears the flag for the next session.
    if (!this.listener.contact.get(t)) {
      if (teams.isSet("teams." + t + ".nocontact")) {
        teams.set("teams." + t + ".nocontact", teams.getInt("teams." + t + ".nocontact") + 1);
      } else {
        teams.set("teams." + t + ".nocontact", 1);
      }
    } else
    {
      teams.set("teams." + t + ".nocontact", 0);
      this.listener.contact.put(t, false);
    }
    saveConfig("teams");
    if (this.timer.relogs.containsKey(p)) {
      this.timer.relogs.remove(p);
    }
  }
  
  /**
   * Reads the started flag from spawnpoints.yml; an unset flag reads as false.
   */
  public Boolean started()
  {
    return getConfig("spawnpoints").getBoolean("started");
  }
  
  /**
   * Adds one to the team's strikes count and stores the reason under strike<n>. With 2 strikes it
   * writes strike3 and sets strikes to 3; with no count set it starts from 0 and writes strike1.
   */
  public void strike(String player, String reason)
  {
    String t = getTeam(player);
    YamlConfiguration teams = getConfig("teams");
    int strike = teams.getInt("teams." + t + ".strikes") + 1;
    teams.set("teams." + t + ".strike" + strike, "[Auto Generated] Strike for " + player + ":" + reason);
    teams.set("teams." + t + ".strikes", strike);
    saveConfig("teams");
  }
}
