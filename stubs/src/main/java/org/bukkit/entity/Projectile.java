// Stand-in for Bukkit's org.bukkit.entity.Projectile: an arrow or a fishing hook, with the player who shot it.
package org.bukkit.entity;

public class Projectile extends Entity {
	private final Player shooter;

	public Projectile(EntityType type, Player shooter) {
		super(type, shooter.getLocation());
		this.shooter = shooter;
	}

	public Player getShooter() {
		return shooter;
	}
}
