/*
 * Enforces the rules of a team match through Bukkit events. During the match, each player who
 * joins is held at their join position while their name is a key in spawnloc, and the move,
 * damage, hit and block handlers all read that map. Team chests are stored in the "teamChests"
 * config as numbered entries 1..amount per team, and chestIdentify maps a chest block to its
 * owning team. Logins pass through a chain of gates: team membership, spawn-point count, the dead
 * marker, strikes, relog count and wait time. Deaths mark the member as dead and end the match
 * once the survivors all belong to one team.
 */
package org.Cyrira.Main;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener{
	
	/**
	 * Gives this listener its config access, team lookup, messages and the timer maps it shares
	 * with other classes.
	 */
	Main plugin;
	public EventListener(Main instance) {
		instance.getServer().getPluginManager().registerEvents(this, instance);
		plugin = instance;
	}

	/**
	 * Keyed by player name, the value holds five floats in the order x, y, z, pitch, yaw, captured
	 * in onPlayerJoin. The presence of a key makes onPlayerMove teleport the player back and makes
	 * the block and damage handlers cancel.
	 */
	HashMap<String, ArrayList<Float>> spawnloc = new HashMap<String, ArrayList<Float>>();
	/**
	 * Keyed by team name: set to false when a member joins after the start, and set to true for
	 * both teams when players of different teams hit each other.
	 */
	HashMap<String, Boolean> contact = new HashMap<String, Boolean>();
	
	/**
	 * Appends the chest as entry amount+1 under the team. For example, with amount 2 the
	 * coordinates go to entry 3 and amount becomes 3. A player whose team is the empty string
	 * records nothing.
	 */
	@EventHandler
	public void onChestPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		Block b = e.getBlock();
		// A frozen player's chest is never placed (onBlockPlace cancels it), so it gets no entry.
		if (!b.getType().equals(Material.CHEST) || spawnloc.containsKey(p.getName())) {return;}
		String t = plugin.getTeam(p.getName());
		YamlConfiguration chests = plugin.getConfig("teamChests");
		if (t.isEmpty()) {return;}
		// A team's first chest starts the counter at 0, so the increment below yields entry 1.
		if (!chests.contains("teamchests."+t)) {
			chests.set("teamchests."+t+".amount", 0);
		}
		int amount = (chests.getInt("teamchests."+t+".amount"))+1;
		chests.set("teamchests."+t+"."+amount+".x", b.getX());
		chests.set("teamchests."+t+"."+amount+".y", b.getY());
		chests.set("teamchests."+t+"."+amount+".z", b.getZ());
		chests.set("teamchests."+t+".amount", amount);
		plugin.saveConfig("teamChests");
		p.sendMessage(plugin.pre+plugin.getMsg("ChestPlace"));
	}
	
	/**
	 * Another team's chest cannot be broken. Breaking your own team's chest removes its entry and
	 * keeps the numbering continuous from 1.
	 */
	@EventHandler
	public void onChestBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		String t = plugin.getTeam(p.getName());
		Block b = e.getBlock();
		if (!b.getType().equals(Material.CHEST)) {return;}
		// The owner is read from the string form of the key set with its brackets removed, so a
		// single key red gives "red". cid is that chest's entry number.
		String ct = plugin.chestIdentify(b).keySet().toString().replace("[", "").replace("]", "");
		int cid = plugin.chestIdentify(b).get(ct);
		YamlConfiguration chests = plugin.getConfig("teamChests");
		if (!t.equals(ct) && !ct.isEmpty()) {
			e.setCancelled(true);
			p.sendMessage(plugin.pre+plugin.getMsg("ChestProtect")+" §e"+ct+"§c!");
		}
		else {
			if (ct.isEmpty()) {
				return;
			}
			int amount = chests.getInt("teamchests."+t+".amount");
			int c = cid;
			// Example with amount 3 and cid 1: the loop copies entry 2 into 1 and entry 3 into 2,
			// then at c == 3 deletes entry 3 and sets amount to 2.
			if (c == amount) {
				chests.set("teamchests."+t+"."+amount, null);
				chests.set("teamchests."+t+".amount", amount-1);
				plugin.saveConfig("teamChests");
			}
			else {
				// Shift the following chest entries down by one to close the gap
				while (c < amount) {
					chests.set("teamchests."+t+"."+c+".x", chests.getInt("teamchests."+t+"."+(c+1)+".x"));
					chests.set("teamchests."+t+"."+c+".y", chests.getInt("teamchests."+t+"."+(c+1)+".y"));
					chests.set("teamchests."+t+"."+c+".z", chests.getInt("teamchests."+t+"."+(c+1)+".z"));
					plugin.saveConfig("teamChests");
					c++;
					if (c == amount) {
						chests.set("teamchests."+t+"."+amount, null);
						chests.set("teamchests."+t+".amount", amount-1);
						plugin.saveConfig("teamChests");
					}
				}
			}
		}
	}
	
	/**
	 * Cancels right-clicks on chests owned by another team. Unowned chests (empty owner) and your
	 * own team's chests open normally.
	 */
	@EventHandler
	public void onChestOpen(PlayerInteractEvent e) {
		// Only RIGHT_CLICK_BLOCK is let through, so getClickedBlock has a block to return.
		if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {return;}
		Block b = e.getClickedBlock();
		if (!b.getType().equals(Material.CHEST)) {return;}
		Player p = e.getPlayer();
		String t = plugin.getTeam(p.getName());
		String ct = plugin.chestIdentify(b).keySet().toString().replace("[", "").replace("]", "");
		if (!ct.equals(t) && !ct.isEmpty()) {
			e.setCancelled(true);
			p.sendMessage(plugin.pre+plugin.getMsg("ChestProtect")+" §e"+ct+"§c!");
		}
	}
	
	/**
	 * Gates a login. A non-op without a team is kicked, and an op without a team is admitted with
	 * no further checks. Before the start, a player is admitted only if there is a spawn point for
	 * their position in getAll. After the start, the dead, strike, relog and wait checks apply.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e) {
		Player p = e.getPlayer();
		String t = plugin.getTeam(p.getName());
		if (t.isEmpty() && !p.isOp()) {
			String kickmsg = plugin.getMsg("KickMessage1");
			System.out.println(kickmsg);
			e.setKickMessage(kickmsg);
			e.setResult(Result.KICK_OTHER);
			return;
		}
		else if (t.isEmpty() && p.isOp()) {
			return;
		}
		YamlConfiguration spawns = plugin.getConfig("spawnpoints");
		if (!plugin.started()) {
			// This is a 1-based position: the third name in getAll needs at least three keys under
			// "spawns".
			int s = plugin.getAll().indexOf(p.getName())+1;
			if (spawns.isSet("spawns") || p.hasPermission("mrvaro.admin")) {
				// The admin check is evaluated first, so an admin is admitted even when the
				// "spawns" section is missing and is never read.
				if (p.hasPermission("mrvaro.admin") || spawns.getConfigurationSection("spawns").getKeys(false).size() >= s) {
					return;
				}
				else {
					e.setKickMessage(ChatColor.RED+"Not enough spawnpoints set. Report this to an administrator please!");
					e.setResult(Result.KICK_OTHER);
					return;
				}
			}
			else {
				e.setKickMessage(ChatColor.RED+"Not enough spawnpoints set. Report this to an administrator please!");
				e.setResult(Result.KICK_OTHER);
				return;
			}
		}
		YamlConfiguration players = plugin.getConfig("teams");
		String m1 = players.getString("teams."+t+".member1");
		String m2 = players.getString("teams."+t+".member2");
		// Death appends " dead" to the member entry, so a dead member is refused here, unless op:
		// onPlayerJoin makes a dead op a spectator.
		if (!m1.equals(p.getName()+" dead") && !m2.equals(p.getName()+" dead")) {
			YamlConfiguration tms = plugin.getConfig("teams");
			int strikes = tms.getInt("teams."+t+".strikes");
			// Five or more strikes on the team bar every member from logging in.
			if (strikes >= 5) {
				e.setResult(Result.KICK_OTHER);
				e.setKickMessage(plugin.getMsg("StrikeBan"));
				return;
			}
			else {
				if (plugin.timer.relogs.containsKey(p.getName())) {
					// This count is raised in onPlayerLeave. On the fifth login attempt after four
					// counted leaves, the count is cleared, logout is called and the player is
					// refused.
					if (plugin.timer.relogs.get(p.getName()) > 3) {
						e.setKickMessage(plugin.getMsg("OutOfRelogs"));
						e.setResult(Result.KICK_OTHER);
						plugin.timer.relogs.remove(p.getName());
						plugin.logout(p.getName());
						return;
					}
				}
				YamlConfiguration logs = plugin.getConfig("loginHistory");
				// The latest logout is stored in the same yyyy-MM-dd HH:mm:ss form that %tF %<tT
				// writes. If parsing fails, date stays at the current time, diff is about 0, and
				// the full wait applies.
				if (logs.isSet(t+".logouts.latest."+p.getName())) {
					String logoutdate = logs.getString(t+".logouts.latest."+p.getName());
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					try {
						date = df.parse(logoutdate);
					} catch (ParseException ex) {ex.printStackTrace();}
					long logout = date.getTime();
					long current = System.currentTimeMillis();
					long diff = (current/1000)-(logout/1000);
					long diff2 = plugin.wait-diff;
					// Example with wait 3600 and a logout 600 seconds ago: diff2 is 3000, giving h
					// 0, m 50, s 0, which shows as 00h:50m:00s.
					if (diff < plugin.wait) {
					    long h = diff2 / 3600;
					    long m = (diff2 % 3600) / 60;
					    long s = diff2 % 60;
					    String sh = Long.toString(h);
					    String sm = Long.toString(m);
					    String ss = Long.toString(s);
					    // Pads each field to two digits. Hours of 100 or more keep all their
					    // digits.
					    if (sh.length() == 1) {sh = "0"+sh;}
					    if (sm.length() == 1) {sm = "0"+sm;}
					    if (ss.length() == 1) {ss = "0"+ss;}
						e.setKickMessage(plugin.getMsg("Wait")+sh+"h:"+sm+"m:"+ss+"s");
						e.setResult(Result.KICK_OTHER);
					}
					else {
						// A login is recorded only at the start of a fresh session, not on a
						// relog. The previous latest timestamp is kept as a key with ':' replaced
						// by '-' and the player name as its value, and onp gets a 0 entry that
						// onPlayerLeave checks.
						if (!plugin.timer.relogs.containsKey(p.getName())) {
							YamlConfiguration logins = plugin.getConfig("loginHistory");
							Date dat = new Date();
							String d = String.format("%tF %<tT", dat);
							if (logins.isSet(t+".logins.latest."+p.getName())) {
								String latest = logins.getString(t+".logins.latest."+p.getName());
								logins.set(t+".logins."+latest.replace(":", "-"), p.getName());
							}
							logins.set(t+".logins.latest."+p.getName(), d);
							plugin.saveConfig("loginHistory");
							plugin.timer.onp.put(p.getName(), 0);
						}
					}
				}
				else {
					// Same recording as above, for a player with no logout on record yet.
					if (!plugin.timer.relogs.containsKey(p.getName())) {
						YamlConfiguration logins = plugin.getConfig("loginHistory");
						Date dat = new Date();
						String d = String.format("%tF %<tT", dat);
						if (logins.isSet(t+".logins.latest."+p.getName())) {
							String latest = logins.getString(t+".logins.latest."+p.getName());
							logins.set(t+".logins."+latest.replace(":", "-"), p.getName());
						}
						logins.set(t+".logins.latest."+p.getName(), d);
						plugin.saveConfig("loginHistory");
						plugin.timer.onp.put(p.getName(), 0);
					}
				}
			}
		}
		else if (!p.isOp()) {e.setResult(Result.KICK_OTHER);e.setKickMessage(plugin.getMsg("Dead"));}
	}
	/**
	 * An op without a team joins silently. Before the start, players go to their own spawn point
	 * in adventure mode. After the start, the player is held in place, the team's contact flag is
	 * reset, and no-contact warnings and strikes are applied.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		String t = plugin.getTeam(p.getName());
		if (t.isEmpty() && p.isOp()) {
			e.setJoinMessage("");
			p.sendMessage(plugin.pre+plugin.getMsg("OpLogin"));
			return;
		}
		if (!plugin.started()) {
			YamlConfiguration spawns = plugin.getConfig("spawnpoints");
			int s = plugin.getAll().indexOf(p.getName())+1;
			// The +0.5 on x and z places the player at the centre of the spawn block.
			float x = spawns.getInt("spawns."+s+".x")+0.5F;
			float y = spawns.getInt("spawns."+s+".y");
			float z = spawns.getInt("spawns."+s+".z")+0.5F;
			p.teleport(new Location(p.getWorld(),x,y,z));
			p.setGameMode(GameMode.ADVENTURE);
			e.setJoinMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Join"));
			return;
		}
		spawnloc.put(p.getName(), new ArrayList<Float>());
		// Indices 0 to 4 must match the reads in onPlayerMove, where pitch is 3 and yaw is 4.
		spawnloc.get(p.getName()).add(0,(float) p.getLocation().getX());
		spawnloc.get(p.getName()).add(1,(float) p.getLocation().getY());
		spawnloc.get(p.getName()).add(2,(float) p.getLocation().getZ());
		spawnloc.get(p.getName()).add(3,p.getLocation().getPitch());
		spawnloc.get(p.getName()).add(4,p.getLocation().getYaw());
		p.setAllowFlight(true);
		contact.put(t, false);
		YamlConfiguration teams = plugin.getConfig("teams");
		if (teams.isSet("teams."+t+".nocontact")) {
			int nc = teams.getInt("teams."+t+".nocontact");
			// At 30 or more sessions without contact, every online player is told this team's
			// count and this player's block coordinates.
			if (nc >= 30) {
				for (Player pl : Bukkit.getOnlinePlayers()) {
					pl.sendMessage(plugin.pre+plugin.getMsg("NoContact1")+ChatColor.DARK_AQUA+t+plugin.getMsg("NoContact2")+teams.getInt("teams."+t+".nocontact")+
							plugin.getMsg("NoContact3")+ChatColor.AQUA+p.getName()+plugin.getMsg("NoContact4")+ChatColor.AQUA+"X:"+p.getLocation().getBlockX()+" Y:"+
							p.getLocation().getBlockY()+" Z:"+p.getLocation().getBlockZ());
				}
				// A strike is issued at exactly 40, 50 and 60. If a strike key of the team already
				// holds the same reason, the method returns, which also skips the join message and
				// spawn protection notice below.
				if (nc == 40) {
					for (String section : teams.getConfigurationSection("teams."+t).getKeys(false)) {
						if (section.startsWith("strike") && teams.getString("teams."+t+"."+section).contains("Team 40 Sessions without fighting enemys")) {
							return;
						}
					}
					plugin.strike(p.getName(), "Team 40 Sessions without fighting enemys");
					p.sendMessage(plugin.pre+plugin.getMsg("Strike1")+ChatColor.AQUA+nc+plugin.getMsg("Strike2"));
				}
				else if (nc == 50) {
					for (String section : teams.getConfigurationSection("teams."+t).getKeys(false)) {
						if (section.startsWith("strike") && teams.getString("teams."+t+"."+section).contains("Team 50 Sessions without fighting enemys")) {
							return;
						}
					}
					plugin.strike(p.getName(), "Team 50 Sessions without fighting enemys");
					p.sendMessage(plugin.pre+plugin.getMsg("Strike1")+ChatColor.AQUA+nc+plugin.getMsg("Strike2"));
				}
				else if (nc == 60) {
					for (String section : teams.getConfigurationSection("teams."+t).getKeys(false)) {
						if (section.startsWith("strike") && teams.getString("teams."+t+"."+section).contains("Team 60 Sessions without fighting enemys")) {
							return;
						}
					}
					plugin.strike(p.getName(), "Team 60 Sessions without fighting enemys");
					p.sendMessage(plugin.pre+plugin.getMsg("Strike1")+ChatColor.AQUA+nc+plugin.getMsg("Strike2"));
				}
			}
		}
		// A dead op may stay as a spectator instead of being refused, free to move.
		if (plugin.getAll().contains(p.getName()+" dead") && p.isOp()) {
			spawnloc.remove(p.getName());
			e.setJoinMessage("");
			p.sendMessage(plugin.pre+plugin.getMsg("DeadOp"));
			p.setGameMode(GameMode.SPECTATOR);
			p.setAllowFlight(true);
			return;
		}
		// A relogging player sees their count out of 3 and gets the Rejoin message instead of
		// Join.
		if (plugin.timer.relogs.containsKey(p.getName())) {
			p.sendMessage(plugin.pre+plugin.getMsg("Relog")+" "+plugin.timer.relogs.get(p.getName())+"/3");
			e.setJoinMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Rejoin"));
		}
		else {
			e.setJoinMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Join"));
		}
		// The spawn protection notice, built around plugin.spawn, is shown only at the start of a
		// fresh session.
		if (!plugin.timer.relogs.containsKey(p.getName())) {
			p.sendMessage(plugin.pre+plugin.getMsg("SpawnProtection1")+plugin.spawn+plugin.getMsg("SpawnProtection2"));
		}
	}
	/**
	 * Any movement by a held player teleports them back to the stored position and facing. The
	 * Location constructor takes yaw before pitch, the reverse of the list order.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (spawnloc.containsKey(p.getName())) {
			Float x = spawnloc.get(p.getName()).get(0);
			Float y = spawnloc.get(p.getName()).get(1);
			Float z = spawnloc.get(p.getName()).get(2);
			float pitch = spawnloc.get(p.getName()).get(3);
			float yaw = spawnloc.get(p.getName()).get(4);
			Location loc = new Location(p.getWorld(),x,y,z,yaw,pitch);
			p.teleport(loc);
		}
	}
	/**
	 * The result is blocked when its id, built as MATERIAL%data, is in plugin.bi; for example,
	 * data 0 on STONE gives STONE%0. The result slot becomes air and every viewer is told.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onCraft(PrepareItemCraftEvent e) {
		String item = e.getRecipe().getResult().getType().toString();
		Byte data = e.getRecipe().getResult().getData().getData();
		String id = item+"%"+data;
		if (plugin.bi.contains(id)) {
			e.getInventory().setResult(new ItemStack(Material.AIR));
			for (HumanEntity p : e.getViewers()) {
				((Player) p).sendMessage(plugin.pre+plugin.getMsg("BlockedCraft"));
			}
			return;
		}
	}
	/**
	 * Clicking a potion whose durability value is in plugin.bp removes the item and cancels the
	 * click.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onBrew(InventoryClickEvent e) {
		// NOTHING clicks, and clicks on no item (outside the window, an empty slot), are skipped
		// before getCurrentItem is read.
		if (e.getAction().equals(InventoryAction.NOTHING) || e.getCurrentItem() == null) {
			return;
		}
		Material item = e.getCurrentItem().getType();
		Short data = e.getCurrentItem().getDurability();
		if (item == Material.POTION) {
			if (plugin.bp.contains(data)) {
				// The clicked slot is emptied, in whichever inventory was clicked.
				e.setCurrentItem(new ItemStack(Material.AIR));
				e.setCancelled(true);
				for (HumanEntity p : e.getViewers()) {
					((Player) p).sendMessage(plugin.pre+plugin.getMsg("BlockedCraft"));
				}
				return;
			}
		}
	}
	/**
	 * A blocked potion lying on the ground is removed from the world when a player tries to pick
	 * it up, and the pickup is cancelled.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onItemPickup(PlayerPickupItemEvent e) {
		Material item = e.getItem().getItemStack().getType();
		Short data = e.getItem().getItemStack().getDurability();
		if (item == Material.POTION) {
			if (plugin.bp.contains(data)) {
				e.getItem().remove();
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.pre+plugin.getMsg("BlockedCraft"));
			}
		}
	}
	/**
	 * Each leave during a session with an onp entry adds a relog: leaves 1 to 3 let the player
	 * rejoin, shown as n/3. The fourth leave records the logout time that onPlayerLogin compares
	 * against plugin.wait.
	 */
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		String t = plugin.getTeam(p.getName());
		if (plugin.timer.onp.containsKey(p.getName())) {
			if (!plugin.timer.relogs.containsKey(p.getName())) {
				plugin.timer.relogs.put(p.getName(), 1);
			}
			else {
				plugin.timer.relogs.put(p.getName(), plugin.timer.relogs.get(p.getName())+1);
			}
			// The previous latest logout is archived under a key with dashes in place of colons
			// before the new time is stored.
			if (plugin.timer.relogs.get(p.getName()) == 4) {
				e.setQuitMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Leave"));
				YamlConfiguration logs = plugin.getConfig("loginHistory");
				Date dat = new Date();
				String d = String.format("%tF %<tT", dat);
				if (logs.isSet(t+".logouts.latest."+p.getName())) {
					String latest = logs.getString(t+".logouts.latest."+p.getName());
					logs.set(t+".logouts."+latest.replace(":", "-"), p.getName());
				}
				logs.set(t+".logouts.latest."+p.getName(), d);
				plugin.saveConfig("loginHistory");
				return;
			}
		}
		// During the match, names in plugin.lq get the Leave message and others get Quit. Before
		// the start, everyone gets Leave2.
		if (plugin.started()) {
			if (plugin.lq.contains(p.getName())) {
				e.setQuitMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Leave"));
			}
			else {
				e.setQuitMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Quit"));
			}
		}
		else {
			e.setQuitMessage(plugin.pre+"§b"+p.getName()+"§7[§3"+t+"§7] "+plugin.getMsg("Leave2"));
		}
	}
	/**
	 * Only counts during the match. The player's member entry is marked dead and saved, the player
	 * is kicked and logout is called, then the death message and the win check follow.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		if (!plugin.started()) {return;}
		Player p = e.getEntity();
		String t = plugin.getTeam(p.getName());
		YamlConfiguration teams = plugin.getConfig("teams");
		// The member entry that is this name is marked; otherwise member2 is marked.
		if (teams.getString("teams."+t+".member1").equals(p.getName())) {
			teams.set("teams."+t+".member1", p.getName()+" dead");
		}
		else {
			teams.set("teams."+t+".member2", p.getName()+" dead");
		}
		plugin.saveConfig("teams");
		p.kickPlayer(plugin.getMsg("Death"));
		plugin.logout(p.getName());
		if (plugin.timer.damager.containsKey(p.getName())) {
			// The damager entry has the form name#10, and only the name before '#' is used.
			String d = plugin.timer.damager.get(p.getName()).split("#")[0];
	    	// 2 + random * 14 lies in [2, 16), so the cast picks one of the messages Kill2 to
	    	// Kill15.
	    	double random = 2+ (Math.random() * 14);
	    	int random2 = (int) random;
			e.setDeathMessage(plugin.pre+ChatColor.RED+p.getName()+plugin.getMsg("Kill1")+ChatColor.BLUE+d+plugin.getMsg("Kill"+random2));
		}
		else {
			e.setDeathMessage(plugin.pre+ChatColor.BLUE+p.getName()+plugin.getMsg("Kill0"));
		}
		for (Player pl : Bukkit.getOnlinePlayers()) {
			pl.playSound(pl.getLocation(), Sound.AMBIENCE_THUNDER, 50.0F, 1.0F);
		}
		// Survivors are the entries in getAll without the dead marker.
		List<String> alive = new ArrayList<String>();
		for (String pl : plugin.getAll()) {
			if (!pl.contains(" dead")) {
				alive.add(pl);
			}
		}
		// Two survivors on the same team end the match in that team's favour. This clears the
		// started flag in the spawnpoints config and calls logout for both players.
		if (alive.size() == 2) {
			String p1 = alive.get(0);
			String p2 = alive.get(1);
			if (plugin.getTeam(p1).equals(plugin.getTeam(p2))) {
				plugin.getConfig("spawnpoints").set("started", false);
				plugin.saveConfig("spawnpoints");
				Bukkit.broadcastMessage(plugin.getMsg("Strikes3"));
				Bukkit.broadcastMessage(plugin.pre+plugin.getMsg("Win1")+ChatColor.GOLD+ChatColor.BOLD+plugin.getTeam(p1).toUpperCase()+plugin.getMsg("Win2"));
				Bukkit.broadcastMessage(plugin.getMsg("Strikes3"));
				plugin.logout(p1);
				plugin.logout(p2);
			}
		}
		// A single survivor ends the match the same way. With three or more survivors, or two on
		// different teams, play continues.
		if (alive.size() == 1) {
			plugin.getConfig("spawnpoints").set("started", false);
			plugin.saveConfig("spawnpoints");
			Bukkit.broadcastMessage(plugin.getMsg("Strikes3"));
			Bukkit.broadcastMessage(plugin.pre+plugin.getMsg("Win1")+ChatColor.GOLD+ChatColor.BOLD+plugin.getTeam(alive.get(0)).toUpperCase()+plugin.getMsg("Win2"));
			Bukkit.broadcastMessage(plugin.getMsg("Strikes3"));
			plugin.logout(alive.get(0));
		}
	}
	/**
	 * Handles two cases in turn: a projectile shot by a player, then a direct hit by a player. In
	 * both, a held victim is protected and the attacker is told.
	 */
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		if (e.getDamager() instanceof Projectile && e.getEntity() instanceof Player) {
			Projectile arrow = (Projectile) e.getDamager();
			if (arrow.getShooter() instanceof Player) {
				Player d = (Player) arrow.getShooter();
				Player p = (Player) e.getEntity();
				if (spawnloc.containsKey(p.getName())) {
					e.setCancelled(true);
					d.sendMessage(plugin.pre+plugin.getMsg("Protected"));
					return;
				}
				// Before the start, the hit is cancelled but the code does not return, so the
				// damager is still recorded below and the contact flags are still updated.
				if (!plugin.started()) {
					e.setCancelled(true);
				}
				// The stored damager entry is read by onDeath to name the killer.
				plugin.timer.damager.put(p.getName(), d.getName()+"#10");
				// Contact counts only between different players on different teams. Self-hits and
				// hits between teammates leave the flags unchanged.
				if (!p.equals(d) && !plugin.getTeam(p.getName()).equals(plugin.getTeam(d.getName()))) {
					contact.put(plugin.getTeam(p.getName()), true);
					contact.put(plugin.getTeam(d.getName()), true);
				}
			}
		}
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			Player p = (Player) e.getEntity();
			Player d = (Player) e.getDamager();
			if (spawnloc.containsKey(p.getName())) {
				e.setCancelled(true);
				d.sendMessage(plugin.pre+plugin.getMsg("Protected"));
				return;
			}
			if (!plugin.started()) {
				e.setCancelled(true);
			}
			plugin.timer.damager.put(p.getName(), d.getName()+"#10");
			if (!p.equals(d) && !plugin.getTeam(p.getName()).equals(plugin.getTeam(d.getName()))) {
				contact.put(plugin.getTeam(p.getName()), true);
				contact.put(plugin.getTeam(d.getName()), true);
			}
		}
	}
	/**
	 * A held player cannot place blocks. onChestPlace also receives this event and skips held
	 * players, so no chest entry is written.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (spawnloc.containsKey(p.getName())) {
			e.setCancelled(true);
			p.sendMessage(plugin.pre+plugin.getMsg("EditWorld"));
		}
	}
	/**
	 * A held player cannot break blocks.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (spawnloc.containsKey(p.getName())) {
			e.setCancelled(true);
			p.sendMessage(plugin.pre+plugin.getMsg("EditWorld"));
		}
	}
	/**
	 * A held player takes no damage from any cause.
	 */
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if (spawnloc.containsKey(p.getName())) {
				e.setCancelled(true);
			}
		}
	}
	/**
	 * Before the start, a player respawns at the centre of their own spawn point, found by their
	 * 1-based position in getAll. This applies only when a "spawns" section exists.
	 */
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		if (!plugin.started()) {
			YamlConfiguration spawns = plugin.getConfig("spawnpoints");
			if (spawns.isSet("spawns")) {
				int s = plugin.getAll().indexOf(p.getName())+1;
				float x = spawns.getInt("spawns."+s+".x")+0.5F;
				float y = spawns.getInt("spawns."+s+".y");
				float z = spawns.getInt("spawns."+s+".z")+0.5F;
				e.setRespawnLocation(new Location(p.getWorld(),x,y,z));
			}
		}
	}
}
