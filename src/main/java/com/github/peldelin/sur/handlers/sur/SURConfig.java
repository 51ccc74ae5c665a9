/*
 * Reads the plugin's config file into static fields when constructed, and exposes them through
 * static getters that other classes read without holding an instance. The order of construction
 * matters: ConfigHandler's constructor runs first, the MainHandler reference is taken next, and
 * only then does loadConfig run, because it uses that handler to format the sign prefix and to
 * send warnings. Each new instance overwrites the shared statics. Before the first construction,
 * the getters return Java defaults: null, 0 or false.
 */
package com.github.peldelin.sur.handlers.sur;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.ConfigHandler;
import com.github.peldelin.sur.handlers.MainHandler;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public class SURConfig extends ConfigHandler
{
    private SignURLsReloaded main;
    private MainHandler mainHandler;

    //Database settings
    private static String dbDriver;
    /**
     * Only set when the driver is sqlite, and stored with any ".sqlite" text removed.
     */
    private static String dbFileName;
    /**
     * The host, name, username, password and port are only filled when the driver is mysql. Under
     * sqlite they keep their previous values, which are null or 0 on the first load.
     */
    private static String dbHost;
    private static String dbName;
    private static String dbUsername;
    private static String dbPassword;
    private static int dbPort;

    //Update settings
    private static boolean updatecheckerEnabled;

    //Sign settings
    private static String signPrefix;
    /**
     * Must be a Material constant name as accepted by Material.getMaterial, for example "STICK".
     * Otherwise loadConfig disables the plugin.
     */
    private static String signDestroyItemName;
    private static String signBreakPermission;
    private static String signPlacePermission;
    /**
     * Read as a raw long from Sign.cooldown, with no range check.
     */
    private static long cooldown;

    //Permissions for commands
    private static String helpPermission;
    /**
     * Permission nodes read from the Permissions section. SURCommand checks the matching node
     * before running each subcommand.
     */
    private static String addLinkPermission;
    private static String addPermPermission;
    private static String removeWordPermission;
    private static String removePermPermission;
    private static String changeLinkPermission;
    private static String changePermPermission;
    private static String databaseReloadPermission;
    private static String databaseClearPermission;
    private static String reloadPermission;
    private static String listPermission;
    private static String databaseUpdatePermission;

    public SURConfig(SignURLsReloaded plugin, String fileName)
    {
        super(plugin, fileName);
        main = plugin;
        mainHandler = plugin.getMainHandler();
        // loadConfig must come after mainHandler is assigned, because it calls
        // getReformattedString and sendWarning on it.
        loadConfig();
    }

    public static String getDbDriver()
    {
        return dbDriver;
    }

    public static String getDbFileName()
    {
        return dbFileName;
    }

    public static String getDbHost()
    {
        return dbHost;
    }

    public static String getDbName()
    {
        return dbName;
    }

    public static String getDbUsername()
    {
        return dbUsername;
    }

    public static String getDbPassword()
    {
        return dbPassword;
    }

    public static int getDbPort()
    {
        return dbPort;
    }

    public static boolean isUpdatecheckerEnabled()
    {
        return updatecheckerEnabled;
    }

    public static String getSignPrefix()
    {
        return signPrefix;
    }

    public static String getSignDestroyItemName()
    {
        return signDestroyItemName;
    }

    public static String getSignBreakPermission()
    {
        return signBreakPermission;
    }

    public static String getSignPlacePermission()
    {
        return signPlacePermission;
    }

    public static long getCooldown()
    {
        return cooldown;
    }

    public static String getHelpPermission()
    {
        return helpPermission;
    }

    public static String getAddLinkPermission()
    {
        return addLinkPermission;
    }

    public static String getAddPermPermission()
    {
        return addPermPermission;
    }

    public static String getRemoveWordPermission()
    {
        return removeWordPermission;
    }

    public static String getRemovePermPermission()
    {
        return removePermPermission;
    }

    public static String getChangeLinkPermission()
    {
        return changeLinkPermission;
    }

    public static String getChangePermPermission()
    {
        return changePermPermission;
    }

    public static String getDatabaseReloadPermission()
    {
        return databaseReloadPermission;
    }

    public static String getDatabaseClearPermission()
    {
        return databaseClearPermission;
    }

    public static String getDatabaseUpdatePermission()
    {
        return databaseUpdatePermission;
    }

    public static String getReloadPermission()
    {
        return reloadPermission;
    }

    public static String getListPermission()
    {
        return listPermission;
    }

    private void loadConfig()
    {
        //Get the update settings from the config
        updatecheckerEnabled = getConfig().getBoolean("Update.checker");

        //Get the Database settings
        ConfigurationSection database = getConfig().getConfigurationSection("Database");
        // The driver name decides which connection keys are read. A value other than sqlite or
        // mysql, compared ignoring case, reads neither group.
        dbDriver = database.getString("db-driver");

        //Get the sqlite database settings
        if (dbDriver.equalsIgnoreCase("sqlite"))
        {
            dbFileName = database.getString("db-file-name");

            // For "links.sqlite" the stored name is "links". replace removes every occurrence of
            // ".sqlite", not only a trailing one.
            if (dbFileName.contains(".sqlite"))
                dbFileName = dbFileName.replace(".sqlite", "");
        }
        //Get the mysql database settings
        else if (dbDriver.equalsIgnoreCase("mysql"))
        {
            dbHost = database.getString("db-host");
            dbPort = database.getInt("db-port");
            dbName = database.getString("db-name");
            dbUsername = database.getString("db-username");
            dbPassword = database.getString("db-password");
        }

        //Get the permissions
        ConfigurationSection perm = getConfig().getConfigurationSection("Permissions");
        helpPermission = perm.getString("help");
        reloadPermission = perm.getString("reload");
        listPermission = perm.getString("list");
        addLinkPermission = perm.getString("add-link");
        addPermPermission = perm.getString("add-permission");
        removeWordPermission = perm.getString("remove-word");
        removePermPermission = perm.getString("remove-permission");
        changeLinkPermission = perm.getString("change-link");
        changePermPermission = perm.getString("change-permission");
        databaseReloadPermission = perm.getString("database-reload");
        databaseClearPermission = perm.getString("database-clear");
        databaseUpdatePermission = perm.getString("database-update");

        //Get sign settings
        ConfigurationSection sign  = getConfig().getConfigurationSection("Sign");
        // Colour codes in the prefix are converted once, here, so getSignPrefix returns text that
        // is already formatted.
        signPrefix = mainHandler.getReformattedString(sign.getString("sign-prefix"));
        signDestroyItemName = sign.getString("sign-destroy-item");
        // getMaterial returns null for a name that is not a Material constant. The plugin is then
        // disabled, but the remaining sign settings below are still read.
        if (Material.getMaterial(signDestroyItemName) == null)
        {
            mainHandler.sendWarning("You made a mistake when entering the Sign destroy item name. " +
                    "Please correct it and restart");
            main.getServer().getPluginManager().disablePlugin(main);
        }
        cooldown = sign.getLong("cooldown");
        signBreakPermission = sign.getString("break-permission");
        signPlacePermission = sign.getString("place-permission");
    }
}
