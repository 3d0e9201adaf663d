// Stand-in for a Minecraft server: loads one plug-in jar, plays the players' lines read from standard input,
// prints what the plug-in does to them, and disables the plug-in at the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	private final File root;
	private final Server server;

	public StandInServer(File root, PrintStream out) {
		this.root = root;
		server = new Server(out);
		Bukkit.setServer(server);
	}

	/** Creates the main class named by the jar's plugin.yml, with the data folder plugins/NAME under the root. */
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(new File(root, "plugins/" + description.get("name")));
		return plugin;
	}

	/** Plays one line: "join ADDRESS NAME", "op ADDRESS NAME" or "say ADDRESS TEXT". */
	public void play(String line) {
		String[] words = line.split(" ", 3);
		if (words.length == 3 && (words[0].equals("join") || words[0].equals("op"))) {
			Player player = server.join(words[1], words[2], words[0].equals("op"));
			server.getPluginManager().callEvent(Event.Type.PLAYER_JOIN, listener -> listener.onPlayerJoin(new PlayerJoinEvent(player)));
			return;
		}
		for (Player player : server.getOnlinePlayers()) {
			if (words.length == 3 && words[0].equals("say") && player.getAddress().getHostString().equals(words[1])) {
				if (words[2].startsWith("/")) {
					server.getPluginManager().callEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, listener -> listener.onPlayerCommandPreprocess(new PlayerCommandPreprocessEvent(player, words[2])));
				} else {
					server.getPluginManager().callEvent(Event.Type.PLAYER_CHAT, listener -> listener.onPlayerChat(new PlayerChatEvent(player)));
				}
				return;
			}
		}
		server.out.println("skipped: " + line);
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(new File("."), System.out);
		JavaPlugin plugin = standIn.load(new File(args[0]));
		standIn.server.getPluginManager().enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			standIn.play(line);
		}
		standIn.server.getPluginManager().disablePlugin(plugin);
	}
}
