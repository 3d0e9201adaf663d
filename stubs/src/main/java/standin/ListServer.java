// Stand-in for the ban list server: answers HTTP with 200 when the decoded path names a file under its folder,
// else 404, whatever host the URL names; on UDP 127.0.0.1:1337 it prints each datagram and answers it with the same bytes.
package standin;

import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class ListServer implements AutoCloseable {
	private final HttpServer http;
	private final DatagramSocket udp;
	private final Thread echo;

	public ListServer(Path folder, int port, PrintStream out) throws IOException {
		Path root = folder.toAbsolutePath().normalize();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			exchange.sendResponseHeaders(file.startsWith(root) && Files.isRegularFile(file) ? 200 : 404, -1);
			exchange.close();
		});
		http.start();
		udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 1337));
		echo = new Thread(() -> {
			byte[] buffer = new byte[65507];
			try {
				while (true) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					udp.receive(packet);
					out.println("udp: " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
					udp.send(packet);
				}
			} catch (IOException closed) {
				// the socket is closed: stop echoing
			}
		});
		echo.setDaemon(true);
		echo.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Stops both servers; the UDP port is free when this returns. */
	@Override
	public void close() {
		http.stop(0);
		udp.close();
		try {
			echo.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws IOException {
		ListServer list = new ListServer(Path.of(args[0]), Integer.parseInt(args[1]), System.out);
		System.out.println("serving " + args[0] + " on HTTP port " + list.getPort() + " and UDP port 1337");
	}
}
