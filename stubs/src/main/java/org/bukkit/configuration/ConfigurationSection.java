// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection: values under dotted paths, nested sections for the dots.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> values = new LinkedHashMap<>();

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return values.get(path);
		Object child = values.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
	}

	// null removes the path.
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) values.remove(path);
			else values.put(path, value);
			return;
		}
		Object child = values.get(path.substring(0, dot));
		if (!(child instanceof ConfigurationSection)) {
			if (value == null) return;
			child = new ConfigurationSection();
			values.put(path.substring(0, dot), child);
		}
		((ConfigurationSection) child).set(path.substring(dot + 1), value);
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	// A copy of the keys directly in this section.
	public Set<String> getKeys(boolean deep) {
		// deep is ignored, so nested paths such as a.b never appear here, as they do in Bukkit
		// with deep true.
		return new LinkedHashSet<>(values.keySet());
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	private List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : Collections.emptyList();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		for (Object o : getList(path)) {
			if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) list.add(String.valueOf(o));
		}
		return list;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<>();
		// Characters are skipped here; Bukkit adds their char code.
		for (Object o : getList(path)) {
			if (o instanceof Number) list.add(((Number) o).intValue());
			else if (o instanceof String) {
				try {
					list.add(Integer.valueOf((String) o));
				} catch (NumberFormatException e) {
				}
			}
		}
		return list;
	}

	public List<Short> getShortList(String path) {
		List<Short> list = new ArrayList<>();
		for (Integer i : getIntegerList(path)) {
			// A string such as "70000" wraps here to 4464; Bukkit's Short.valueOf rejects it and
			// skips the entry.
			list.add(i.shortValue());
		}
		return list;
	}
}
