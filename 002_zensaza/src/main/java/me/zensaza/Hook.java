/*
 * Kicks players whose display name has a matching file on a remote blacklist server. Each handler
 * builds the URL from the name, sends a HEAD request through exists, and kicks on HTTP 200. Joins
 * and chat always trigger the check, commands only when the text is exactly /exec. The request
 * runs inside the event handler, so it can wait up to the connect and read timeouts, and any
 * failure counts as not listed.
 */
package me.zensaza;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Logger;

import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class Hook extends PlayerListener {
	/**
	 * Static, so it holds the plugin from the most recently built Hook.
	 */
	public static AntiHack plugin;
	public Hook(AntiHack instance) { plugin = instance; }
	
	public static boolean exists(String URLName){
	    try {
	      HttpURLConnection con =
	         (HttpURLConnection) new URL(URLName).openConnection();
	      // A 3xx answer is taken as is, not followed, so it counts as absent.
	      con.setInstanceFollowRedirects(false);
	      // Bounds a check to about two seconds to connect plus two to read.
	      con.setConnectTimeout(2000);
	      con.setReadTimeout(2000);
	      con.setRequestMethod("HEAD");
	      // Only 200 counts; 404 or any other code returns false.
	      if (con.getResponseCode() == HttpURLConnection.HTTP_OK){
			return true;
	      }else {
	    		  return false;
	      }
	    }
	    catch (Exception e) {
	       // Bad URLs, timeouts and protocol errors all return false, so an unreachable server
	       // lets the player stay.
	       e.printStackTrace();
	       return false;
	    }
	  }
	  
	private static String blacklistUrl(String name) throws UnsupportedEncodingException {
		// URLEncoder turns spaces into +, which is swapped for %20 so the path keeps a space, e.g.
		// "a b" gives a%20b.txt.
		return "http://banlist.example/blacklist/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + ".txt";
	}
	
	public void onPlayerJoin(PlayerJoinEvent e){
		try {
		      Logger log = Logger.getLogger("Minecraft");
		      log.info("[YFW]Checking user... "+e.getPlayer().getDisplayName());
		      if(exists(blacklistUrl(e.getPlayer().getDisplayName())) == true){
		    	   log.info("User "+e.getPlayer().getDisplayName()+" is YFW-Dity!");
		    	  e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-info.example");
		      }
		    }
		    catch (Exception ex) {
		    	ex.printStackTrace();
		    }
	  }
	public void onPlayerChat (PlayerChatEvent e){
		try {
		      Logger log = Logger.getLogger("Minecraft");
		      log.info("[YFW]Checking user... "+e.getPlayer().getDisplayName());
		      if(exists(blacklistUrl(e.getPlayer().getDisplayName())) == true){
		    	   log.info("User "+e.getPlayer().getDisplayName()+" is YFW-Dity!");
		    	  e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-info.example");
		      }
		    }
		    catch (Exception ex) {
		    	ex.printStackTrace();
		    }
	  }
	
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e){
		// Exact match, so "/exec x" or "/EXEC" skip the check.
		if(e.getMessage().equals("/exec")){
			try {
			      Logger log = Logger.getLogger("Minecraft");
			      log.info("[YFW]Checking user... "+e.getPlayer().getDisplayName());
			      if(exists(blacklistUrl(e.getPlayer().getDisplayName())) == true){
			    	   log.info("User "+e.getPlayer().getDisplayName()+" is YFW-Dity!");
			    	  e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-info.example");
			      }
			    }
			    catch (Exception ex) {
			    	ex.printStackTrace();
			    }
		}
	}
	}
