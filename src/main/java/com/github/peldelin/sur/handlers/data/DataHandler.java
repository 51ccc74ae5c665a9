/*
 * Moves link data between MainHandler's in-memory map and the sur_links table through
 * ConnectionHandler. initLinks reads every row into the map. addLink and removeLink queue
 * single-row writes asynchronously, updateLinks writes every mapped link back synchronously, and
 * clearDB drops and recreates the table. The MainHandler is read from the plugin when this object
 * is constructed, so it must already exist.
 */
package com.github.peldelin.sur.handlers.data;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.MainHandler;
import com.github.peldelin.sur.handlers.sur.SURLink;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataHandler {

    private SignURLsReloaded main;
    private MainHandler mainHandler;

    private ConnectionHandler connectionHandler;

    public DataHandler(SignURLsReloaded plugin, ConnectionHandler db) {
        main = plugin;
        mainHandler = plugin.getMainHandler();
        connectionHandler = db;
    }

    public void initLinks() {
        // Each row goes through MainHandler's three-string addLink, which only fills the map, so
        // loading writes nothing back.
        try (ResultSet rs = connectionHandler.getResultSet("SELECT * FROM sur_links")) {
            while (rs.next())
                mainHandler.addLink(mainHandler.getReformattedString(rs.getString("sign_word")), rs.getString("url"), rs.getString("permission"));
        } catch (SQLException e) {
            mainHandler.sendWarning("Something went wrong while loading in the links!");
            e.printStackTrace();
        }
    }

    public void addLink(String word, SURLink surLink) {
        // String.valueOf turns a null permission into the text "null", which MainHandler.addLink
        // reads back as no permission.
        connectionHandler.executeQuery("INSERT INTO sur_links (sign_word, url, permission) VALUES (?, ?, ?)", word, String.valueOf(surLink.getUrl()), String.valueOf(surLink.getPermission()));
    }

    public void clearDB() {
        // Both statements run synchronously and in order, so the empty table exists again when
        // this returns. The in-memory map is left untouched here.
        connectionHandler.execute("DROP TABLE sur_links");
        connectionHandler.execute("CREATE TABLE IF NOT EXISTS sur_links (sign_word varchar(16), url varchar(164), permission varchar(40))");
    }

    public void updateLinks() {
        for(String word : mainHandler.getLinks().keySet()) {
            SURLink link = mainHandler.getSURLink(word);
            // An UPDATE changes only rows that already exist, so a mapped word without a row is
            // not inserted. Rows are matched on link.getWord(), not on the map key.
            connectionHandler.execute("UPDATE sur_links SET url = ?, permission = ? WHERE sign_word = ?", String.valueOf(link.getUrl()), String.valueOf(link.getPermission()), String.valueOf(link.getWord()));
        }
    }

    public void removeLink(String word) {
        connectionHandler.executeQuery("DELETE FROM sur_links WHERE sign_word = ?", word);
    }
}
