// Stand-in for the Bukkit API: the server that a plug-in runs in. It prints each thing done to a player.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> online = new ArrayList<>();

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player[] getOnlinePlayers() {
		return online.toArray(new Player[0]);
	}

	public void banIP(String address) {
		out.println("banned " + address);
	}

	public Player join(String address, String name, boolean op) {
		Player player = new Player(this, address, name, op);
		online.add(player);
		return player;
	}

	public void quit(Player player) {
		online.remove(player);
	}
}
