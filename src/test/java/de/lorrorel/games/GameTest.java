/*
 * Drives the plug-in in-process, end to end. Each test resets the server's plugin manager and
 * scheduler, deletes the saved story file and enables a fresh Main. It then joins players, runs
 * /tbc subcommands, fires chat events and advances ticks. Every message a player receives is
 * recorded under that player's name, and assertions compare the last lines a player saw, in exact
 * order, with the texts loaded into Conf.
 */
package de.lorrorel.games;

import static org.junit.jupiter.api.Assertions.*;

import de.lorrorel.chatgame.Conf;
import de.lorrorel.chatgame.Main;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.junit.jupiter.api.*;

// Plays the plug-in as the server does: enables Main, runs /tbc, hands in events and ticks.
class GameTest {
	
	// What the update service answers; the test hands it in, since no test reaches the internet.
	static String latest = "1.0";
	
	static {
		// The factory can be set only once per JVM, so it lives in a static initializer. Every
		// https URL then answers with the current value of latest, while other protocols get null
		// and keep the JDK's default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					public void connect() {
					}
					
					public InputStream getInputStream() {
						// latest is read when the stream is opened, so setting it before enable()
						// changes what the update check sees.
						return new ByteArrayInputStream(latest.getBytes());
					}
				};
			}
		});
	}
	
	/**
	 * Deleted before each test so that the file holds only what that test saved.
	 */
	File texts = new File("plugins/ToBeContinued/texts.yml");
	
	/**
	 * Maps each player name to every message that player received, in order.
	 */
	Map<String, List<String>> sent = new HashMap<>();
	
	Main main;
	
	@BeforeEach
	void enable() {
		// The reset must come first: handlers registered by an earlier Main would otherwise also
		// handle this test's events and send duplicate messages.
		Bukkit.reset();
		texts.delete();
		main = new Main();
		main.onEnable();
	}
	
	void run(CommandSender sender, String... args) {
		main.getCommand("tbc").execute(sender, "tbc", args);
	}
	
	Player join(String name, String... permissions) throws Exception {
		sent.put(name, new ArrayList<>());
		// sent.get(name)::add binds the current list, so a later join with the same name starts a
		// new list without redirecting this player.
		Player p = new Player(name, sent.get(name)::add, permissions);
		Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
		return p;
	}
	
	Player play(String name) throws Exception {
		Player p = join(name, "tbc.play");
		run(p, "play");
		return p;
	}
	
	boolean chat(Player p, String text) throws Exception {
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
		Bukkit.getPluginManager().callEvent(e);
		// This is true when the plug-in took the line for itself, as a story turn or a refusal,
		// and false when it left the line to normal chat.
		return e.isCancelled();
	}
	
	void ticks(int n) {
		for (int i = 0; i < n; i++) {
			Bukkit.getScheduler().tick();
		}
	}
	
	/**
	 * For example, count(Conf.current_player, 3) gives Conf.pr followed by current_player with
	 * each %PLAYER% replaced by 3.
	 */
	String count(String message, int players) {
		return Conf.pr + message.replaceAll("%PLAYER%", players + "");
	}
	
	List<String> tail(String name, int n) {
		List<String> all = sent.get(name);
		// Returns a view of the last n messages; it throws if the player received fewer than n.
		return all.subList(all.size() - n, all.size());
	}
	
	String plain(String name, int n) {
		// Strips each § and the character after it, so colour codes don't affect comparisons.
		return tail(name, n).toString().replaceAll("§.", "");
	}
	
	@Test
	void enableWritesConfigAndLoadsMessages() {
		assertTrue(new File("plugins/ToBeContinued/config.yml").isFile());
		assertTrue(Conf.pr.startsWith("§") && !Conf.beginnings.isEmpty());
	}
	
	@Test
	void helpJoinAndRefusals() throws Exception {
		List<String> console = new ArrayList<>();
		run(console::add, "play");
		run(join("Nia"), "play");
		Player ann = join("Ann", "tbc.play");
		run(ann);
		run(ann, "leave");
		run(ann, "play");
		run(ann, "play");
		assertEquals(List.of("Du musst ein Spieler sein!"), console);
		assertEquals(List.of(Conf.pr + Conf.noperm), sent.get("Nia"));
		assertEquals(List.of(Conf.pr + Conf.desc, Conf.pr + Conf.not_ingame, Conf.pr + Conf.joined, count(Conf.current_player_1, 1), Conf.pr + Conf.already_ingame), sent.get("Ann"));
	}
	
	@Test
	void roundPromptsEveryTwentyTicks() throws Exception {
		play("Ann");
		play("Bob");
		assertEquals(count(Conf.current_player, 2), tail("Ann", 1).get(0));
		play("Cid");
		// After 19 ticks the count is still the newest line, so the round starts only on tick 20.
		ticks(19);
		assertEquals(count(Conf.current_player, 3), tail("Ann", 1).get(0));
		ticks(1);
		// The opening is last_sentence filled with one of the beginnings, so it is matched against
		// all of them.
		String opening = tail("Ann", 4).get(0).substring(Conf.pr.length());
		assertTrue(Conf.beginnings.stream().anyMatch(b -> opening.equals(Conf.last_sentence.replaceAll("%TEXT%", b))));
		assertEquals(List.of(Conf.pr + Conf.please_enter, Conf.pr + Conf.endbutton + " [click: /tbc breakup]", ""), tail("Ann", 3));
		// %PLAYER% is already replaced by Ann, so count finds nothing left to replace and its 0
		// has no effect.
		assertEquals(List.of(count(Conf.turn.replace("%PLAYER%", "Ann"), 0), count(Conf.current_player, 3), "", Conf.pr + Conf.waiting), tail("Bob", 4));
	}
	
	@Test
	void turnsWrapEndAndAppendStory() throws Exception {
		Player ann = play("Ann");
		run(ann, "breakup");
		Player bob = play("Bob"), cid = play("Cid");
		Player dan = join("Dan", "tbc.play");
		run(dan, "breakup");
		assertFalse(chat(dan, "hello"));
		assertTrue(chat(ann, "one") && chat(ann, "again"));
		assertEquals(Conf.pr + Conf.not_your_turn, tail("Ann", 1).get(0));
		chat(bob, "two");
		chat(cid, "three");
		// The trailing $ must come back unchanged in chat and in texts.yml, which fails if player
		// text passes through replaceAll's replacement syntax.
		chat(ann, "four $");
		run(cid, "breakup");
		ticks(20);
		// After a breakup, the next prompt announces the end, and the following accepted line
		// (Bob's five) closes the story.
		assertEquals(List.of(Conf.pr + Conf.will_end, ""), tail("Bob", 2));
		chat(bob, "five");
		// Turns go Ann, Bob, Cid and wrap to Ann; each accepted line is echoed to every player as
		// -> [initial] text.
		assertEquals("[-> [A] one, -> [B] two, -> [C] three, -> [A] four $, -> [B] five, , [ToBeContinued] Bob ended the story.]", plain("Cid", 7));
		for (Player p : List.of(ann, bob, cid)) {
			run(p, "play");
		}
		// Ann asks for the end at once, so her single line six makes up the whole second story.
		run(ann, "breakup");
		chat(ann, "six");
		String file = new String(Files.readAllBytes(texts.toPath()));
		// Both stories must be present, so the file is appended to; each story has a date/time
		// header, the opening, one -> line per turn, then a blank line and a line holding a space.
		assertTrue(file.matches("(?s)[0-9.]+ - [0-9:]+ \n-> [^\n]+\n-> one\n.*-> five\n\n \n.* \n-> [^\n]+\n-> six\n\n \n"), file);
	}
	
	@Test
	void leaveKeepsTurnAndEndsRound() throws Exception {
		Player ann = play("Ann"), bob = play("Bob"), cid = play("Cid"), dan = play("Dan"), eve = play("Eve");
		chat(ann, "one");
		chat(bob, "two");
		run(ann, "leave");
		chat(cid, "three");
		chat(dan, "four");
		run(eve, "leave");
		chat(bob, "five");
		run(cid, "leave");
		// Ann and Eve left, Bob's five followed Dan, and Cid's leaving, which leaves only Bob and
		// Dan, ended the story in Cid's name.
		assertEquals("[-> [B] five, , [ToBeContinued] Cid ended the story.]", plain("Dan", 3));
		// No one was told it was not their turn, so each leave passed the turn on correctly.
		assertFalse(sent.values().stream().anyMatch(m -> m.contains(Conf.pr + Conf.not_your_turn)));
	}
	
	@Test
	void quitInLobbyTellsTheOthers() throws Exception {
		Player ann = play("Ann");
		play("Bob");
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(ann));
		assertEquals(count(Conf.current_player, 1), tail("Bob", 1).get(0));
	}
	
	@Test
	void updateNoticeOnlyWhenOutdated() throws Exception {
		join("Op", "tbc.updater");
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console));
		latest = "0.9";
		try {
			// enable() runs a second time so that the update check sees 0.9; System.out and latest
			// are restored even if it throws.
			enable();
		} finally {
			System.setOut(out);
			latest = "1.0";
		}
		join("Ops", "tbc.updater");
		join("Nia");
		assertTrue(console.toString().contains("outdated"));
		// Op joined before the check ran, so only Ops, which has tbc.updater, gets one notice, and
		// Nia gets none.
		assertEquals(List.of(), sent.get("Op"));
		assertEquals(1, sent.get("Ops").size());
		assertEquals(List.of(), sent.get("Nia"));
	}
}
