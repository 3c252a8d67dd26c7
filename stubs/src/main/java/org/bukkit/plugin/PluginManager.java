// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: calls each @EventHandler method whose parameter type the event is, by priority and then in the order they were registered; an exception in one handler is printed and the others still run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final List<Handler> handlers = new ArrayList<>();

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getDeclaredMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(plugin, listener, m));
			}
		}
		// A stable sort: handlers of one priority keep the order they were registered in.
		handlers.sort(Comparator.comparing((Handler h) -> h.method.getAnnotation(EventHandler.class).priority()));
	}

	// A listener registered while an event runs gets the next one.
	public void callEvent(Event event) {
		for (Handler h : new ArrayList<>(handlers)) {
			if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
			if (h.method.getAnnotation(EventHandler.class).ignoreCancelled() && event.isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				server.print("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
				server.printError(e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}

	public void unregister(JavaPlugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public void unregister(Listener listener) {
		handlers.removeIf(h -> h.listener == listener);
	}
}
