package me.zensaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.ListServer;
import standin.StandInServer;

class AntiHackTest {
	static final List<String> DIRTY = List.of("kicked Dirty: YFW-Dirty! Visit: http://banlist-site.example", "banned 127.0.0.1");
	static final ByteArrayOutputStream udp = new ByteArrayOutputStream();
	@TempDir
	static Path list;
	static ListServer listServer;
	@TempDir
	Path root;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeAll
	static void startList() throws Exception {
		// An empty file is enough, since the list server only checks that the file exists; Dirty
		// is listed at the top level and Griefy under griefers.
		Files.createDirectories(list.resolve("blacklist/griefers"));
		Files.createFile(list.resolve("blacklist/Dirty.txt"));
		Files.createFile(list.resolve("blacklist/griefers/Griefy.txt"));
		listServer = new ListServer(list, 0, new PrintStream(udp, true));
		// HTTP URL connections then go through the list server as a proxy, and it answers by path
		// whatever host is named.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(listServer.getPort()));
	}

	@AfterAll
	static void stopList() {
		listServer.close();
	}

	/** Loads the plug-in from this module's classes, with config.yml holding the given text; it is not enabled. */
	AntiHack load(String config) throws Exception {
		Path file = root.resolve("plugins/YourFunWorld Bans/config.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, config);
		server = new StandInServer(root.toFile(), new PrintStream(out, true));
		return (AntiHack) server.load(new File("target/classes"));
	}

	/** Loads the plug-in behind its update check and writes its default settings. */
	Hook hook(String config) throws Exception {
		AntiHack plugin = load(config);
		// Writes the defaults without onEnable, whose update check would disable the plug-in.
		plugin.DefaultConfiguration();
		return new Hook(plugin);
	}

	static Player join(String address, String name, boolean op) {
		return Bukkit.getServer().join(address, name, op);
	}

	List<String> lines() {
		return out.toString().lines().toList();
	}

	@Test
	void enableWritesDefaultsLogsAndDisablesWhenOutOfDate() throws Exception {
		List<String> logged = new ArrayList<>();
		AntiHack.log.addHandler(new Handler() {
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		AntiHack plugin = load("DenyFlyers: 'False'\n");
		Bukkit.getServer().getPluginManager().enablePlugin(plugin);
		server.play("join 10.0.0.5 Dirty");

		Map<String, Object> config = new Yaml().load(Files.readString(root.resolve("plugins/YourFunWorld Bans/config.yml")));
		// Eleven keys after the defaults are merged; the value written above is kept and the
		// others take their defaults.
		assertEquals(11, config.size());
		assertEquals("False", config.get("DenyFlyers"));
		assertEquals("True", config.get("NoticeAdminsOnFalse"));
		// The update check reports out of date and the plug-in disables itself. The stub calls no
		// listener of a disabled plug-in, so the join above printed nothing.
		assertFalse(plugin.isEnabled());
		assertEquals(List.of(), lines());
		assertTrue(logged.containsAll(List.of("[YFW]YourFunWorld is out of date! Please update!", "[YFW]Disabled YourFunWorld Bans")));
	}

	@Test
	void joinOfListedPlayerIsKickedAndBanned() throws Exception {
		hook("").onPlayerJoin(new PlayerJoinEvent(join("127.0.0.1", "Dirty", false)));
		assertEquals(DIRTY, lines());
	}

	@Test
	void categoryDeniedByDefaultKicksWithItsMessageAndUnlistedPassesFree() throws Exception {
		Hook hook = hook("");
		hook.onPlayerJoin(new PlayerJoinEvent(join("10.0.0.7", "Alex", false)));
		assertEquals(List.of(), lines());
		hook.onPlayerJoin(new PlayerJoinEvent(join("10.0.0.7", "Griefy", false)));
		// Griefy.txt is under griefers, so that category, denied by default, kicks with its own
		// message and bans the address.
		assertEquals(List.of("kicked Griefy: Griefing is not allowed! Visit: http://banlist-site.example", "banned 10.0.0.7"), lines());
	}

	@Test
	void categoryAllowedIsNotKickedAndOnlyOperatorsAreToldUnlessNoticesAreOff() throws Exception {
		Hook hook = hook("DenyGriefers: 'False'\n");
		join("10.0.0.1", "Admin", true);
		join("10.0.0.2", "Steve", false);
		hook.onPlayerJoin(new PlayerJoinEvent(join("10.0.0.7", "Griefy", false)));
		// Only Admin is an operator, so Steve is told nothing and Griefy stays online.
		assertEquals(List.of("to Admin: User Griefy is known for Griefing!"), lines());
		hook = hook("DenyGriefers: 'False'\nNoticeAdminsOnFalse: 'False'\n");
		join("10.0.0.1", "Admin", true);
		hook.onPlayerJoin(new PlayerJoinEvent(join("10.0.0.7", "Griefy", false)));
		assertEquals(List.of("to Admin: User Griefy is known for Griefing!"), lines());
	}

	@Test
	void chatOfListedPlayerIsKickedAndBanned() throws Exception {
		hook("").onPlayerChat(new PlayerChatEvent(join("127.0.0.1", "Dirty", false)));
		assertEquals(DIRTY, lines());
	}

	@Test
	void anyCommandOfListedPlayerIsKickedAndBanned() throws Exception {
		// Any command triggers the check, even /help.
		hook("").onPlayerCommandPreprocess(new PlayerCommandPreprocessEvent(join("127.0.0.1", "Dirty", false), "/help"));
		assertEquals(DIRTY, lines());
	}

	@Test
	@Timeout(5)
	void sendPacketReachesTheListServer() throws Exception {
		AntiHack.SendPacket("report Dirty");
		// SendPacket waits for no answer, so the test polls the list server's printout; the
		// timeout ends the loop.
		while (!udp.toString().contains("udp: report Dirty")) {
			Thread.sleep(20);
		}
	}

	@Test
	@Timeout(5)
	void sendAndReceivePacketReturnsTheAnswer() throws Exception {
		// The list server echoes each datagram unchanged, so the answer equals the request.
		assertEquals("ping", AntiHack.SendandReceivePacket("ping"));
	}

	@Test
	void aSilentListServerHoldsNoCheckOrPacket() throws Exception {
		// Frees UDP port 1337 for a socket that never answers.
		listServer.close();
		// The TCP socket never accepts, but the backlog completes connections that then get no
		// reply. The calls end only if they give up on their own.
		try (ServerSocket http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); DatagramSocket silent = new DatagramSocket(1337, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(http.getLocalPort()));
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
				assertFalse(AntiHack.exists("http://banlist-api.example/blacklist/2-0-3.txt"));
				assertFalse(Hook.exists("http://banlist-api.example/blacklist/Dirty.txt"));
				assertThrows(SocketTimeoutException.class, () -> AntiHack.SendandReceivePacket("ping"));
			});
		} finally {
			// The silent socket is closed before finally runs, and close waited for the echo
			// thread, so 1337 is free for the list server that the other tests share.
			listServer = new ListServer(list, 0, new PrintStream(udp, true));
			System.setProperty("http.proxyPort", String.valueOf(listServer.getPort()));
		}
	}
}
