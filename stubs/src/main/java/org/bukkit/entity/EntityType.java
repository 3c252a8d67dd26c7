// Stand-in for Bukkit's org.bukkit.entity.EntityType (1.8 names).
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ARROW, FISHING_HOOK, DROPPED_ITEM
}
