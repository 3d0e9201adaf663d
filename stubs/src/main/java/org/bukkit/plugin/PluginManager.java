// Stand-in for the Bukkit API: registers plug-ins' listeners and hands events to those of enabled plug-ins.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Registration(Event.Type type, PlayerListener listener, JavaPlugin plugin) {}

	private final List<Registration> registrations = new ArrayList<>();

	/**
	 * Priority is ignored and listeners run in registration order; Bukkit orders them by priority.
	 */
	public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, JavaPlugin plugin) {
		registrations.add(new Registration(type, listener, plugin));
	}

	public void callEvent(Event.Type type, Consumer<PlayerListener> call) {
		for (Registration registration : registrations) {
			if (registration.type() == type && registration.plugin().isEnabled()) {
				call.accept(registration.listener());
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(true);
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			plugin.setEnabled(false);
			plugin.onDisable();
		}
	}
}
