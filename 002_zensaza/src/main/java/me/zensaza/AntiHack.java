/*
 * Plugin entry point that logs start and stop messages and, on enable, registers one shared Hook
 * for join, command preprocess and chat events at normal priority, so all checks go through it.
 */
package me.zensaza;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiHack extends JavaPlugin {
	/**
	 * Constructing it stores this plugin in Hook's static field.
	 */
	private final Hook hook = new Hook(this);
	
	public void onDisable() {
		Logger log = Logger.getLogger("Minecraft");
		log.info("[YFW]Disabled YourFunWorld Bans");
	}
	
	public void onEnable() {
		Logger log = Logger.getLogger("Minecraft");
		log.info("[YFW]Enabling YourFunWorld Bans 1.0.1");
		
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_JOIN, hook, Event.Priority.Normal, this);
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, hook, Event.Priority.Normal, this);
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_CHAT, hook, Event.Priority.Normal, this);
		
		log.info("[YFW]YourFunWorld is now enabled!");
	}
}
