// Stand-in for a Minecraft server's console and its players: each line is one player's action (verbs in the README), and everything they would see is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class Console {
	private final Server server;
	private final World world;

	public Console(PrintStream out) throws IOException {
		ProfileServer.start();
		server = new Server(out);
		world = server.getWorld("world");
	}

	public Server getServer() {
		return server;
	}

	// Loads the plugin jars or classes folders given, else plugins/*.jar, then reads standard input line by line.
	public static void main(String[] args) throws Exception {
		Console console = new Console(System.out);
		File[] plugins = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (args.length > 0) plugins = Arrays.stream(args).map(File::new).toArray(File[]::new);
		for (File plugin : plugins == null ? new File[0] : plugins) {
			console.server.loadPlugin(plugin);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !console.server.isStopping() && (line = in.readLine()) != null;) {
			console.run(line);
		}
		console.server.stop();
		System.exit(0);
	}

	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		if (line.trim().isEmpty() || w[0].startsWith("#")) return;
		try {
			act(w, line.trim());
		} catch (RuntimeException e) {
			server.print("cannot do '" + line.trim() + "': " + e);
		}
		if (server.isStopping()) server.stop();
	}

	private void act(String[] w, String line) {
		switch (w[0]) {
		case "join":
			String[] account = account(w[1]);
			server.join(account[0], UUID.fromString(account[1]), w.length > 2 && w[2].equals("op"));
			break;
		case "quit":
			server.quit(player(w[1]));
			break;
		case "chat":
			Player sender = player(w[1]);
			String text = line.split("\\s+", 3)[2];
			if (call(new AsyncPlayerChatEvent(sender, text))) server.print("<" + sender.getName() + "> " + text);
			break;
		case "tick":
			for (int i = Integer.parseInt(w[1]); i > 0 && !server.isStopping(); i--) {
				// Ticks run back to back with no waiting, so 20 ticks pass at once here rather
				// than over a second.
				server.getScheduler().tick();
			}
			break;
		case "move":
			Player mover = player(w[1]);
			Location from = mover.getLocation();
			mover.move(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), from.getYaw(), from.getPitch()));
			break;
		case "hit":
			hit(player(w[1]), player(w[2]), w.length > 3 ? w[3] : "");
			break;
		case "die":
			die(player(w[1]), w.length > 2 ? player(w[2]) : null);
			break;
		case "respawn":
			Player respawner = player(w[1]);
			// Handlers cannot change where the player respawns here: the world spawn is always
			// used, while a server uses the location set on the event.
			call(new PlayerRespawnEvent(respawner));
			respawner.setHealth(20);
			respawner.setFoodLevel(20);
			respawner.teleport(world.getSpawnLocation());
			break;
		case "place":
			Player placer = player(w[1]);
			Material material = material(w[2]);
			Block placed = block(w, 3);
			Material before = placed.getType();
			placed.setType(material);
			if (call(new BlockPlaceEvent(placed, placer))) server.print(placer.getName() + " placed " + placed);
			else placed.setType(before);
			break;
		case "break":
			Player breaker = player(w[1]);
			Block broken = block(w, 2);
			if (call(new BlockBreakEvent(broken, breaker))) {
				server.print(breaker.getName() + " broke " + broken);
				broken.setType(Material.AIR);
			}
			break;
		case "open":
			Player opener = player(w[1]);
			Block opened = block(w, 2);
			if (call(new PlayerInteractEvent(opener, Action.RIGHT_CLICK_BLOCK, opened))) server.print(opener.getName() + " opened " + opened);
			break;
		case "explode":
			explode(block(w, 1));
			break;
		case "craft":
			Player crafter = player(w[1]);
			Recipe recipe = new Recipe(item(w[2]));
			if (call(new CraftItemEvent(recipe, crafter))) {
				// The crafted item goes straight into the inventory here, with no ingredients used
				// up.
				crafter.getInventory().addItem(recipe.getResult());
				server.print(crafter.getName() + " crafted " + recipe.getResult());
			}
			break;
		case "click":
			Player clicker = player(w[1]);
			ItemStack clicked = item(w[2]);
			if (call(new InventoryClickEvent(clicker, clicked))) server.print(clicker.getName() + " clicked " + clicked);
			break;
		case "pickup":
			Player picker = player(w[1]);
			ItemStack stack = item(w[2]);
			if (w.length > 3) stack.setAmount(Integer.parseInt(w[3]));
			Item lying = new Item(stack, picker.getLocation());
			if (call(new PlayerPickupItemEvent(picker, lying))) {
				// With a full inventory the event still fires and what does not fit is lost; a
				// server leaves the item lying.
				picker.getInventory().addItem(lying.getItemStack());
				server.print(picker.getName() + " picked up " + lying.getItemStack());
			} else if (lying.isDead()) {
				server.print(lying.getItemStack().getType() + " was removed from the world");
			}
			break;
		case "hunger":
			Player hungry = player(w[1]);
			FoodLevelChangeEvent hunger = new FoodLevelChangeEvent(hungry.getFoodLevel() - 1);
			if (call(hunger)) hungry.setFoodLevel(hunger.getFoodLevel());
			server.print(hungry.getName() + " food " + hungry.getFoodLevel());
			break;
		case "show":
			show(player(w[1]));
			break;
		case "stop":
			server.shutdown();
			break;
		default:
			if (w[0].startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			else if (w.length > 1 && w[1].startsWith("/")) server.dispatchCommand(player(w[0]), line.substring(line.indexOf('/') + 1));
			else throw new IllegalArgumentException("unknown verb");
		}
	}

	// true when no handler cancelled the event.
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		return !event.isCancelled();
	}

	// An account from accounts.txt; any other name gets an offline UUID.
	private static String[] account(String name) {
		try {
			String[] account = ProfileServer.account(name);
			if (account != null) return account;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new String[] { name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString() };
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private static Material material(String name) {
		Material m = Material.getMaterial(name.toUpperCase());
		if (m == null) throw new IllegalArgumentException("unknown material " + name);
		return m;
	}

	// ITEM or ITEM:DAMAGE
	private static ItemStack item(String spec) {
		String[] parts = spec.split(":");
		return new ItemStack(material(parts[0]), 1, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
	}

	private Block block(String[] w, int at) {
		return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	// One damage point from a hand, an arrow or a fishing hook; at no health the victim dies.
	private void hit(Player victim, Player attacker, String with) {
		Entity damager = attacker;
		if (with.equals("arrow")) damager = new Projectile(EntityType.ARROW, attacker);
		else if (with.equals("hook")) damager = new Projectile(EntityType.FISHING_HOOK, attacker);
		else if (!with.isEmpty()) throw new IllegalArgumentException("hit with arrow or hook");
		// Every hit does one point of damage here, whatever the weapon; on a server the damage
		// depends on it.
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, 1);
		if (!call(event) || !victim.isOnline()) return;
		victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
		server.print(victim.getName() + " took " + event.getDamage() + " damage from " + attacker.getName() + ", health " + victim.getHealth());
		if (victim.getHealth() == 0) die(victim, attacker);
	}

	private void die(Player p, Player killer) {
		p.setHealth(0);
		p.setKiller(killer);
		PlayerDeathEvent event = new PlayerDeathEvent(p, p.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
		// The victim keeps the whole inventory here; a server drops it unless keepInventory is on.
		call(event);
		if (event.getDeathMessage() != null) server.print(event.getDeathMessage());
	}

	// Every block that is not air within 3 blocks is in the blast.
	private void explode(Block center) {
		List<Block> blocks = new ArrayList<>();
		// The blast takes a 7 by 7 by 7 cube of blocks here, not the ray-traced area of a real
		// explosion, and the event carries no exploding entity.
		for (int x = -3; x <= 3; x++) {
			for (int y = -3; y <= 3; y++) {
				for (int z = -3; z <= 3; z++) {
					Block b = world.getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z);
					if (b.getType() != Material.AIR) blocks.add(b);
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		List<Block> destroyed = call(event) ? event.blockList() : new ArrayList<>();
		server.print("explosion at " + center.getX() + " " + center.getY() + " " + center.getZ() + " destroyed " + (destroyed.isEmpty() ? "nothing" : destroyed));
		for (Block b : destroyed) {
			b.setType(Material.AIR);
		}
	}

	private void show(Player p) {
		server.print(p.getName() + ": " + p.getLocation() + ", " + p.getGameMode() + ", health " + p.getHealth() + ", food " + p.getFoodLevel());
		List<ItemStack> items = p.getInventory().getContents();
		server.print(p.getName() + " inventory: " + (items.isEmpty() ? "empty" : items));
		Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		StringBuilder sb = new StringBuilder(sidebar == null ? "none" : sidebar.getDisplayName());
		for (String entry : sidebar == null ? new ArrayList<String>() : sidebar.getEntries()) {
			sb.append(" | ").append(entry.trim());
		}
		server.print(p.getName() + " sidebar: " + sb);
	}
}
