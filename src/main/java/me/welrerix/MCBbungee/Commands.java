/*
 * Registers togglemove, which flips the sender's name in or out of the plugin's hidden list; the
 * switch handler reads that list to skip announcing that player's moves.
 */
package me.welrerix.MCBbungee;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Commands extends Command{
	
	MCBbungee mcb;
	public Commands(MCBbungee that) {
		super("togglemove", "mcb.silentmove");
		this.mcb = that;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if( sender instanceof ProxiedPlayer){
			ProxiedPlayer p = (ProxiedPlayer)sender;
			if(p.hasPermission("mcb.silentmove")){
				// Same monitor as the plugin's synchronized event handlers, so a toggle never
				// interleaves with a switch reading the list.
				synchronized(mcb){
					if(mcb.hidden.contains(p.getName())){
						mcb.hidden.remove(p.getName());
						p.sendMessage(ChatColor.GOLD+"You will now show a message when you change server.");
					}else{
						mcb.hidden.add(p.getName());
						p.sendMessage(ChatColor.GOLD+"You will no longer show a message when you change server, use " +
								"this command again to disable.");
					}
				}
			}
		}
	}
	
}
