/*
 * Opens and holds the JDBC connection for the sur_links table, choosing SQLite or MySQL from the
 * configured driver name. The constructor loads the driver class, builds the URL from SURConfig,
 * connects and creates the table. loadedRight tells callers whether that worked; any other driver
 * name leaves it false with no connection. Parameterised statements then run either on the calling
 * thread through execute or on a Bukkit async task through executeQuery. getResultSet runs plain
 * SQL on one shared Statement.
 */
package com.github.peldelin.sur.handlers.data;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.MainHandler;
import com.github.peldelin.sur.handlers.sur.SURConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.scheduler.BukkitRunnable;

public class ConnectionHandler {

    private SignURLsReloaded main;

    /**
     * Read from the plugin during construction, so MainHandler must exist before this object is
     * created.
     */
    private MainHandler mainHandler;

    private Connection connection;
    private Statement statement;

    /**
     * Becomes true only after connecting, creating the statement and creating the table all
     * succeed.
     */
    private boolean loadedRight = false;

    public ConnectionHandler(SignURLsReloaded plugin) {
        main = plugin;

        mainHandler = plugin.getMainHandler();

        switch (SURConfig.getDbDriver().toLowerCase()) {
            case "sqlite":
                loadDriver("org.sqlite.JDBC");
                // The data folder is created before connecting because the SQLite file is placed
                // inside it.
                File dirCheck = new File(plugin.getDataFolder().getPath());
                if (!dirCheck.exists())
                    dirCheck.mkdir();
                openConnection(getUrl());
                break;
            case "mysql":
                loadDriver("com.mysql.jdbc.Driver");
                openConnection(getUrl());
                break;
        }
    }

    private void loadDriver(String driver) {
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            mainHandler.sendWarning("Something went wrong while loading the driver " + driver);
            e.printStackTrace();
        }
    }

    public void openConnection(String url) {
        try {
            connection = DriverManager.getConnection(url);
            statement = connection.createStatement();
            // The column sizes bound what fits: words up to 16 characters, URLs up to 164 and
            // permissions up to 40.
            statement.execute("CREATE TABLE IF NOT EXISTS sur_links (sign_word varchar(16), url varchar(164), permission varchar(40))");
        } catch (SQLException e) {
            mainHandler.sendWarning("Something went wrong while opening connection with the database..");
            loadedRight = false;
            e.printStackTrace();
            return;
        }
        loadedRight = true;
    }

    public void closeConnection() {
        try {
            // Must be called only after a successful open, as onDisable ensures by checking
            // isLoadedRight first.
            if(!connection.isClosed())
                connection.close();
        } catch (SQLException e) {
            mainHandler.sendWarning("Something went wrong while closing the connection with the database..");
            e.printStackTrace();
        }
    }

    public void executeQuery(final String sqlStatement, final String... parameters) {

        // The task runs off the main server thread, so the caller gets no result or completion
        // signal and errors appear only in the console. A statement queued this way may run after
        // later synchronous calls.
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                try (PreparedStatement preparedStatement = prepare(sqlStatement, parameters)) {
                    preparedStatement.execute();
                } catch (SQLException e) {
                    mainHandler.sendWarning("Something went wrong while executing an SQL statement: " + sqlStatement);
                    e.printStackTrace();
                }
            }
        };

        runnable.runTaskAsynchronously(main);
    }

    public void execute(String sqlStatement, String... parameters) {
        // Runs on the calling thread and blocks until the database answers.
        try (PreparedStatement preparedStatement = prepare(sqlStatement, parameters)) {
            preparedStatement.execute();
        } catch (SQLException e) {
            mainHandler.sendWarning("Something went wrong while executing an SQL statement: " + sqlStatement);
            e.printStackTrace();
        }
    }

    // Binds the parameters in order to the '?' placeholders of the statement
    private PreparedStatement prepare(String sqlStatement, String... parameters) throws SQLException {
        PreparedStatement preparedStatement = connection.prepareStatement(sqlStatement);
        // JDBC numbers placeholders from 1, so parameters[0] fills the first '?', parameters[1]
        // the second, and so on.
        for (int i = 0; i < parameters.length; i++)
            preparedStatement.setString(i + 1, parameters[i]);
        return preparedStatement;
    }

    public ResultSet getResultSet(String sqlStatement) {
        try {
            // The set belongs to the shared statement, and running another query on that statement
            // closes it. Null is returned on failure.
            return statement.executeQuery(sqlStatement);
        } catch (SQLException e) {
            mainHandler.sendWarning("Something went wrong while getting a result set: " + sqlStatement);
            e.printStackTrace();
        }
        return null;
    }

    public boolean isLoadedRight() {
        return loadedRight;
    }

    private String getUrl() {
        switch (SURConfig.getDbDriver().toLowerCase()) {
            case "sqlite":
                return "jdbc:sqlite:" + main.getDataFolder() + "/" + SURConfig.getDbFileName() +".sqlite";
            case "mysql":
                return String.format("jdbc:mysql://%s:%d/%s?user=%s&password=%s", SURConfig.getDbHost(), SURConfig.getDbPort(), SURConfig.getDbName(), SURConfig.getDbUsername(), SURConfig.getDbPassword());
            default:
                // The constructor's switch has no default, so an unknown driver never opens a
                // connection with this empty URL.
                return "";
        }
    }
}
