// Stand-in for Bukkit's org.bukkit.entity.Player: an online player; ops hold every permission.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
	private final String name;
	private final UUID uuid;
	private final boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private int foodLevel = 20;
	private final PlayerInventory inventory = new PlayerInventory();
	private final EntityEquipment equipment = new EntityEquipment();
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	private Player killer;

	public Player(String name, UUID uuid, boolean op, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.uuid = uuid;
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		// Always the op flag here; Bukkit checks permission attachments and defaults, so non-ops
		// can hold some permissions.
		return op;
	}

	public boolean isOnline() {
		return Bukkit.getServer().getOnlinePlayers().contains(this);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("@" + name + ": " + message);
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().kick(this, message);
	}

	public boolean teleport(Location location) {
		// Always moves and returns true here; Bukkit fires a cancellable PlayerTeleportEvent
		// first.
		this.location = location.clone();
		return true;
	}

	/**
	 * The player walks to a point. A handler may cancel the move or teleport the player elsewhere
	 * instead.
	 */
	public void move(Location to) {
		Location before = location;
		PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (!event.isCancelled() && location == before) location = event.getTo().clone();
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Any value is kept here; Bukkit throws IllegalArgumentException outside 0 to the maximum
		// health.
		this.health = health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItem(0);
		return hand == null ? new ItemStack(Material.AIR, 0) : hand;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/**
	 * The player who dealt the killing blow, or null.
	 */
	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
