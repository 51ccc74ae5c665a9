/*
 * Asks the Spigot legacy update API for the latest version of a resource and compares it with the
 * plugin's own version. All work happens in the constructor on the calling thread. Every exit
 * first stores one of the Result values in a static field, which callers read through getResult.
 */
package com.github.peldelin.sur.handlers;

import com.github.peldelin.sur.SignURLsReloaded;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class UpdateHandler {

    public enum Result {
        NO_UPDATE, DISABLED, FAIL_SPIGOT, FAIL_VERSION, UPDATE_AVAILABLE
    }

    /**
     * Static, so it holds the outcome of the latest check and is null until a constructor has run.
     */
    private static Result result;

    private String localVersion;
    private HttpURLConnection connection;

    public UpdateHandler(SignURLsReloaded plugin, int resourceID, boolean isUpdateCheckerEnabled) {

        if(!isUpdateCheckerEnabled) {
            result = Result.DISABLED;
            return;
        }

        this.localVersion = plugin.getDescription().getVersion();

        try {
            // Opening the connection object doesn't contact the server yet; the request is sent
            // when getInputStream is called below.
            this.connection = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceID).openConnection();
        } catch (IOException e) {
            result = Result.FAIL_SPIGOT;
            e.printStackTrace();
            return;
        }

        this.connection.setDoOutput(true);

        try {
            this.connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            result = Result.FAIL_SPIGOT;
            e.printStackTrace();
            return;
        }

        String version;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            // Only the first line of the reply is read, and it is null when the body is empty.
            version = reader.readLine();
        } catch (IOException e) {
            result = Result.FAIL_VERSION;
            e.printStackTrace();
            return;
        }

        // Only replies of up to 7 characters are compared. An empty or longer reply is a version
        // problem.
        if(version != null && version.length() <= 7) {
            String remoteVersion = version.replace("[^A-Za-z]", "").replace("|", "");

            // Only case-insensitive equality counts, so any difference, older or newer, reports
            // UPDATE_AVAILABLE.
            result = localVersion.equalsIgnoreCase(remoteVersion) ? Result.NO_UPDATE : Result.UPDATE_AVAILABLE;
        }
        else
            result = Result.FAIL_VERSION;
    }

    public static Result getResult() {
        return result;
    }
}
