// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: compared by type, damage, amount and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	/**
	 * Durability is fixed here; Bukkit has setDurability.
	 */
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	// A copy, as on a server: changes count only once set back with setItemMeta.
	public ItemMeta getItemMeta() {
		// Never null here, even for AIR, where Bukkit gives null.
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		// A null meta throws here, where Bukkit clears it.
		this.meta = meta.clone();
	}

	// Same item apart from the amount.
	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && Objects.equals(meta, o.meta);
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.meta = meta == null ? null : meta.clone();
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}

	@Override
	public String toString() {
		return type + (durability != 0 ? ":" + durability : "") + " x" + amount + (meta != null ? meta.toString() : "");
	}
}
