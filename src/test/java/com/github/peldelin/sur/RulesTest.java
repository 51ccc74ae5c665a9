/*
 * Checks the rules behind the jobs: how SURLink completes a url, how MainHandler strips colour
 * codes from words and decides permissions, how /sur list splits links into pages, and how the
 * SQLite file is named.
 */
package com.github.peldelin.sur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import com.github.peldelin.sur.handlers.MainHandler;
import com.github.peldelin.sur.handlers.sur.SURLink;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void urlFixerAddsAMissingScheme() {
        SURLink link = new SURLink("home", "example.com");
        assertEquals("http://example.com", link.getUrl());
        assertEquals("https://example.com", link.urlFixer("https://example.com"));
        assertEquals("http://example.com", link.urlFixer("http://example.com"));
        assertEquals("&a http://example.com", link.urlFixer("&aexample.com"));
        assertEquals("&a http://example.com", link.urlFixer("&a http://example.com"));
        assertEquals("&a http://example.com", link.urlFixer("&a example.com"));
        assertEquals("&a https://example.com", link.urlFixer("&ahttps://example.com"));
    }

    @Test
    void wordFixerAndPermissions() throws Exception {
        start();
        MainHandler mainHandler = ((SignURLsReloaded) server.getPluginCommand("sur").getPlugin()).getMainHandler();
        assertEquals("Home", mainHandler.wordFixer("&aHome"));
        // Both & and § codes are removed, wherever in the word they stand.
        assertEquals("Home", mainHandler.wordFixer("§aHo§ame"));
        assertEquals("Home", mainHandler.wordFixer("Home"));

        PrintStream nowhere = new PrintStream(OutputStream.nullOutputStream());
        // A player of its own with discarded output, apart from the server's player, so its
        // permissions start empty.
        Player player = new Player(nowhere);
        assertFalse(mainHandler.hasPermission(player));
        // With names given, holding any one of them is enough, as adding b alone shows.
        assertFalse(mainHandler.hasPermission(player, "a", "b"));
        player.addPermission("b");
        assertTrue(mainHandler.hasPermission(player, "a", "b"));
        player.addPermission("*");
        // With no names, holding * makes the check pass; the op case below passes with no
        // permissions at all.
        assertTrue(mainHandler.hasPermission(player));
        Player op = new Player(nowhere);
        op.setOp(true);
        assertTrue(mainHandler.hasPermission(op));
    }

    @Test
    void listPagesHoldTenLinksAndAPageTooFarShowsTheLast() throws Exception {
        start();
        run("op");
        for (int i = 1; i <= 25; i++)
            run("/sur add word" + i + " example.com");
        String page2 = run("/sur list 2");
        assertTrue(page2.contains("Page 2/3"));
        // Each entry is written as "number. §eword", so splitting on that marker counts the
        // entries. Page 2 holds 10 of them, 11 to 20 of the 25 links, which make 3 pages.
        assertEquals(10, page2.split("\\. §e").length - 1);
        assertTrue(page2.contains("11. ") && page2.contains("20. ") && !page2.contains("21. "));
        // A page past the end shows the last page, here page 3 with its 5 links.
        String last = run("/sur list 7");
        assertTrue(last.contains("Page 3/3"));
        assertEquals(5, last.split("\\. §e").length - 1);
        assertTrue(last.contains("21. ") && last.contains("25. "));
    }

    @Test
    void sqliteFileNameLosesItsExtension() throws Exception {
        // The .sqlite ending in the config is not doubled when the file is made.
        config("db-file-name", "links.sqlite");
        start();
        assertTrue(new File(folder, "plugins/SignURLsReloaded/links.sqlite").isFile());
        assertFalse(new File(folder, "plugins/SignURLsReloaded/links.sqlite.sqlite").exists());
    }
}
