// Stand-in for the BungeeCord proxy: loads the plug-in jars in the folders given, then plays the moves on standard input.
package proxy;

import static org.mockito.Mockito.*;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.plugin.PluginManager;

public class StandInProxy {

	static ProxyServer proxy = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
	static {
		when(proxy.getLogger()).thenReturn(Logger.getLogger("proxy"));
		ProxyServer.setInstance(proxy);
	}

	public static void main(String[] args) throws Exception {
		PluginManager manager = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(manager);
		for (String folder : args) {
			manager.detectPlugins(new File(folder));
		}
		manager.loadPlugins();
		manager.enablePlugins();
		HashMap<String, CommandSender> players = new HashMap<>();
		HashMap<String, Server> servers = new HashMap<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] move = line.split(" ", 3);
			CommandSender sender = players.computeIfAbsent(move[0],
					name -> stub(name.equals("console") ? CommandSender.class : ProxiedPlayer.class, name));
			if (move[1].equals("joins")) {
				Server server = servers.computeIfAbsent(move[2], name -> stub(Server.class, name));
				manager.callEvent(new ServerConnectedEvent((ProxiedPlayer) sender, server));
			} else if (move[1].equals("runs")) {
				manager.dispatchCommand(sender, move[2]);
			} else {
				manager.callEvent(new PlayerDisconnectEvent((ProxiedPlayer) sender));
			}
		}
	}

	// A player, server or console that prints what it gets.
	static <T> T stub(Class<? extends T> type, String name) {
		return mock(type, call -> {
			Object[] a = call.getArguments();
			switch (call.getMethod().getName()) {
			case "getName":
			case "getDisplayName":
				return name;
			case "getInfo":
				return stub(ServerInfo.class, name);
			case "getAddress":
				// Every player reports the loopback address on port 25565, unlike BungeeCord,
				// which gives the address the player connected from.
				return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
			case "hasPermission":
				// Unlike BungeeCord, whose players hold the permissions of their configured
				// groups, here players hold only mcb.silentmove.
				return name.equals("console") || a[0].equals("mcb.silentmove");
			case "sendMessage":
				System.out.println(name + ": " + a[0]);
				break;
			case "sendData":
				System.out.println(name + " " + a[0] + ": "
						+ new DataInputStream(new ByteArrayInputStream((byte[]) a[1])).readUTF());
			}
			return RETURNS_DEFAULTS.answer(call);
		});
	}
}
