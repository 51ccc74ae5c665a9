/*
 * Tests the update check that runs at enable. The plug-in asks an https site for the version
 * recorded under 50109 and compares it with its own. UpdateSite serves that value from a
 * properties file in the temporary folder, and the tests rewrite the file between restarts.
 */
package com.github.peldelin.sur;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpsServer;

import org.junit.jupiter.api.Test;

import standin.UpdateSite;

/** The update check at enable, through the plug-in's own https request to the stand-in update site. */
class UpdateCheckTest extends ServerTest {

    private HttpsServer site(String recordedVersion) throws Exception {
        Path versions = folder.toPath().resolve("versions.properties");
        Files.writeString(versions, "50109=" + recordedVersion);
        return UpdateSite.start(versions);
    }

    @Test
    void theVersionOfPluginYmlIsUpToDate() throws Exception {
        HttpsServer site = site("1.0");
        try {
            assertTrue(start().contains("Everything is up to date!"));
        } finally {
            site.stop(0);
        }
    }

    @Test
    void anotherVersionALongReplyTheSiteDownAndTheCheckerOff() throws Exception {
        // No site is running yet, so the failed request reports a problem.
        assertTrue(start().contains("There is a problem regarding the version."));
        run("stop");
        HttpsServer site = site("1.1");
        try {
            assertTrue(start().contains("There is an update available!"));
            run("stop");
            // The site keeps running while its file changes, and this longer value makes the check
            // report a problem as well.
            Files.writeString(folder.toPath().resolve("versions.properties"), "50109=1.0-SNAPSHOT");
            assertTrue(start().contains("There is a problem regarding the version."));
            run("stop");
            config("checker", "false");
            String printed = start();
            // With the checker off, none of the three outcomes is printed.
            assertFalse(printed.contains("up to date") || printed.contains("update available") || printed.contains("problem"));
        } finally {
            site.stop(0);
        }
    }
}
