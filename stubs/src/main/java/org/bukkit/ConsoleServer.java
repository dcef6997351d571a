// Stand-in for a Minecraft server: loads one plug-in jar, enables it and plays the server's part from console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements PluginManager, BukkitScheduler {
	final Map<String, Player> online = new HashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	/** Tasks by id less one; the next tick and period of those not cancelled by id. */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final Map<Integer, long[]> schedules = new TreeMap<Integer, long[]>();
	/** Command names and aliases in lower case, to the name in plugin.yml. */
	private final Map<String, String> commands = new HashMap<String, String>();
	private JavaPlugin plugin;
	private long tick;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		ConsoleServer server = Bukkit.server = new ConsoleServer();
		server.enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.handle(line.trim().split(" +"));
			} catch (RuntimeException e) {
				System.out.println("Error in '" + line + "': " + e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void enable(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Map<String, Map<String, List<String>>> declared = (Map<String, Map<String, List<String>>>) description.get("commands");
		for (String name : declared.keySet()) {
			commands.put(name.toLowerCase(), name);
			for (String alias : declared.get(name).get("aliases")) {
				commands.put(alias.toLowerCase(), name);
			}
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.init((String) description.get("name"));
		plugin.onEnable();
	}

	private void handle(String[] words) {
		Player player = online.get(words[0]);
		if (words[0].equals("join")) {
			online.put(words[1], player = new OnlinePlayer(words[1]));
			call(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit") && online.containsKey(words[1])) {
			call(new PlayerQuitEvent(online.remove(words[1])));
		} else if (words[0].equals("op")) {
			ops.add(words[1]);
		} else if (words[0].equals("wait")) {
			for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
				tick();
			}
		} else if (words[0].startsWith("/")) {
			dispatch(new Sender("CONSOLE"), words);
		} else if (player != null && words.length > 1) {
			dispatch(player, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1), name = commands.get(label.toLowerCase());
		if (name == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			// The boolean that `onCommand` returns is dropped here, whereas Bukkit sends the
			// command's usage message from `plugin.yml` when it is false.
			plugin.onCommand(sender, new Command(name) {}, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void call(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(schedules.keySet())) {
			long[] schedule = schedules.get(id);
			if (schedule != null && schedule[0] <= tick) {
				schedule[0] = tick + schedule[1];
				try {
					tasks.get(id - 1).run();
				} catch (RuntimeException e) {
					System.out.println("Task " + id + " failed: " + e);
				}
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		schedules.put(tasks.size(), new long[] {tick + Math.max(1, delay), period});
		return tasks.size();
	}

	@Override
	public void cancelTask(int taskId) {
		schedules.remove(taskId);
	}

	/** The console, which has every permission. */
	private class Sender implements CommandSender {
		final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	}

	/** A player, who has a permission only as an op. */
	private class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name) {
			super(name);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Only op status grants a permission in this stub; unlike Bukkit, the permissions of
			// `plugin.yml` and their defaults are never read.
			return ops.contains(name);
		}

		@Override
		public Location getLocation() {
			return new Location();
		}

		@Override
		public void playSound(Location location, Sound sound, float volume, float pitch) {
			System.out.println("[" + name + "] hears " + sound);
		}
	}
}
