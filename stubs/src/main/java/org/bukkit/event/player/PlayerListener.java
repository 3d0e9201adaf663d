// Stand-in for the Bukkit API: a listener of player events; each does nothing until overridden.
package org.bukkit.event.player;

public class PlayerListener {
	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerChat(PlayerChatEvent event) {
	}

	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
	}
}
