/*
 * Runs one shared round of a story game. Players join with "/tbc play", and the third join starts
 * the round with a random opening sentence. On each turn, the chat line of the player whose turn
 * it is is taken out of public chat and appended to message, and turn then moves on in a cycle. A
 * repeating timer redraws the status every second. The round ends either when the current player
 * writes after a breakup request or when leaving drops the count to two or fewer; endGame then
 * prints the story, appends it to texts.yml and resets all state.
 */
package de.lorrorel.games;

import de.lorrorel.chatgame.Conf;
import de.lorrorel.chatgame.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@SuppressWarnings("deprecation")
public class Game implements CommandExecutor, Listener{
	
	Main main;
	
	/**
	 * True from start() until endGame().
	 */
	public boolean enabled = false;
	
	/**
	 * Set by "breakup"; the next line from the current player becomes the last line of the story.
	 */
	public boolean end = false;
	
	public ArrayList<Player> player = new ArrayList<Player>();
	
	/**
	 * Index 0 holds the opening sentence. endGame labels entry i (i ≥ 1) with the player at index
	 * (i-1) modulo the player count, so with three players entry 4 is labelled with index 0.
	 */
	public ArrayList<String> message = new ArrayList<String>();
	
	/**
	 * Index into player for whoever must write next.
	 */
	public int turn = 0;
	
	public String beginning = "";
	
	public Game(Main main) {
		this.main = main;
	}

	@Override
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String lable, String[] args) {
		if (sender instanceof Player) {
			if (args.length == 1) {
				Player p = (Player) sender;
				if (p.hasPermission("tbc.play")) {
					if (args[0].equalsIgnoreCase("play")) {
						if (!player.contains(p)) {
							if (!enabled) {
								player.add(p);
								p.sendMessage(Conf.pr+Conf.joined);
								for (Player all : player) {
									// The first joiner gets the singular message with %PLAYER% =
									// 1; later joins send the plural message to everyone.
									if (player.size() == 1) {
										all.sendMessage(Conf.pr+Conf.current_player_1.replaceAll("%PLAYER%", player.size()+""));
									} else {
										all.sendMessage(Conf.pr+Conf.current_player.replaceAll("%PLAYER%", player.size()+""));
									}										
								}											
								// Starts the round once exactly three have joined.
								if (player.size() == 3) {
									start();
										 
								} 
								return true;
							}
							player.add(p);
						} else {
							p.sendMessage(Conf.pr+Conf.already_ingame);
						}
					} else if (args[0].equals("leave")) {
						if (player.contains(p)) {
							removePlayer(p);
						} else {
							p.sendMessage(Conf.pr+Conf.not_ingame);
						}
					} else if (args[0].equals("breakup") && enabled && player.contains(p)) {
						end = true;
					}
				} else {
					p.sendMessage(Conf.pr+Conf.noperm);
				}
			} else {
				sender.sendMessage(Conf.pr+Conf.desc);
			}
		} else {
			sender.sendMessage("Du musst ein Spieler sein!");
		}
		return true;
	}
	
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if (player.contains(p)) {
			if (enabled) {
				// Only the player at index turn may write. Their line is cancelled so it never
				// reaches public chat.
				if (player.get(turn).equals(p)) {
					e.setCancelled(true);
					if (!end) {
						message.add(e.getMessage());
						nextPlayer();	
					} else {
						message.add(e.getMessage());
						// The closing line is stored before endGame, so it appears in the printed
						// story.
						endGame(p);
					}
				} else {
					e.setCancelled(true);
					p.sendMessage(Conf.pr+Conf.not_your_turn);
				}
			}
		}
	}
	
	@EventHandler
	public synchronized void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (player.contains(p)) {
			removePlayer(p);
		}
	}

	
	/**
	 * Scheduler task id, kept so endGame can cancel the timer.
	 */
	public int sched;
	public void start() {
		enabled = true;
		// Math.random()*size truncated gives a uniform index; with 4 beginnings it yields 0 to 3.
		beginning = Conf.beginnings.get((int) (Math.random()*Conf.beginnings.size()));
		message.add(beginning);
		// A delay and a period of 20 ticks make it run once per second at the normal tick rate.
		sched = Bukkit.getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			
			@Override
			public void run() {
				// The chat handler runs on async threads, so the timer locks the same monitor
				// before it reads shared state.
				synchronized (Game.this) {
					for (Player p : player) {
						// Blank lines push older chat out of view so the status stays readable.
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
						p.sendMessage("");
			
						p.sendMessage(Conf.pr+Conf.turn.replaceAll("%PLAYER%", player.get(turn).getName()));
						p.sendMessage(Conf.pr+Conf.current_player.replaceAll("%PLAYER%", player.size()+""));
						p.sendMessage("");		
					}
					// The writer only sees the most recent sentence, not the whole story.
					player.get(turn).sendMessage(Conf.pr+Conf.last_sentence.replace("%TEXT%", message.get(message.size() -1)));
					player.get(turn).sendMessage(Conf.pr+Conf.please_enter);
				
					for (Player p : player) {
						if (p != player.get(turn)) {
							p.sendMessage(Conf.pr+Conf.waiting);
						}
					}
					// Before breakup the writer gets a clickable button that runs "/tbc breakup";
					// after it, a reminder that their next line ends the round.
					if (!end) {				
						TextComponent tc = new TextComponent();
						tc.setText(Conf.pr+Conf.endbutton);
						tc.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/tbc breakup"));
						player.get(turn).spigot().sendMessage(tc);
					} else {
						player.get(turn).sendMessage(Conf.pr+Conf.will_end);
					}
					player.get(turn).sendMessage("");
				}
			}
		}, 20, 20);
	}
	
	
	public void removePlayer(Player p) {
		if (player.contains(p)) {
			// Before the round starts, leaving only removes the player and sends the new count to
			// those left.
			if (!enabled) {
				player.remove(p);
				for (Player ps : player) {
					ps.sendMessage(Conf.pr+Conf.current_player.replaceAll("%PLAYER%", player.size()+""));
				}
				return;
			} else {
				int index = player.indexOf(p);
				player.remove(p);
				// keep turn pointing at the same (or next) player after the list shifts
				if (index < turn) {
					// For players A, B, C, D with turn 2 (C): if B at index 1 leaves, the list
					// becomes A, C, D and turn becomes 1, still C. If D leaves while turn is 3,
					// the index is out of range and turn wraps to 0.
					turn--;
				} else if (turn >= player.size()) {
					turn = 0;
				}
				// The round ends with at most two players left, and the player who left is named
				// as the ender.
				if (player.size() <= 2) {
					endGame(p);
				}
			}
		}
	}
	
	
	public void nextPlayer() {
		// Wraps around: with three players, turn 2 goes back to 0.
		if ((turn+1) == player.size()) {
			turn = 0;
		} else {
			turn++;
		}
	}
	
	public void endGame(Player ender) {
		// The timer is cancelled first so it stops redrawing status while the game is reset.
		Bukkit.getScheduler().cancelTask(sched);
		for (Player p : player) {
			p.sendMessage("");
			p.sendMessage("");
			p.sendMessage("");
			// Turn serves here as a cursor for the author labels and restarts for each recipient;
			// it is reset again near the end.
			turn = 0;
			p.sendMessage("§a-> §7[§aSTART§7] "+message.get(0));
			
			for (int i = 1; i < message.size(); i++) {
				// The label is the first character of the author's name.
				p.sendMessage("§a-> §7[§a"+player.get(turn).getName().charAt(0)+"§7] "+message.get(i));
				if ((turn +1) == player.size()) {
					turn = 0;
				} else {
					turn++;
				}
			}
			p.sendMessage("");
			p.sendMessage(Conf.pr + Conf.end.replaceAll("%PLAYER%", ender.getName()));
		}
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
		String date_str = sdf.format(date);
	
		// Each round is appended to texts.yml in the plugin's data folder as a timestamped block.
		File file = new File(main.getDataFolder() + File.separator + "texts.yml");
		
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			String msg = "";
			for (int i = 0; i < message.size(); i++) {
				msg = msg + "-> "+ message.get(i) + "\n";
			} 
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
			bw.write(date_str + " \n" +msg +"\n \n");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing everything lets a new round be joined.
		message.clear();
		player.clear();
		enabled = false;
		end = false;
		turn = 0;
		beginning = "";
	}
}
