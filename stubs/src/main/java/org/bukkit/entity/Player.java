// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Server;

public class Player {
	private final Server server;
	private final InetSocketAddress address;
	private final String name;
	private final boolean op;

	public Player(Server server, String address, String name, boolean op) {
		this.server = server;
		// The port is fixed at 25565 here; Bukkit gives the player's real remote port.
		this.address = new InetSocketAddress(address, 25565);
		this.name = name;
		this.op = op;
	}

	public String getDisplayName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public boolean isOp() {
		return op;
	}

	public void kickPlayer(String message) {
		server.out.println("kicked " + name + ": " + message);
		server.quit(this);
	}

	public void sendMessage(String message) {
		server.out.println("to " + name + ": " + message);
	}
}
