/*
 * On each server connection, builds two plugin-channel messages: an announcement with the player's
 * display name, new server and previous server, and a message with the player's name and IP
 * address. The announcement goes to both the old and new servers unless the player is in the
 * hidden list; the address message always goes to the new server. A name-to-server map remembers
 * each player's last server and is cleared on disconnect, so a fresh login reports the previous
 * server as null.
 */
package me.welrerix.MCBbungee;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.craftminecraft.bungee.bungeeyaml.pluginapi.ConfigurablePlugin;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MCBbungee extends ConfigurablePlugin implements Listener {

	String loginString = "$e%p joined the network.";
	String logoutString = "$e%p left the network.";
	boolean network = true;
	DataOutputStream output;
	ByteArrayOutputStream bytes;
	ByteArrayOutputStream ip;
	/**
	 * Last known server per player name; it is read before being overwritten at the end of each
	 * switch.
	 */
	HashMap<String, Server> players = new HashMap<String, Server>();
	List<String> hidden = new ArrayList<String>();

	public void onEnable() {
		getProxy().getPluginManager().registerListener(this, this);
		ProxyServer.getInstance().getPluginManager()
				.registerCommand(this, new Commands(this));
		getProxy().registerChannel("MCB");
		getProxy().registerChannel("MCBl");
	}

	@EventHandler
	public synchronized void onServerSwitch(ServerConnectedEvent e) {
		bytes = new ByteArrayOutputStream();
		ip = new ByteArrayOutputStream();
		output = new DataOutputStream(bytes);
		Server news = e.getServer();
		Server old = null;
		if (players.containsKey(e.getPlayer().getName())) {
			old = players.get(e.getPlayer().getName());
		}
		String oldName = "";
		if (old != null) {
			oldName = "," + old.getInfo().getName();
		} else {
			oldName = ",null";
		}

		// Payload: "displayName,newServer,oldServer"
		try {
			// writeUTF adds a two-byte length prefix, so a player Alex moving from hub to lobby
			// yields that length followed by "Alex,lobby,hub".
			output.writeUTF(e.getPlayer().getDisplayName() + ","
					+ news.getInfo().getName() + oldName);
			output.flush();
			output = new DataOutputStream(ip);
			output.writeUTF(e.getPlayer().getName() + ","
					+ e.getPlayer().getAddress().getAddress().getHostAddress());
			output.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (!hidden.contains(e.getPlayer().getName())) {
			if (old != null) {
				old.sendData("MCB", bytes.toByteArray());
			}
			news.sendData("MCB", bytes.toByteArray());
		}
		// Hidden players still get this message; only the announcement is suppressed.
		news.sendData("MCBl", ip.toByteArray());
		players.put(e.getPlayer().getName(), news);
	}

	@EventHandler
	public synchronized void onLogout(PlayerDisconnectEvent e) {
		players.remove(e.getPlayer().getName());
	}

}
