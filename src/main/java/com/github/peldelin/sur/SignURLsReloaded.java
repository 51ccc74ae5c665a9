/*
 * Plugin entry point that wires the handlers together when the server enables it, and saves link
 * data when it disables. onEnable builds MainHandler first, because the config, connection and
 * data handlers reach the console logger through getMainHandler. It then loads the YAML config,
 * registers the listener and the signurls command executor, and opens the database. Only when that
 * connection succeeded does it create the DataHandler, hand it to MainHandler and load the stored
 * links into memory. An update check runs last; onDisable writes the in-memory links back and
 * closes the connection, again only if the connection came up.
 */
package com.github.peldelin.sur;

import com.github.peldelin.sur.handlers.MainHandler;
import com.github.peldelin.sur.handlers.UpdateHandler;
import com.github.peldelin.sur.handlers.data.ConnectionHandler;
import com.github.peldelin.sur.handlers.data.DataHandler;
import com.github.peldelin.sur.handlers.sur.SURCommand;
import com.github.peldelin.sur.handlers.sur.SURConfig;
import com.github.peldelin.sur.handlers.sur.SUREvents;

import org.bukkit.plugin.java.JavaPlugin;

public final class SignURLsReloaded extends JavaPlugin {

    SURConfig config;
    private MainHandler mainHandler;
    private ConnectionHandler connectionHandler;
    private DataHandler dataHandler;

    @Override
    public void onEnable() {
        // Loading in mainHandler
        mainHandler = new MainHandler(this);

        // Loading in config
        mainHandler.sendInfo("Registering configs...");
        // SURConfig must be built before ConnectionHandler, since the connection reads its driver
        // and settings through SURConfig's static getters.
        config = new SURConfig(this, "config.yml");
        mainHandler.sendInfo("Config registered!");

        // Registering events
        mainHandler.sendInfo("Registering events...");
        getServer().getPluginManager().registerEvents(new SUREvents(this), this);
        mainHandler.sendInfo("Events registered!");

        // Registering commands
        mainHandler.sendInfo("Registering commands...");
        getCommand("signurls").setExecutor(new SURCommand(this));
        mainHandler.sendInfo("Commands registered!");

        // Database initial
        mainHandler.sendInfo("Making connection with the database...");
        connectionHandler = new ConnectionHandler(this);
        // On a failed connection dataHandler stays null and no links are loaded into MainHandler.
        if (connectionHandler.isLoadedRight()) {
            mainHandler.sendInfo("Connection set!");
            dataHandler = new DataHandler(this, connectionHandler);
            mainHandler.setDataHandler(dataHandler);
            mainHandler.sendInfo("Loading in links...");
            dataHandler.initLinks();
            mainHandler.sendInfo("Loaded in " + mainHandler.getLinksSize() + " links!");
        }

        checkUpdate();
    }

    private void checkUpdate() {
        // The constructor runs the whole check on this thread and stores the outcome statically,
        // so getResult is read right after it; a DISABLED result matches no case and logs nothing.
        new UpdateHandler(this, 50109, SURConfig.isUpdatecheckerEnabled());
        switch (UpdateHandler.getResult()) {
            case NO_UPDATE:
                mainHandler.sendInfo("&aEverything is up to date!");
                break;
            case FAIL_SPIGOT:
                mainHandler.sendInfo("&cThere is a problem with Spigot. Sorry for the inconvenience");
                break;
            case FAIL_VERSION:
                mainHandler.sendInfo("&cThere is a problem regarding the version. Please contact me via Spigot forum or the issue tracker.");
                break;
            case UPDATE_AVAILABLE:
                mainHandler.sendInfo("&aThere is an update available! You can download it at https://www.spigotmc.org/threads/signurls-reloaded.287172/");
                break;
        }
    }

    @Override
    public void onDisable() {
        // The null check covers an onEnable that stopped before the connection handler was
        // created.
        if (connectionHandler != null && connectionHandler.isLoadedRight()) {
            mainHandler.sendInfo("Updating links...");
            dataHandler.updateLinks();
            mainHandler.sendInfo("Links updated!");
            mainHandler.sendInfo("Closing database connection");
            connectionHandler.closeConnection();
            mainHandler.sendInfo("Connection closed!");
        }
    }

    public void reload() {
        mainHandler.sendInfo("Reloading config data...");
        // Only the config object is replaced; the open connection and loaded links keep the
        // settings they were built with.
        config = new SURConfig(this, "config.yml");
        mainHandler.sendInfo("Config data reloaded!");
    }

    public MainHandler getMainHandler() {
        return mainHandler;
    }
}
