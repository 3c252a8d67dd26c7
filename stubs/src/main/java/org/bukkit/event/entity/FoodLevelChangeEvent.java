// Stand-in for Bukkit's org.bukkit.event.entity.FoodLevelChangeEvent.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

/**
 * No entity or setFoodLevel, unlike Bukkit's.
 */
public class FoodLevelChangeEvent extends Event {
	private final int level;

	public FoodLevelChangeEvent(int level) {
		this.level = level;
	}

	public int getFoodLevel() {
		return level;
	}
}
