// Stand-in for the Bukkit API: the kinds and priorities of events that a listener is registered for.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_JOIN, PLAYER_CHAT, PLAYER_COMMAND_PREPROCESS
	}

	public enum Priority {
		Normal
	}
}
