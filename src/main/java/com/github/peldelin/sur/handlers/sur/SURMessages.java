/*
 * Loads message texts by key from its own config file and sends them to players, with the plugin
 * prefix and colour formatting applied through MainHandler.
 */
package com.github.peldelin.sur.handlers.sur;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.ConfigHandler;
import com.github.peldelin.sur.handlers.MainHandler;

import org.bukkit.entity.Player;

public class SURMessages extends ConfigHandler
{
    private MainHandler mainHandler;

    public SURMessages(SignURLsReloaded plugin, String fileName)
    {
        super(plugin, fileName);
        mainHandler = plugin.getMainHandler();
    }

    public void sendMessage(Player player, String key, String... message)
    {
        // A key configured as an empty string silences the message, even when explicit message
        // text is passed.
        if (getConfig().getString(key).isEmpty())
        {
            return;
        }

        // Only the first extra argument is used, and it is sent as given, without the prefix or
        // any colour formatting.
        if (message.length != 0)
            player.sendMessage(message[0]);
        else
            player.sendMessage(getMessage(key));
    }

    public String getMessage(String key)
    {
        return mainHandler.getReformattedString(mainHandler.getPrefix() + " " + getConfig().getString(key));
    }
}
