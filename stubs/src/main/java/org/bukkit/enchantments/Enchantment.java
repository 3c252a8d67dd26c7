// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment.
package org.bukkit.enchantments;

public enum Enchantment {
	LURE
}
