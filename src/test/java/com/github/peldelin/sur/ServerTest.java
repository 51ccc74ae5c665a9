package com.github.peldelin.sur;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the built plug-in jar on the stand-in server in a temporary server folder, as the start command does.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    Server server;
    private boolean running;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Drops the jar into plugins/ and starts the server; what it printed while enabling. */
    String start() throws Exception {
        Path plugins = Files.createDirectories(folder.toPath().resolve("plugins"));
        Files.copy(Path.of(System.getProperty("plugin.jar")), plugins.resolve("SignURLsReloaded.jar"), REPLACE_EXISTING);
        output.reset();
        server = new Server(folder, new PrintStream(output, true, UTF_8));
        running = true;
        return output.toString(UTF_8);
    }

    /** Console lines, one after another; what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines)
            running = running && server.handle(line);
        return output.toString(UTF_8);
    }

    @AfterEach
    void stopServer() {
        if (running)
            run("stop");
    }

    /** Sets a key of the data folder's config.yml, which starts as the bundled one. */
    void config(String key, String value) throws IOException {
        Path config = folder.toPath().resolve("plugins/SignURLsReloaded/config.yml");
        if (!Files.exists(config)) {
            Files.createDirectories(config.getParent());
            try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(bundled, config);
            }
        }
        Files.writeString(config, Files.readString(config).replaceFirst("(?m)^(\\s*" + key + ":).*$", "$1 " + value));
    }

    /** The rows of sur_links as "word url permission". */
    static List<String> rows(String url) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet result = connection.createStatement().executeQuery("SELECT * FROM sur_links")) {
            while (result.next())
                rows.add(result.getString("sign_word") + " " + result.getString("url") + " " + result.getString("permission"));
        }
        return rows;
    }

    List<String> sqliteRows() throws SQLException {
        return rows("jdbc:sqlite:" + folder + "/plugins/SignURLsReloaded/links.sqlite");
    }
}
