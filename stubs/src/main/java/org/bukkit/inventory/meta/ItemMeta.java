// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta: an item's display name and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private String displayName;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public void setDisplayName(String name) {
		displayName = name;
	}

	/**
	 * ignoreLevelRestriction is ignored and any level is stored; Bukkit refuses a level outside
	 * the enchantment's range when it is false.
	 */
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(enchants.put(enchantment, level), level);
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.enchants = new LinkedHashMap<>(enchants);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) obj).displayName) && enchants.equals(((ItemMeta) obj).enchants);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, enchants);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (displayName != null) sb.append(" \"").append(displayName).append('"');
		for (Map.Entry<Enchantment, Integer> e : enchants.entrySet()) {
			sb.append(' ').append(e.getKey()).append(' ').append(e.getValue());
		}
		return sb.toString();
	}
}
