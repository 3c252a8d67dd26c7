/*
 * Rebuilds a player's sidebar on each update with the time left in the current login, and uses
 * that count to drive session events. Time left is the configured total minus the seconds since
 * the latest login in loginHistory.yml, and the elapsed seconds are also stored in the timer's
 * online map. At zero the player is logged out and kicked. At the session mark spawn protection
 * ends, and at one and two thirds of the session a team long without contact has this player's
 * coordinates broadcast.
 */
package org.Cyrira.Main;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Scoreboards
{
  Main plugin;
  
  public Scoreboards(Main plugin)
  {
    this.plugin = plugin;
  }
  
  ScoreboardManager sm = Bukkit.getScoreboardManager();
  
  /**
   * Requires the player to be online and a latest login time to be stored for them in the
   * yyyy-MM-dd HH:mm:ss pattern.
   */
  public void updateScoreboard(String player)
  {
    Player p = Bukkit.getServer().getPlayer(player);
    YamlConfiguration logins = this.plugin.getConfig("loginHistory");
    
    String t = this.plugin.getTeam(player);
    
    Date date = null;
    String logindate = logins.getString(t + ".logins.latest." + p.getName());
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try
    {
      date = df.parse(logindate);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    long login = date.getTime();
    long current = System.currentTimeMillis();
    // With the defaults, a login 20 seconds ago gives on = 20 and left = 915 - 20 = 895, shown as
    // 14:55.
    int on = (int)((current - login) / 1000L);
    this.plugin.timer.onp.put(player, on);
    int left = this.plugin.complete - on;
    int min = left / 60;
    int sec = left % 60;
    String m = Integer.toString(min);
    // A single digit gets a leading zero so the title keeps the mm:ss shape.
    if (m.length() == 1) {
      m = "0" + m;
    }
    String s = Integer.toString(sec);
    if (s.length() == 1) {
      s = "0" + s;
    }
    // A fresh scoreboard is built on every call; an exception from registering the objective is
    // ignored, and the objective is then fetched by the player's name.
    Scoreboard board = this.sm.getNewScoreboard();
    try
    {
      board.registerNewObjective(player, "dummy");
    }
    catch (Exception e) {}
    Objective obj = board.getObjective(player);
    obj.setDisplayName("§e" + m + ":" + s);
    obj.setDisplaySlot(DisplaySlot.SIDEBAR);
    obj.getScore("      §6MrVaro").setScore(2);
    obj.getScore("    §6by §3Author1").setScore(1);
    obj.getScore("§6YT: §bsample_channel").setScore(0);
    p.setScoreboard(board);
    // An update at 0, or past it when a second was skipped, ends the session.
    if (left <= 0)
    {
      this.plugin.logout(player);
      p.kickPlayer(this.plugin.getMsg("SessionEnd"));
    }
    // Once left falls within the session, spawn protection is over: the stored spawn location is
    // dropped, and flight is turned off for survival and adventure players. The exact second left
    // equals session, 15 seconds after login by default, also sends the start notice and the tip.
    if (left <= this.plugin.session)
    {
      this.plugin.listener.spawnloc.remove(p.getName());
      if (left == this.plugin.session)
      {
        if (!this.plugin.first) {
          p.sendMessage(this.plugin.pre + this.plugin.getMsg("SessionStart"));
        } else {
          this.plugin.first = false;
        }
        p.sendMessage(this.plugin.pre + this.plugin.getMsg("Tip"));
      }
      if (p.getGameMode().equals(GameMode.SURVIVAL) || p.getGameMode().equals(GameMode.ADVENTURE)) {
        p.setAllowFlight(false);
      }
    }
    // With a session of 900 these checks fire at 300 and 600 seconds left; a team with 30 or more
    // sessions without contact has this player's block coordinates sent to everyone online.
    if (left == this.plugin.session / 3 || left == 2 * (this.plugin.session / 3))
    {
      YamlConfiguration teams = this.plugin.getConfig("teams");
      if (!teams.isSet("teams." + t + ".nocontact")) {
        return;
      }
      int nc = teams.getInt("teams." + t + ".nocontact");
      if (nc >= 30)
      {
        for (Player pl : Bukkit.getOnlinePlayers()) {
          pl.sendMessage(this.plugin.pre + this.plugin.getMsg("NoContact1") + ChatColor.DARK_AQUA + t + this.plugin.getMsg("NoContact2") + teams.getInt("teams." + t + ".nocontact") + this.plugin.getMsg("NoContact3") + ChatColor.AQUA + p.getName() + this.plugin.getMsg("NoContact4") + ChatColor.AQUA + "X:" + p.getLocation().getBlockX() + " Y:" + p.getLocation().getBlockY() + " Z:" + p.getLocation().getBlockZ());
        }
        return;
      }
    }
  }
}
