/*
 * Runs the plug-in end to end through the console server built under stubs/. `type` launches that
 * server as a separate Java process on `target/classes`, writes console lines to its input and
 * returns what it prints. `config` reads or rewrites the plug-in's `config.yml` between or during
 * runs. `run` drops any earlier process so that the next `type` starts a new one and closes its
 * input, and the server then exits. A call to `type` with a marker keeps the same process for a
 * later call.
 */
package gs.minecraft.epiccraft;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// Each test starts the stand-in server of stubs/ with the plug-in in a fresh folder and types console lines.
public class EpicAutoMessageTest {
	/**
	 * JUnit makes a new folder before each test and deletes it afterwards, so plugins/ and
	 * `config.yml` never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * JUnit creates a new test instance per test method, so this is null until the first `type`
	 * call of each test.
	 */
	private Process server;
	private BufferedReader output;

	/** Starts the server with the op Op in game when none runs, types the lines, then returns what it prints before the line that holds until, or before it stops. */
	private String type(String until, String... lines) throws IOException {
		String typed = String.join("\n", lines);
		if (server == null) {
			// The working directory is the temporary folder, so the relative plugins/ path of the
			// plug-in lands there; merged stderr lets assertions see any stack traces.
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", new File("stubs/target/bukkit-stub.jar").getAbsolutePath(),
					new File("target/classes").getAbsolutePath()).directory(folder.getRoot()).redirectErrorStream(true).start();
			output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			// Only a new process gets these, so Op joins and is made op once, ahead of the test's
			// own lines.
			typed = "join Op\nop Op\n" + typed;
		}
		// Autoflush makes `println` reach the server at once rather than wait in a buffer.
		PrintStream in = new PrintStream(server.getOutputStream(), true, "UTF-8");
		in.println(typed);
		if (until == null) {
			// Closing input ends the server's read loop, so it exits and the read below reaches
			// end of stream instead of blocking.
			in.close();
		}
		String text = "";
		// The line holding `until` is consumed but not returned, so a later call goes on reading
		// after it; with `until` null this reads to the end of the output.
		for (String line; (line = output.readLine()) != null && (until == null || !line.contains(until));) {
			text += line + "\n";
		}
		return text;
	}

	private String run(String... lines) throws IOException {
		server = null;
		return type(null, lines);
	}

	/** Writes config.yml when text is not null, then returns what it holds. */
	private String config(String text) throws IOException {
		// The folder name comes from the plug-in's name in `plugin.yml`; the folder exists only
		// after a server has started once in this test.
		Path file = folder.getRoot().toPath().resolve("plugins/EpicAutoMessager/config.yml");
		if (text != null) {
			Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		}
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	private static int count(String text, String part) {
		// Counts non-overlapping hits: text "ab ab" and part "ab" give (5 - 1) / 2 = 2.
		return (text.length() - text.replace(part, "").length()) / part.length();
	}

	@Test
	public void firstStartWritesDefaultsAndLaterStartKeepsEditedFile() throws IOException {
		assertTrue(run().contains("Current number of messages: 3"));
		// The regex holds `.*` only inside single lines, since `.` does not match a newline.
		assertTrue(config(null).matches("prefix: '&7\\[&e!&7] '\nCooldown: 120\nSoundOnMessage: false\nAutoMessages:\n- '&6Thanks.*'\n- '&cPlugin.*'\n- '&9Testmessage'\n"));
		config("Cooldown: 5\nAutoMessages:\n- Only one\n");
		assertTrue(run().contains("Current number of messages: 1"));
		assertEquals("Cooldown: 5\nAutoMessages:\n- Only one\n", config(null));
	}

	@Test
	public void broadcastsPrefixAndNextMessageEveryCooldown() throws IOException {
		// 480 seconds is four 120-second cooldowns, and the fourth broadcast wraps back to the
		// first message.
		String output = run("wait 480");
		assertTrue(output.contains("[Broadcast] §7[§e!§7] §6Thanks for choosing this plugin.\n[Broadcast] §7[§e!§7] §cPlugin by examplecoder\n"
				+ "[Broadcast] §7[§e!§7] §9Testmessage\n[Broadcast] §7[§e!§7] §6Thanks"));
		assertEquals(4, count(output, "[Broadcast]"));
	}

	@Test
	public void helpIsForPlayersWithPermissionOnly() throws IOException {
		// A bare "/eam" is typed as the console, which gets the in-game-only reply.
		String output = run("join Guest", "Op /eam", "Guest /eam", "/eam");
		assertTrue(output.contains("[Op] hears VILLAGER_IDLE\n[Op] §3.•*§7[§dEpicAutoMessager§7]*•.\n[Op] §6§7§l/§aeam list"));
		assertTrue(output.contains("[Guest] hears VILLAGER_IDLE\n[Guest] §4Error§7: §cNo permissions!\n"
				+ "[EpicAutoMessage] Please only use this command ingame!\n"));
		assertEquals(1, count(output, "eam list"));
	}

	@Test
	public void listNumbersTheMessagesFromOneEachTime() throws IOException {
		// The command name and its alias reach the same command, so every number shows twice.
		String output = run("Op /eam list", "Op /epicautomessager list");
		assertTrue(output.contains("§7[§e§l1§7] §f§6Thanks for choosing this plugin.\n[Op] §6§l[§fEAM§6§l] §7[§e§l2§7] §f§cPlugin by"));
		assertEquals(2, count(output, "§7[§e§l1§7]"));
		assertEquals(2, count(output, "§7[§e§l3§7] §f§9Testmessage"));
	}

	@Test
	public void addStoresTheTextWithItsCodes() throws IOException {
		assertTrue(run("Op /eam add &aHello there").contains("§aAdded §f§aHello there §a!"));
		// The stored text keeps `&` codes and ends in a space after the last word.
		assertTrue(config(null).endsWith("- '&9Testmessage'\n- '&aHello there '\n"));
	}

	@Test
	public void removeDeletesByIdAndRefusesANonNumber() throws IOException {
		String output = run("Op /eam remove 1", "Op /eam remove one");
		assertTrue(output.contains("§6Removed AutoMessage§7: §f§6Thanks for choosing this plugin.\n"));
		assertTrue(output.contains("§cThe argument isn't a number!\n"));
		assertTrue(config(null).endsWith("AutoMessages:\n- '&cPlugin by examplecoder'\n- '&9Testmessage'\n"));
		// A fresh run on the saved two-message file; the server prints caught exceptions by class
		// name, so any failure in either remove or the broadcast shows "Exception".
		assertFalse(run("Op /eam remove 1", "Op /eam remove 1", "wait 1").contains("Exception"));
	}

	@Test
	public void prefixIsSavedAndShownAtTheNextBroadcast() throws IOException {
		// One second (20 ticks) is enough for the first broadcast.
		assertTrue(run("Op /eam prefix &c>>", "wait 1").contains("[Broadcast] §c>> §6Thanks"));
		assertTrue(config(null).startsWith("prefix: '&c>> '\n"));
	}

	@Test
	public void cooldownSetsTheNewPeriodAndRefusesANonNumber() throws IOException {
		// A 10-second period over 30 seconds gives three broadcasts.
		String output = run("Op /eam cooldown 10", "Op /eam cooldown ten", "wait 30");
		assertEquals(3, count(output, "[Broadcast]"));
		assertTrue(output.contains("§cThe argument isn't a number.\n"));
		assertTrue(config(null).contains("\nCooldown: 10\n"));
	}

	@Test
	public void reloadAppliesEditsToTheFileWithItsCooldown() throws IOException {
		// Starts the server and stops reading at its first broadcast, leaving it running so that
		// the file can be edited before reload.
		type("[Broadcast]", "wait 1");
		config("prefix: '&a+ '\nCooldown: 10\nAutoMessages:\n- One\n- Two\n");
		String output = type(null, "Op /eam reload", "wait 20");
		// Twenty seconds at the reloaded 10-second cooldown give two broadcasts.
		assertTrue(output.contains("[Broadcast] §a+ Two\n[Broadcast] §a+ One\n"));
		assertEquals(2, count(output, "[Broadcast]"));
	}

	@Test
	public void unknownArgumentIsAnError() throws IOException {
		assertEquals(3, count(run("Op /eam foo", "Op /eam add", "Op /eam foo bar"), "§cArgument error."));
	}

	@Test
	public void broadcastClicksOnlyForPlayersStillInGame() throws IOException {
		run();
		// The first run wrote the defaults; this flips the sound flag for the next run.
		config(config(null).replace("SoundOnMessage: false", "SoundOnMessage: true"));
		// Leave quits before the wait, so only Stay should hear the broadcast click.
		String output = run("join Stay", "join Leave", "quit Leave", "wait 1");
		assertTrue(output.contains("[Stay] hears CLICK"));
		assertFalse(output.contains("[Leave] hears CLICK"));
	}
}
