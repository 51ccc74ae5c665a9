/*
 * Drives each user-visible job of the plug-in end to end. Every test starts the server from
 * ServerTest in a fresh temporary folder, then sends console lines with run. It checks the printed
 * text, the plug-in's in-memory links through plugin(), and the rows of the sur_links table. Each
 * start builds a new player with no permissions, so tests grant op or perm before any command that
 * needs them. A test that never sends stop is stopped by ServerTest afterwards, which disables the
 * plug-in.
 */
package com.github.peldelin.sur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test a job, each through the stand-in server's console lines. */
class JobsTest extends ServerTest {

    @Test
    void enableCopiesTheConfigAndLoadsTheLinks() throws Exception {
        // A first start on an empty folder finds no stored links, copies the bundled config out,
        // and leaves the SQLite table present but empty.
        assertTrue(start().contains("Loaded in 0 links!"));
        assertTrue(new File(folder, "plugins/SignURLsReloaded/config.yml").isFile());
        assertEquals(List.of(), sqliteRows());
    }

    @Test
    void enableWithAnUnknownDestroyItemDisablesThePlugin() throws Exception {
        // config writes the bundled config.yml into the data folder before the first start, so the
        // plug-in reads this bad item name at enable.
        config("sign-destroy-item", "NOT_AN_ITEM");
        assertTrue(start().contains("mistake when entering the Sign destroy item name"));
        // The server refuses commands of a disabled plug-in, so even an op gets only that notice.
        assertTrue(run("op", "/sur").contains("is disabled"));
    }

    @Test
    void help() throws Exception {
        start();
        assertTrue(run("/sur").contains("You don't have permission to use this command!"));
        // signurls reaches the same executor as sur, and sur.help alone is enough for the help
        // page.
        assertTrue(run("perm sur.help", "/signurls help").contains("SignURLsReloaded help page"));
    }

    @Test
    void addAndList() throws Exception {
        start();
        assertTrue(run("perm sur.add", "/sur add home example.com").contains("Hyperlink linked to the word"));
        // The scheme is added when the link is saved. The trailing space is an empty permission
        // column, since a SQL null would print as "null".
        assertEquals(List.of("home http://example.com "), sqliteRows());
        assertTrue(run("/sur add home other.org").contains("That word is already in use!"));
        assertTrue(run("perm sur.list", "/sur list").contains("1. §ehome§f: §chttp://example.com"));
        assertTrue(run("/sur list two").contains("Please provide a number!"));
    }

    @Test
    void changeAndRemove() throws Exception {
        start();
        run("op", "/sur add home example.com");
        assertTrue(run("/sur addpermission home sur.home").contains("Permission §esur.home§a set"));
        assertTrue(run("/sur addpermission home sur.x").contains("There is already a permission"));
        assertTrue(run("/sur changepermission home sur.other").contains("Permission set for word"));
        // Permission and link changes are checked in the handler's memory; as the next test shows,
        // they reach the table only through db update or stop.
        assertEquals("sur.other", plugin().getMainHandler().getSURLink("home").getPermission());
        assertTrue(run("/sur removepermission home").contains("is removed"));
        assertTrue(run("/sur removepermission home").contains("doesn't have a permission set"));
        assertTrue(run("/sur changelink home other.org").contains("Link §eother.org§a set"));
        assertEquals("http://other.org", plugin().getMainHandler().getSURLink("home").getUrl());
        assertTrue(run("/sur remove home").contains("is removed"));
        assertEquals(List.of(), sqliteRows());
        // Passing the line as the assertion message names the command that failed.
        for (String line : List.of("/sur remove home", "/sur changelink home a.org", "/sur addpermission home p", "/sur changepermission home p", "/sur removepermission home"))
            assertTrue(run(line).contains("That's not a valid word!"), line);
        // The word is matched without its colour code, so the remove finds the link that the add
        // made and nothing is left in memory or in the table.
        run("/sur add &ahome example.com", "/sur remove &ahome");
        assertEquals(0, plugin().getMainHandler().getLinksSize());
        assertEquals(List.of(), sqliteRows());
    }

    @Test
    void databaseCommandsAndConfigReload() throws Exception {
        start();
        // changelink alters only memory; db update then writes it over the stored example.com row.
        run("op", "/sur add home example.com", "/sur changelink home other.org");
        assertTrue(run("/sur db update").contains("Database values are updated!"));
        assertEquals(List.of("home http://other.org "), sqliteRows());
        assertTrue(run("/sur database clear").contains("Database values are cleared!"));
        assertEquals(List.of(), sqliteRows());
        // Reload reads the now empty table back, which drops the link held in memory.
        assertTrue(run("/sur db reload").contains("Database values are reloaded!"));
        assertEquals(0, plugin().getMainHandler().getLinksSize());

        run("/sur add home example.com");
        // The value is quoted so YAML reads [LINK] as text rather than a list; /sur reload applies
        // it without a restart.
        config("sign-prefix", "'[LINK]'");
        assertTrue(run("/sur reload").contains("Config options reloaded!"));
        // place splits on | into the four sign lines, here [LINK], home and two empty ones.
        assertTrue(run("place [LINK]|home||").contains("Sign: §a[LINK]|home||"));
    }

    @Test
    void placeSign() throws Exception {
        start();
        // deop after adding, so the place checks run against a player without permissions.
        run("op", "/sur add home example.com", "deop");
        assertTrue(run("place [URL]|home||").contains("You don't have permission"));
        run("perm sur.sign.place");
        assertTrue(run("place [URL]|home||").contains("Sign: §a[URL]|home||"));
        // (?s) lets .* span the line break between the plug-in's message and the server's report
        // that the plug-in broke the sign.
        assertTrue(run("place [URL]|nothing||").matches("(?s).*Couldn't find that word in the database!.*The sign broke.*"));
        assertTrue(run("place |||[URL]").matches("(?s).*You can't place the SignURL prefix on the latest line!.*The sign broke.*"));
    }

    @Test
    void clickSign() throws Exception {
        start();
        run("op", "/sur add home example.com sur.home", "place [URL]|home||", "deop");
        assertTrue(run("click").contains("You don't have permission"));
        assertTrue(run("perm sur.home", "click").contains("§f http://example.com"));
    }

    @Test
    void breakSign() throws Exception {
        start();
        run("op", "/sur add home example.com", "place [URL]|home||", "deop");
        assertTrue(run("break").contains("You don't have permission"));
        // Without the configured destroy item in hand, a survival player with the break permission
        // is still refused.
        assertTrue(run("perm sur.sign.break", "break").contains("You need §eSTICK §cin order to break this sign!"));
        assertTrue(run("hold stick", "break").contains("The sign broke."));
        // The sign is placed again as op and then broken empty-handed in creative mode, which
        // skips the item rule.
        run("op", "place [URL]|home||", "deop", "hold air", "mode creative");
        assertTrue(run("break").contains("The sign broke."));
    }

    @Test
    void stopWritesTheLinksBackAndTheNextStartLoadsThem() throws Exception {
        start();
        run("op", "/sur add home example.com", "/sur changelink home other.org", "/sur addpermission home sur.home");
        // stop writes the in-memory links back to the table, so the row now holds the changed link
        // and the permission.
        assertTrue(run("stop").contains("Connection closed!"));
        assertEquals(List.of("home http://other.org sur.home"), sqliteRows());
        assertTrue(start().contains("Loaded in 1 links!"));
        assertEquals("sur.home", plugin().getMainHandler().getSURLink("home").getPermission());
    }

    @Test
    void mysqlStorageOnThisMachinesMariaDb() throws Exception {
        // Needs a MySQL-compatible server on this machine with a test database and a root account
        // without a password. The table is dropped so the plug-in starts from nothing.
        String url = "jdbc:mysql://127.0.0.1:3306/test?user=root&password=";
        try (Connection connection = DriverManager.getConnection(url)) {
            connection.createStatement().execute("DROP TABLE IF EXISTS sur_links");
        }
        config("db-driver", "mysql");
        config("db-host", "127.0.0.1");
        config("db-name", "test");
        assertTrue(start().contains("Loaded in 0 links!"));
        run("op", "/sur add home example.com", "stop");
        assertTrue(start().contains("Loaded in 1 links!"));
        assertEquals(List.of("home http://example.com "), rows(url));
        // The restart made a new player, so op is granted again.
        assertTrue(run("op", "/sur db clear").contains("Database values are cleared!"));
        assertEquals(List.of(), rows(url));
    }

    /**
     * Finds the plug-in through the owner of its sur command.
     */
    SignURLsReloaded plugin() {
        return (SignURLsReloaded) server.getPluginCommand("sur").getPlugin();
    }
}
