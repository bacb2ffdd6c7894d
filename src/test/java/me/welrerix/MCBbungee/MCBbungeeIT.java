/*
 * Runs the plug-in jars in the target folder inside StandInProxy and checks everything they print
 * for scripted joins, commands and quits, plus that both plug-in channels were registered.
 */
package me.welrerix.MCBbungee;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;

import org.junit.Test;

import proxy.StandInProxy;

public class MCBbungeeIT {

	/**
	 * Output is captured as UTF-8 and System.out is restored in finally, so a failing move still
	 * gives the console back; main returns once readLine hits the end of the moves.
	 */
	static String play(String moves) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setIn(new ByteArrayInputStream(moves.getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			StandInProxy.main(new String[] { "target" });
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	/**
	 * A first join sends MCB with player, new server and null as the old server, then MCBl with
	 * the player's address, which the stub always gives as 127.0.0.1.
	 */
	static final String JOIN = "lobby MCB: al,lobby,null\nlobby MCBl: al,127.0.0.1\n";

	@Test
	public void changesGoToTheOldAndTheNewServer() throws Exception {
		// On a change the old server gets MCB before the new one, and only the new server gets
		// MCBl.
		assertEquals(JOIN + "lobby MCB: al,pvp,lobby\npvp MCB: al,pvp,lobby\npvp MCBl: al,127.0.0.1\n",
				play("al joins lobby\nal joins pvp\n"));
		verify(ProxyServer.getInstance(), atLeastOnce()).registerChannel("MCB");
		verify(ProxyServer.getInstance(), atLeastOnce()).registerChannel("MCBl");
	}

	@Test
	public void togglemoveHidesChangesUntilRunAgainAndTheConsoleChangesNothing() throws Exception {
		// The console's togglemove prints nothing, and while al is silenced the move to pvp still
		// sends MCBl but no MCB.
		assertEquals(JOIN + "al: " + ChatColor.GOLD + "You will no longer show a message when you change server, use "
				+ "this command again to disable.\npvp MCBl: al,127.0.0.1\n"
				+ "al: " + ChatColor.GOLD + "You will now show a message when you change server.\n"
				+ "pvp MCB: al,lobby,pvp\nlobby MCB: al,lobby,pvp\nlobby MCBl: al,127.0.0.1\n",
				play("al joins lobby\nal runs togglemove\nconsole runs togglemove\nal joins pvp\n"
						+ "al runs togglemove\nal joins lobby\n"));
	}

	@Test
	public void aPlayerWhoQuitsIsForgotten() throws Exception {
		// After the quit, the join to pvp carries null as the old server, as a first join does.
		assertEquals(JOIN + "pvp MCB: al,pvp,null\npvp MCBl: al,127.0.0.1\n",
				play("al joins lobby\nal quits\nal joins pvp\n"));
	}
}
