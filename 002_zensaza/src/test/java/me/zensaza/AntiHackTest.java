package me.zensaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ListServer;
import standin.StandInServer;

class AntiHackTest {
	/**
	 * A strong reference keeps this logger, and the handler added to it, from being collected,
	 * since LogManager holds loggers only weakly.
	 */
	static final Logger minecraft = Logger.getLogger("Minecraft");
	/**
	 * Shared by all tests and never cleared, so checks use containsAll rather than equality.
	 */
	static final List<String> logged = new ArrayList<>();
	@TempDir
	static Path list;
	static ListServer listServer;
	@TempDir
	Path root;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;
	JavaPlugin plugin;

	@BeforeAll
	static void startList() throws Exception {
		Files.createDirectories(list.resolve("blacklist"));
		listed("Dirty");
		listed("Bad Guy");
		listServer = new ListServer(list, 0, new PrintStream(new ByteArrayOutputStream()));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(listServer.getPort()));
		minecraft.addHandler(new Handler() {
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	@AfterAll
	static void stopList() {
		listServer.close();
	}

	static void listed(String name) throws Exception {
		Files.createFile(list.resolve("blacklist/" + name + ".txt"));
	}

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(root.toFile(), new PrintStream(out, true));
		plugin = server.load(new File("target/classes"));
		Bukkit.getServer().getPluginManager().enablePlugin(plugin);
	}

	List<String> lines() {
		return out.toString().lines().toList();
	}

	@Test
	void enableRegistersTheListenerAndDisableLogs() {
		server.play("join 10.0.0.5 Dirty");
		Bukkit.getServer().getPluginManager().disablePlugin(plugin);
		assertEquals(List.of("kicked Dirty: YFW-Dirty! Visit: http://banlist-info.example"), lines());
		assertTrue(logged.containsAll(List.of("[YFW]Enabling YourFunWorld Bans 1.0.1", "[YFW]YourFunWorld is now enabled!", "[YFW]Disabled YourFunWorld Bans")));
	}

	@Test
	void joinFindsANameWithASpaceAndPassesTheUnlisted() {
		server.play("join 10.0.0.6 Alex");
		// play splits on the first two spaces only, so the name stays Bad Guy; Alex is not listed
		// and prints nothing.
		server.play("join 10.0.0.5 Bad Guy");
		assertEquals(List.of("kicked Bad Guy: YFW-Dirty! Visit: http://banlist-info.example"), lines());
	}

	@Test
	void aSilentListServerDoesNotHoldAJoin() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			// The socket never accepts or answers, so the join has to end within ten seconds, and
			// the check below shows it ends with no kick.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> server.play("join 10.0.0.5 Dirty"));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(listServer.getPort()));
		}
		assertEquals(List.of(), lines());
	}

	@Test
	void chatIsChecked() throws Exception {
		server.play("join 10.0.0.7 Chatty");
		// Listed only after the join, so the join passes and the chat line alone causes the kick.
		listed("Chatty");
		server.play("say 10.0.0.7 hello");
		assertEquals(List.of("kicked Chatty: YFW-Dirty! Visit: http://banlist-info.example"), lines());
	}

	@Test
	void execIsCheckedAndOtherCommandsAreNot() throws Exception {
		server.play("join 10.0.0.8 Typer");
		listed("Typer");
		// A line starting with a slash is played as a command; /help is not checked, while /exec
		// is.
		server.play("say 10.0.0.8 /help");
		assertEquals(List.of(), lines());
		server.play("say 10.0.0.8 /exec");
		assertEquals(List.of("kicked Typer: YFW-Dirty! Visit: http://banlist-info.example"), lines());
	}
}
