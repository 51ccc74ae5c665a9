/*
 * In-memory store of sign links plus console and player messaging helpers. Links live in a HashMap
 * keyed by the word with a leading two-character colour code removed by wordFixer, and lookups go
 * through the same step. Methods that also change the database delegate to the DataHandler given
 * through setDataHandler, so it must be set before they are called. All messages pass through
 * getReformattedString, which converts colour codes written with '&' into Bukkit colours.
 */
package com.github.peldelin.sur.handlers;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.data.DataHandler;
import com.github.peldelin.sur.handlers.sur.SURConfig;
import com.github.peldelin.sur.handlers.sur.SURLink;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class MainHandler {

    /**
     * The field initialiser runs before the constructor body; this works because
     * getReformattedString uses no instance fields.
     */
    private final String prefix = getReformattedString("&cSignURLsReloaded &6> &f");

    private SignURLsReloaded main;
    private ConsoleCommandSender sender;
    private DataHandler dataHandler;

    private HashMap<String, SURLink> links;

    public MainHandler(SignURLsReloaded plugin) {
        main = plugin;
        sender = plugin.getServer().getConsoleSender();
        links = new HashMap<>();
    }

    public void sendInfo(String message) {
        sender.sendMessage(getReformattedString(prefix + "&f[INFO] " + message));
    }

    public void sendWarning(String message) {
        sender.sendMessage(getReformattedString(prefix + "&6[WARNING] " + message));
    }

    /**
     * Empty input returns an empty string; otherwise '§' codes are normalised first, then '&'
     * codes, so "&aHi" becomes a green "Hi".
     */
    public String getReformattedString(String input) {
        return input.isEmpty() ? "" : ChatColor.translateAlternateColorCodes('&', ChatColor.translateAlternateColorCodes('§', input));
    }

    /*
    *  When providing one or multiple permissions, the player object MUST have an specified permission or have star ('*') PERMISSION.
    */
    public boolean hasPermission(Player player, String... permission) {
        // Operators and holders of "*" pass without checking the listed nodes; anyone else with no
        // nodes given fails.
        if (player.isOp() || player.hasPermission("*"))
            return true;
        else {
            for (String perm : permission)
                if (player.hasPermission(perm))
                    return true;
            return false;
        }
    }

    public void addLink(String word, String url, String permission) {
        // DataHandler stores a missing permission as the text "null" through String.valueOf, so
        // that text or an empty string yields a link without a permission. This form fills only
        // the map and writes nothing to the database.
        if (permission.equalsIgnoreCase("null") || permission.equalsIgnoreCase(""))
            links.put(wordFixer(word), new SURLink(word, url));
        else
            links.put(wordFixer(word), new SURLink(word, url, permission));
    }

    public void addLink(String word, SURLink surLink) {
        // Stores the link in memory and queues an asynchronous INSERT, so dataHandler must already
        // be set.
        links.put(wordFixer(word), surLink);
        dataHandler.addLink(wordFixer(word), surLink);
    }

    public int getLinksSize() {
        return links.size();
    }

    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    public String getPrefix() {
        return prefix;
    }

    public void sendMessage(Player player, String s) {
        player.sendMessage(getReformattedString(this.prefix + " " + s));
    }

    public void reloadDB() {
        links.clear();
        dataHandler.initLinks();
    }

    public void clearDB() {
        dataHandler.clearDB();
    }

    public boolean isWordInUse(String word) {
        return links.containsKey(wordFixer(word));
    }

    public void removeLink(String word) {
        // The word is used as given, without wordFixer, so the caller must pass the key exactly as
        // stored.
        links.remove(word);
        dataHandler.removeLink(word);
    }

    public SURLink getSURLink(String word) {
        return links.get(wordFixer(word));
    }

    public HashMap<String, SURLink> getLinks() {
        return links;
    }

    public void updateData() {
        dataHandler.updateLinks();
    }

    public boolean isURLSign(Sign sign) {
        // A sign counts when any line equals the configured prefix, ignoring case, either plain or
        // with the green code in front.
        for (String s : sign.getLines())
            if (s.equalsIgnoreCase(SURConfig.getSignPrefix()) || s.equalsIgnoreCase(getReformattedString("&a" + SURConfig.getSignPrefix())))
                return true;
        return false;
    }

    /**
     * Returns the index of the first matching line, e.g. 1 when only the second line holds the
     * prefix, or -1 when none does.
     */
    public int findLine(String[] lines) {
        for (int i = 0; i < lines.length; i++)
            if (lines[i].equalsIgnoreCase(SURConfig.getSignPrefix()) || lines[i].equalsIgnoreCase(getReformattedString("&a" + SURConfig.getSignPrefix())))
                return i;
        return -1;
    }

    public String wordFixer(String word) {
        // When the word starts with '&' or '§', its first two characters are removed everywhere
        // they occur, e.g. "&aShop" becomes "Shop" and "&aA&aB" becomes "AB"; a lone "&" is kept.
        return word.length() > 1 && (word.startsWith("&") || word.startsWith("§")) ? word.replace(word.subSequence(0, 2), "") : word;
    }
}
