/*
 * Runs a Bukkit plugin that broadcasts a rotating list of chat messages from config.yml and lets
 * players edit that list in game. onEnable writes a default config when none exists, reads the
 * cooldown and starts a repeating sync task. Each run rereads prefix, messages and sound flag from
 * the in-memory config, so edits made by commands appear on the next broadcast. Commands change
 * that config and save it; reload and cooldown cancel the task whose id is held in amsch and start
 * a new one, while the shared ampos carries over so the rotation continues where it was.
 */
package gs.minecraft.epiccraft;

import gs.minecraft.epiccraft.data.Ingame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class EpicAutoMessage extends JavaPlugin {

	/**
	 * Running number printed beside each message by the list subcommand; it matches the 1-based ID
	 * that remove expects.
	 */
	public int amid = 0;
	/**
	 * 1-based position of the last broadcast message; it is 0 before the first run, so the first
	 * broadcast shows the first entry.
	 */
	public int ampos = 0;
	/**
	 * Scheduler id of the running broadcast task, kept so it can be cancelled before a replacement
	 * is scheduled.
	 */
	int amsch;
	String addam = "";
	String setpref = "";
	String prefix;
	
	/**
	 * Tag put before command replies; it already uses section-sign codes, so it is never passed
	 * through translateAlternateColorCodes.
	 */
	public String eam = "§6§l[§fEAM§6§l] ";
	
	/**
	 * Seconds between broadcasts; the task period is 20 * cooldown ticks, so the default of 120
	 * seconds gives 2400 ticks.
	 */
	int cooldown = 2*60;
	
	/**
	 * Players who hear the click sound when SoundOnMessage is true; being static, the list is
	 * shared across instances and reachable from other classes.
	 */
	public static ArrayList<Player> ingame = new ArrayList<Player>();
	
    @Override
    public void onEnable() {
    	PluginManager pm = Bukkit.getPluginManager();
    	pm.registerEvents(new Ingame(), this);
    	
    	File file = new File("plugins/EpicAutoMessager/config.yml");

		// Only when no config.yml exists at this path, relative to the server's working directory,
		// are defaults written: a prefix, a 120-second cooldown, sound off and three sample
		// messages.
		if(!file.exists()){
			this.saveDefaultConfig();
			this.saveConfig();
			getConfig().set("prefix", "&7[&e!&7] ");
			getConfig().set("Cooldown", 2*60);
			saveConfig();
			getConfig().set("SoundOnMessage", false);
			List<String> l = new ArrayList<String>();
			l.add("&6Thanks for choosing this plugin.");
			l.add("&cPlugin by examplecoder");
			l.add("&9Testmessage");
			getConfig().set("AutoMessages", l);
			saveConfig();
		}

		// Read before scheduling, because the period passed below is computed from it.
		cooldown = getConfig().getInt("Cooldown");
		
		// Broadcasts the configured messages one after another, every "cooldown" seconds
    	amsch = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
    	    public void run() {
    	    	// The prefix is reread on every run, so one set by command applies from the next
    	    	// broadcast without a reload.
    	    	prefix = getConfig().getString("prefix");
    			prefix = ChatColor.translateAlternateColorCodes('&', prefix);
    	    	List<String> amlist = getConfig().getStringList("AutoMessages");
    	    	// Advance first, then wrap: with three messages ampos goes 1, 2, 3, then 4 exceeds
    	    	// the size and resets to 1, reading indexes 0, 1, 2, 0. If removals leave the list
    	    	// shorter than ampos, the next run also restarts at the first entry.
    	    	ampos++;
    	    	int ammax = amlist.size();
    	    	// An empty AutoMessages list has no index 0 to read, so nothing is broadcast.
    	    	if(ammax == 0) return;
    	    		if(ampos > ammax) {
    	    			ampos = 1;
    	    		}
    	    	String am = amlist.get(ampos-1);
    	    	am = ChatColor.translateAlternateColorCodes('&', am);
    	        Bukkit.broadcastMessage(prefix+am);
    	        if(getConfig().getBoolean("SoundOnMessage") == true) {
        	        for(Player p : ingame) {
        				p.playSound(p.getLocation(), Sound.CLICK, 1.0f, 1.0f);
        			}
    	        }
    	    }
    	}, 0L, 20 * cooldown);
		
    	// Reads the list again only to report its size on the console.
    	List<String> amlist = getConfig().getStringList("AutoMessages");
		System.out.println("[]-----------------[EpicAutoMessager]-----------------[]");
		System.out.println("Loaded successfully.");
		System.out.println("Current number of messages: "+amlist.size());
		System.out.println("If you find Bugs, please report them.");
		System.out.println("[]-----------------[EpicAutoMessager]-----------------[]");
    	
    }
    
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {  
         Player p;  
   
         // Only this command name is handled; any other falls through to the final return.
         if (cmd.getName().equalsIgnoreCase("epicautomessager")) {  
        	   if (sender instanceof Player) { 
        		   p = (Player) sender;
										// The sound plays for every player sender before the
										// permission check, so players without the permission hear
										// it too.
										p.playSound(p.getLocation(), Sound.VILLAGER_IDLE, 4f, 4f);
											if (p.hasPermission("epicautomessager.edit")) {
									if(args.length == 0) {
										p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
										p.sendMessage("§6§7§l/§aeam list §8| §bList the messages.");
										p.sendMessage("§6§7§l/§aeam reload §8| §bReload the config.yml.");
										p.sendMessage("§6§7§l/§aeam add (Message) §8| §bAdd a message.");
										p.sendMessage("§6§7§l/§aeam remove (ID) §8| §bRemove a message.");
										p.sendMessage("§6§7§l/§aeam cooldown (Seconds) §8| §bSet Message-Cooldown.");
										p.sendMessage("§6§7§l/§aeam prefix (Message) §8| §bSet the prefix.");
										p.sendMessage("§3*•.§7[§dEpicAutoMessager§7].•*");
									} else if(args.length == 1) {
											if(args[0].equalsIgnoreCase("list")) {
												// The amid field serves as a running counter for
												// the numbering and is reset for each listing.
												amid = 0;
												p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
												p.sendMessage(eam+"§9AutoMessages§7§l:");
												p.sendMessage("§b=§0=§b=§0=§b=§0=§b=§0=§b=§0=§b=§0=§b=§0=§b=§0=§b=§0=§b=");
												List<String> am = getConfig().getStringList("AutoMessages");
												for(String eamm : am) {
													amid++;
													eamm = ChatColor.translateAlternateColorCodes('&', eamm);
													p.sendMessage(eam+"§7[§e§l"+amid+"§7] §f"+eamm);
												}
												p.sendMessage("§3*•.§7[§dEpicAutoMessager§7].•*");
												return true;
												
											} else if(args[0].equalsIgnoreCase("reload")) {
												p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
												p.sendMessage(eam+"§cReloading Config.yml ...");
												// Replaces the in-memory config with the file's
												// contents; cooldown is reread because the new
												// task's period depends on it.
												reloadConfig();
												cooldown = getConfig().getInt("Cooldown");
												p.sendMessage(eam+"§aConfig.yml has been successfully reloaded!");
												p.sendMessage("§3*•.§7[§dEpicAutoMessager§7].•*");
												// Cancelling first leaves one broadcast task; the
												// new one has delay 0, so the next message goes out
												// at once, continuing from the current ampos.
												Bukkit.getScheduler().cancelTask(amsch);
												
												amsch = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
											    	    public void run() {
											    	    	prefix = getConfig().getString("prefix");
											    			prefix = ChatColor.translateAlternateColorCodes('&', prefix);
											    	    	List<String> amlist = getConfig().getStringList("AutoMessages");
											    	    	ampos++;
											    	    	int ammax = amlist.size();
											    	    	if(ammax == 0) return;
											    	    		if(ampos > ammax) {
											    	    			ampos = 1;
											    	    		}
											    	    	String am = amlist.get(ampos-1);
											    	    	am = ChatColor.translateAlternateColorCodes('&', am);
											    	        Bukkit.broadcastMessage(prefix+am);
											    	        if(getConfig().getBoolean("SoundOnMessage") == true) {
											        	        for(Player p : ingame) {
											        				p.playSound(p.getLocation(), Sound.CLICK, 1.0f, 1.0f);
											        			}
											    	        }
											    	    }
											    	}, 0L, 20 * cooldown);
												
											} else {
												p.sendMessage(eam+"§4Error: §cArgument error.");
											}
									} else if(args.length > 1) {
										// IDs are 1-based as in the list output: on a list of
										// three, remove 2 deletes index 1, while 0, a negative
										// number or 4 throw IndexOutOfBoundsException and get the
										// no-such-ID reply.
										if(args[0].equalsIgnoreCase("remove")) {
														List<String> am = getConfig().getStringList("AutoMessages");
											try {
														int amn = Integer.parseInt(args[1]);
														// The entry is read before removal so it can be
														// echoed in the reply.
														String removedam = am.get(amn-1);
														removedam = ChatColor.translateAlternateColorCodes('&', removedam);
														p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
														p.sendMessage(eam+"§6Removed AutoMessage§7: §f"+removedam);
														p.sendMessage("§3*•.§7[§dEpicAutoMessager§7].•*");
														am.remove(amn-1);
														// The changed copy is written back and saved; the
														// broadcast task sees it on its next run.
														getConfig().set("AutoMessages", am);
														saveConfig();
											} catch(NumberFormatException nfe) {
												p.sendMessage(eam+"§4Error: §cThe argument isn't a number!");
											} catch(IndexOutOfBoundsException ioobe) {
												p.sendMessage(eam+"§4Error: §cThere is no message with this ID!");
											}
														
										} else if(args[0].equalsIgnoreCase("add")) {
											addam = "";
											// Joins every word after add with a trailing space, so
											// add &aHello world stores "&aHello world " with its &
											// codes untranslated.
											for(int i = 1; i < args.length; i++) {
												addam += args[i]+" ";
											}
											List<String> am = getConfig().getStringList("AutoMessages");
											am.add(addam);
											getConfig().set("AutoMessages", am);
											saveConfig();
											// Only the reply copy is translated; the stored text
											// keeps its & codes for the broadcast task to
											// translate.
											addam = ChatColor.translateAlternateColorCodes('&', addam);
											p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
											p.sendMessage(eam+"§aAdded §f"+addam+"§a!");
											p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
											return true;
										} else if(args[0].equalsIgnoreCase("prefix")) {
											setpref = "";
											// Joined the same way as add; the prefix is stored
											// raw, shown untranslated in the reply, and picked up
											// by the broadcast task on its next run.
											for(int i = 1; i < args.length; i++) {
												setpref += args[i]+" ";
											}
											getConfig().set("prefix", setpref);
											saveConfig();
											p.sendMessage("§aThe prefix was set to §e"+setpref+"§7!");
											return true;
										} else if(args[0].equalsIgnoreCase("cooldown")) {
											try {
												int c = Integer.parseInt(args[1]);
												// Values below 1 are refused, so the period is at
												// least 20 ticks.
												if(c < 1) {
													p.sendMessage(eam+"§4Error: §cThe cooldown must be at least 1 second.");
													return true;
												}
												p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
												p.sendMessage("§aThe cooldown has been set to §e"+c+" §aSeconds!");
												p.sendMessage("§3.•*§7[§dEpicAutoMessager§7]*•.");
												// Set before scheduling because the period of the
												// new task reads this field.
												cooldown = c;
												getConfig().set("Cooldown", c);
												saveConfig();
												
												// As with reload, the old task is cancelled so only
												// the new period applies, and the replacement
												// broadcasts immediately.
												Bukkit.getScheduler().cancelTask(amsch);
												
												amsch = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
											    	    public void run() {
											    	    	prefix = getConfig().getString("prefix");
											    			prefix = ChatColor.translateAlternateColorCodes('&', prefix);
											    	    	List<String> amlist = getConfig().getStringList("AutoMessages");
											    	    	ampos++;
											    	    	int ammax = amlist.size();
											    	    	if(ammax == 0) return;
											    	    		if(ampos > ammax) {
											    	    			ampos = 1;
											    	    		}
											    	    	String am = amlist.get(ampos-1);
											    	    	am = ChatColor.translateAlternateColorCodes('&', am);
											    	        Bukkit.broadcastMessage(prefix+am);
											    	        if(getConfig().getBoolean("SoundOnMessage") == true) {
											        	        for(Player p : ingame) {
											        				p.playSound(p.getLocation(), Sound.CLICK, 1.0f, 1.0f);
											        			}
											    	        }
											    	    }
											    	}, 0L, 20 * cooldown);
												
												
											} catch(NumberFormatException nfe) {
												p.sendMessage(eam+"§4Error: §cThe argument isn't a number.");
											}
											
											
											
										} else {
											p.sendMessage(eam+"§4Error: §cArgument error.");
										}
									}
									
											
											
											
											
											
										} else {
											p.sendMessage("§4Error§7: §cNo permissions!");
								    }
						} else System.out.println("[EpicAutoMessage] Please only use this command ingame!");
         }
         
         
   
         // Every path returns true, so Bukkit never prints the command's usage text, even for
         // wrong arguments or a console sender.
         return true;  
    }
   
   
}
