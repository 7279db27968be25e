/*
 * Loads the plugin's chat messages from the config's "messages" section into static fields,
 * turning '&' color codes into chat color codes, so other classes read them directly, for example
 * as Conf.pr. The constructor stores the plugin and loads at once. loadConfig re-reads the file
 * from disk on every call, but it depends on main, so a Conf must have been constructed first. The
 * beginnings list is kept untranslated and supplies the opening sentence of each round.
 */
package de.lorrorel.chatgame;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

public class Conf {
	
	/**
	 * Static so that the static loadConfig can reach the plugin's config; the constructor assigns
	 * it.
	 */
	public static Main main;
	
	public Conf(Main m) {
		main = m;
		loadConfig();
	}
	
	/**
	 * Prefix put in front of the messages the game sends.
	 */
	public static String pr = "";
	
	public static String noperm = "";
	
	public static String joined = "";
	
	public static String current_player = "";
	
	public static String current_player_1 = "";
	
	public static String last_sentence = "";

	/**
	 * Stays null until loadConfig runs; unlike the other fields, its entries get no color
	 * translation.
	 */
	public static ArrayList<String> beginnings = null;
	
	public static String waiting = "";
	
	public static String already_ingame = "";
	
	public static String will_end = "";
	
	public static String endbutton = "";

	public static String end = "";
	
	public static String not_your_turn = "";
	
	public static String turn = "";
	
	public static String please_enter = "";

	public static String not_ingame = "";
	
	public static String desc = "";
	
	public static void loadConfig() {
		// Reloading first means edits made to the file on disk are picked up before any value is
		// read.
		main.reloadConfig();
		pr = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.prefix"));
		noperm = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.no_permission"));
		joined = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.joined"));
		current_player = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.current_player"));
		current_player_1 = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.current_player_1"));
		last_sentence = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.last_sentence"));
		beginnings = (ArrayList<String>) main.getConfig().getStringList("messages.beginnings");
		waiting = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.waiting"));
		already_ingame = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.already_ingame"));
		will_end = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.will_end"));
		endbutton = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.endbutton"));
		end = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.end"));
		not_your_turn = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.not_your_turn"));
		turn = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.turn"));
		please_enter = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.please_enter"));
		not_ingame = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.not_ingame"));
		// The "explanation" key is stored as desc, which is shown when the command is given the
		// wrong number of arguments.
		desc = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("messages.explanation"));	
	}
	
}
