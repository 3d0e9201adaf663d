/*
 * On each join, chat message and command, asks a remote blacklist server by HTTP HEAD whether a
 * file named after the player's display name exists, first in a general list and then in one
 * category list for each Deny setting that is "True". A hit logs the name, kicks the player with
 * the configured message and bans their IP address. On join only, a category whose Deny setting is
 * "False" is still probed when NoticeAdminsOnFalse is "True", and a hit is reported to every
 * online operator instead. All handlers read settings through the static plugin reference set by
 * the constructor, and each handler prints any exception and skips its remaining checks.
 */
package me.zensaza;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class Hook extends PlayerListener {
		/**
		 * Static, so every Hook instance reads configuration from the plugin passed to the most
		 * recently built Hook.
		 */
		public static AntiHack plugin;
		public static Logger log = Logger.getLogger("Minecraft");
	 public Hook(AntiHack instance) {
		 plugin = instance;
	 }
	/**
	 * Same probe as the plugin's helper: true only for a direct 200 within the 2000 ms connect and
	 * read limits, and false for any other status or error.
	 */
	public static boolean exists(String URLName){
	    try {
	      HttpURLConnection con =
	        (HttpURLConnection) new URL(URLName).openConnection();
	      con.setInstanceFollowRedirects(false);
	      con.setConnectTimeout(2000);
	      con.setReadTimeout(2000);
	      con.setRequestMethod("HEAD");
	      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        return true;
	      } else {
	        return false;
	       }
	    }
	    catch (Exception e) {
	       e.printStackTrace();
	       return false;
	    }
	  }
	/**
	 * Each probe is a blocking network call on the event thread. A category's Deny value cannot
	 * equal both "True" and "False", so a join makes at most six HEAD requests: one general probe
	 * and one per category.
	 */
	public void onPlayerJoin(PlayerJoinEvent e) {
		try {
		// The display name is appended as it is; for example, a player shown as Steve is looked up
		// at blacklist/Steve.txt, and no Deny setting turns this general check off.
		if (exists("http://banlist-api.example/blacklist/"+e.getPlayer().getDisplayName()+".txt")) {
			log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
			e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-site.example");
			// Later checks still run after a kick, so a name found in several lists is logged,
			// kicked and banned once for each matching list.
			e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
		}
		// Only the exact string "True" enables this category. A missing key gives null, and
		// "True".equals(null) is false.
		if ("True".equals(plugin.getConfig().getString("DenyGriefers"))) {
			if (exists("http://banlist-api.example/blacklist/griefers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("GriefMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		// Same pattern for flyers, using the flyers folder and FlyingMessage.
		if ("True".equals(plugin.getConfig().getString("DenyFlyers"))) {

			if (exists("http://banlist-api.example/blacklist/flyers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FlyingMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		// Same pattern for flooders, using the flooders folder and FloodMessage.
		if ("True".equals(plugin.getConfig().getString("DenyFlooders"))) {

			if (exists("http://banlist-api.example/blacklist/flooders/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FloodMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		// Same pattern for advertisers, using the advertisers folder and AdvertiserMessage.
		if ("True".equals(plugin.getConfig().getString("DenyAdvertisers"))) {

			if (exists("http://banlist-api.example/blacklist/advertisers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("AdvertiserMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		// The others folder pairs with OtherMessage, which is the catch-all category.
		if ("True".equals(plugin.getConfig().getString("DenyOtherHacks"))) {

			if (exists("http://banlist-api.example/blacklist/others/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("OtherMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		/*Messages*/
		if ("False".equals(plugin.getConfig().getString("DenyGriefers"))) {
			// Notices need the category to be exactly "False" and NoticeAdminsOnFalse to be
			// exactly "True", so a missing or misspelled Deny value neither kicks the player nor
			// notifies anyone.
			if ("True".equals(plugin.getConfig().getString("NoticeAdminsOnFalse"))) {
				if (exists("http://banlist-api.example/blacklist/griefers/"+e.getPlayer().getDisplayName()+".txt")) {
					log.info(("User ")+e.getPlayer().getDisplayName()+(" is known for Griefing!"));
					// Only players for whom isOp returns true receive the notice, and the joining
					// player is told nothing.
					for(Player x : Bukkit.getServer().getOnlinePlayers()) {
						if (x.isOp()) {
							x.sendMessage(("User ")+e.getPlayer().getDisplayName()+(" is known for Griefing!"));	
						}
					}
					
				}
				}
		}
		// Same notice pattern for flyers: the player stays connected and operators are told.
		if ("False".equals(plugin.getConfig().getString("DenyFlyers"))) {
			if ("True".equals(plugin.getConfig().getString("NoticeAdminsOnFalse"))) {
				if (exists("http://banlist-api.example/blacklist/flyers/"+e.getPlayer().getDisplayName()+".txt")) {
					log.info(("User ")+e.getPlayer().getDisplayName()+(" is known for Flying!"));
					for(Player x : Bukkit.getServer().getOnlinePlayers()) {
						if (x.isOp()) {
							x.sendMessage(("User ")+e.getPlayer().getDisplayName()+(" is known for Flying!"));	
						}
					}
				}
			}
		}
		// Same notice pattern for flooders.
		if ("False".equals(plugin.getConfig().getString("DenyFlooders"))) {
			if ("True".equals(plugin.getConfig().getString("NoticeAdminsOnFalse"))) {
				if (exists("http://banlist-api.example/blacklist/flooders/"+e.getPlayer().getDisplayName()+".txt")) {
					log.info(("User ")+e.getPlayer().getDisplayName()+(" is known for Flooding!"));
					for(Player x : Bukkit.getServer().getOnlinePlayers()) {
						if (x.isOp()) {
							x.sendMessage(("User ")+e.getPlayer().getDisplayName()+(" is known for Flooding!"));	
						}
					}	
				}
			}
		}
		// Same notice pattern for advertisers.
		if ("False".equals(plugin.getConfig().getString("DenyAdvertisers"))) {
			if ("True".equals(plugin.getConfig().getString("NoticeAdminsOnFalse"))) {
				if (exists("http://banlist-api.example/blacklist/advertisers/"+e.getPlayer().getDisplayName()+".txt")) {
					log.info(("User ")+e.getPlayer().getDisplayName()+(" is known for Advertising!"));
					for(Player x : Bukkit.getServer().getOnlinePlayers()) {
						if (x.isOp()) {
							x.sendMessage(("User ")+e.getPlayer().getDisplayName()+(" is known for Advertising!"));	
						}
					}
				}
			}
		}
		// Same notice pattern for the others folder.
		if ("False".equals(plugin.getConfig().getString("DenyOtherHacks"))) {
			if ("True".equals(plugin.getConfig().getString("NoticeAdminsOnFalse"))) {
				if (exists("http://banlist-api.example/blacklist/others/"+e.getPlayer().getDisplayName()+".txt")) {
					log.info(("User ")+e.getPlayer().getDisplayName()+(" is known for Other Kinds of Hacks!"));
					for(Player x : Bukkit.getServer().getOnlinePlayers()) {
						if (x.isOp()) {
							x.sendMessage(("User ")+e.getPlayer().getDisplayName()+(" is known for Other Kinds of Hacks!"));	
						}
					}
				}
			}
		}
		} catch (Exception ex) {
			// An exception, for example from a null address or null configuration, stops every
			// check that has not yet run for this join.
			ex.printStackTrace();
			return;
		}
	}
	/**
	 * Runs the same general and Deny checks as a join but sends no operator notices, so each chat
	 * message can make up to six HEAD requests.
	 */
	public void onPlayerChat(PlayerChatEvent e) {
		try {
		// The general list is probed again on every message, so a name added to the server after
		// the player joined is caught on their next chat message.
		if (exists("http://banlist-api.example/blacklist/"+e.getPlayer().getDisplayName()+".txt")) {
			log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
			e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-site.example");
			e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
		}
		if ("True".equals(plugin.getConfig().getString("DenyGriefers"))) {
			if (exists("http://banlist-api.example/blacklist/griefers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("GriefMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyFlyers"))) {

			if (exists("http://banlist-api.example/blacklist/flyers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FlyingMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyFlooders"))) {

			if (exists("http://banlist-api.example/blacklist/flooders/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FloodMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyAdvertisers"))) {

			if (exists("http://banlist-api.example/blacklist/advertisers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("AdvertiserMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyOtherHacks"))) {

			if (exists("http://banlist-api.example/blacklist/others/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("OtherMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		} catch (Exception ex) { ex.printStackTrace(); return; }
	}
	
	/**
	 * Runs the same checks as chat before each command is processed. The event is not cancelled or
	 * changed here, even when the player is kicked.
	 */
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
	try {
		// As on join and chat, this general probe does not depend on any setting.
		if (exists("http://banlist-api.example/blacklist/"+e.getPlayer().getDisplayName()+".txt")) {
			log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
			e.getPlayer().kickPlayer("YFW-Dirty! Visit: http://banlist-site.example");
			e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
		}
		if ("True".equals(plugin.getConfig().getString("DenyGriefers"))) {
			if (exists("http://banlist-api.example/blacklist/griefers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("GriefMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyFlyers"))) {

			if (exists("http://banlist-api.example/blacklist/flyers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FlyingMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyFlooders"))) {

			if (exists("http://banlist-api.example/blacklist/flooders/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("FloodMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyAdvertisers"))) {

			if (exists("http://banlist-api.example/blacklist/advertisers/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("AdvertiserMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
		if ("True".equals(plugin.getConfig().getString("DenyOtherHacks"))) {

			if (exists("http://banlist-api.example/blacklist/others/"+e.getPlayer().getDisplayName()+".txt")) {
				log.info(("User ")+e.getPlayer().getDisplayName()+(" is YFW-Dirty!"));
				e.getPlayer().kickPlayer(plugin.getConfig().getString("OtherMessage"));
				e.getPlayer().getServer().banIP(e.getPlayer().getAddress().getAddress().getHostAddress());
			}
		}
	} catch (Exception ex) {
		// Printing and returning lets the command event continue to other listeners with its
		// remaining checks skipped.
		ex.printStackTrace();
		return;
	}
	}

}
