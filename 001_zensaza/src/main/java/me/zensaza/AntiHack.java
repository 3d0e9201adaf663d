/*
 * Starts a server plugin that writes default settings, checks whether its own version is listed on
 * a remote server, and registers one Hook listener for player join, command and chat events. The
 * static exists helper sends an HTTP HEAD probe and treats only a direct 200 answer as a hit, and
 * Hook runs the same probe on player names. Two static UDP helpers send text to a fixed host and
 * port, and one of them also waits for a reply.
 */
package me.zensaza;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiHack extends JavaPlugin {
	/**
	 * Appended to the version-check URL, so the dashes become part of the file name that is
	 * probed.
	 */
	public static String version = "2-0-3";
	public static boolean dev = false;
	public static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Building Hook here sets Hook's static plugin field during construction, before any event can
	 * reach the listener.
	 */
	private final Hook hook = new Hook(this);
	public static boolean exists(String URLName){
	    try {
	      HttpURLConnection con =
	        (HttpURLConnection) new URL(URLName).openConnection();
	      // Redirects are not followed, so a 3xx answer counts as absent instead of being followed
	      // to a page that might return 200.
	      con.setInstanceFollowRedirects(false);
	      con.setConnectTimeout(2000);
	      con.setReadTimeout(2000);
	      // HEAD asks only for the status line, so no body is read, and the 2000 ms limits bound
	      // the connect and the read separately.
	      con.setRequestMethod("HEAD");
	      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        return true;
	      } else {
	        return false;
	       }
	    }
	    catch (Exception e) {
	       // Any failure, such as a DNS error, a timeout or a malformed URL, is printed and
	       // returns false, so callers cannot tell "not listed" from "unreachable".
	       e.printStackTrace();
	       return false;
	    }
	  }
	
	public void DefaultConfiguration() {
		// Values are the strings "True" and "False", not booleans, and Hook compares them with
		// equals, so any other spelling turns off both the deny check and the notice for that
		// category.
		getConfig().addDefault("DenyGriefers","True");
		getConfig().addDefault("DenyFlyers","True");
		getConfig().addDefault("DenyFlooders","True");
		getConfig().addDefault("DenyAdvertisers","True");
		getConfig().addDefault("DenyOtherHacks","True");
		getConfig().addDefault("GriefMessage","Griefing is not allowed! Visit: http://banlist-site.example");
		getConfig().addDefault("FlyingMessage","Flying is not allowed! Visit: http://banlist-site.example");
		getConfig().addDefault("FloodMessage","Flooding is not allowed! Visit: http://banlist-site.example");
		getConfig().addDefault("AdvertiserMessage","Advertising is not allowed! Visit: http://banlist-site.example");
		getConfig().addDefault("OtherMessage","You have been YFW Blacklisted! Visit: http://banlist-site.example");
		getConfig().addDefault("NoticeAdminsOnFalse","True");
	    getConfig().options().copyDefaults(true); // This instruction copies the defaults, if missing.
	    // Writes the merged defaults back to the file, so missing keys appear there with the
	    // values above.
	    saveConfig();

	}
	public static void SendPacket(String data) throws IOException{
	       
	        // The socket binds to an ephemeral local port, and the finally block closes it even
	        // when encoding, lookup or send throws.
	        DatagramSocket socket = new DatagramSocket();
	        try {
	        byte[] buf = data.getBytes("UTF-8");
            InetAddress address = InetAddress.getByName("udp.banlist-site.example");
            DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 1337);
            socket.send(packet);

	        } finally {
            socket.close();                
	        }
	}
	
	public static String SendandReceivePacket(String data) throws IOException{    
        DatagramSocket socket = new DatagramSocket();
        try {
        // receive blocks for at most 2000 ms and then throws SocketTimeoutException to the caller.
        socket.setSoTimeout(2000);
        byte[] buf = data.getBytes("UTF-8");
        InetAddress address = InetAddress.getByName("udp.banlist-site.example");
        DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 1337);
        socket.send(packet);
        // The reply goes into the request's buffer, so a reply is cut to the request's byte
        // length; for example, a 5-byte request keeps at most 5 reply bytes.
        packet = new DatagramPacket(buf, buf.length);
        socket.receive(packet);
        String received = new String(packet.getData(), 0, packet.getLength());      
        return received;
        } finally {
        socket.close();
        }
               
	}
	
	public void onDisable() {
		log.info(("[YFW]Disabled YourFunWorld Bans"));
	}
	public void onEnable() {
			log.info(("[YFW]Enabling YourFunWorld Bans Version")+version);
			DefaultConfiguration();

			// A version file on the list server marks this build as current
			if (!exists("http://banlist-api.example/blacklist/"+version+".txt")) {
				log.info("[YFW]YourFunWorld is out of date! Please update!");
				// This is reached only when the probe returns false, which includes the case where
				// the server cannot be reached.
				Bukkit.getServer().getPluginManager().disablePlugin(this);
			}
		// One listener object handles all three event types, and Bukkit dispatches each event to
		// the matching onPlayer method of Hook.
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_JOIN, hook, Event.Priority.Normal, this);	
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, hook, Event.Priority.Normal, this);	
		Bukkit.getServer().getPluginManager().registerEvent(Event.Type.PLAYER_CHAT, hook, Event.Priority.Normal, this);
			log.info(("[YFW]YourFunWorld is now enabled!"));
	}
}
