/*
 * Bukkit listener that applies the rules for URL signs: who may break them and with which item,
 * which typed sign text becomes a URL sign, and what right-clicking one sends.
 * MainHandler.isURLSign recognises URL signs and findLine locates the prefix line. The linked word
 * is read from the line directly below the prefix, with colour codes stripped, and looked up among
 * MainHandler's links. All three handlers return early for events that are already cancelled.
 */
package com.github.peldelin.sur.handlers.sur;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.MainHandler;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SUREvents implements Listener
{
    private SignURLsReloaded main;
    private MainHandler mainHandler;

    public SUREvents(SignURLsReloaded plugin)
    {
        main = plugin;
        mainHandler = plugin.getMainHandler();
    }

    @EventHandler
    public void blockBreak(BlockBreakEvent event)
    {
        if (event.isCancelled())
            return;
        else if (!(event.getBlock().getState() instanceof Sign))
            return;
        else if (!mainHandler.isURLSign((Sign) event.getBlock().getState()))
            return;
        Player player = event.getPlayer();
        if (!mainHandler.hasPermission(player, SURConfig.getSignBreakPermission()))
        {
            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
            event.setCancelled(true);
        }
        else
        {
            // The break goes ahead when the player holds the configured destroy item or is in
            // creative mode. Otherwise only operators may break the sign, and everyone else is
            // blocked with a message naming the item.
            if (!player.getInventory().getItemInHand().getType().equals(Material.getMaterial(SURConfig.getSignDestroyItemName()))
                    && !player.getGameMode().equals(GameMode.CREATIVE))
            {
                // Clearing the cancel flag explicitly lets an operator break the sign without the
                // item.
                if (player.isOp())
                    event.setCancelled(false);
                else
                {
                    mainHandler.sendMessage(player, "&cYou need &e" + SURConfig.getSignDestroyItemName() + " &cin order to break this sign!");
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void signChange(SignChangeEvent event)
    {
        if (event.isCancelled())
            return;
        Player player = event.getPlayer();
        // The checks below treat -1 as "no prefix found" and 3 as the sign's last line.
        int lineWithPrefix = mainHandler.findLine(event.getLines());
        if (lineWithPrefix == -1)
            return;
        else if (!mainHandler.hasPermission(event.getPlayer(), SURConfig.getSignPlacePermission()))
            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
        else if (lineWithPrefix == 3)
        {
            // Index 3 is the last of a sign's four lines, so there is no line below it to hold the
            // word. breakNaturally removes the sign and drops it as an item.
            mainHandler.sendMessage(player, "&cYou can't place the SignURL prefix on the latest line!");
            event.getBlock().breakNaturally();
        }
        else
        {
            // ChatColor.stripColor removes section-sign colour codes, so a coloured word still
            // matches its stored key.
            if (!mainHandler.isWordInUse(ChatColor.stripColor(event.getLine(lineWithPrefix + 1))))
            {
                mainHandler.sendMessage(player, "&cCouldn't find that word in the database!");
                event.getBlock().breakNaturally();
            }
            else
            {
                // Only the prefix line is rewritten, turned green ahead of the configured prefix.
                // The word line keeps the text the player typed.
                event.setLine(lineWithPrefix, mainHandler.getReformattedString("&a" + SURConfig.getSignPrefix()));
                mainHandler.sendMessage(player, "&aSign created successfully!");
            }
        }
    }

    @EventHandler
    public void playerInteract(PlayerInteractEvent event)
    {
        if (event.isCancelled())
            return;
        else if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return;
        else if (!(event.getClickedBlock().getState() instanceof Sign))
            return;
        else if (!mainHandler.isURLSign((Sign) event.getClickedBlock().getState()))
            return;
        Player player = event.getPlayer();
        Sign sign = (Sign) event.getClickedBlock().getState();
        int lineWithPrefix = mainHandler.findLine(sign.getLines());
        if (lineWithPrefix == -1)
            return;
        // The word on the line below the prefix, without colour codes, selects the link.
        SURLink surLink = mainHandler.getSURLink(ChatColor.stripColor(sign.getLine(lineWithPrefix + 1)));
        // An empty permission marks a public link, so its URL is sent with no permission check.
        if (!surLink.getPermission().isEmpty())
        {
            if (!mainHandler.hasPermission(player, surLink.getPermission()))
                mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
            else
                mainHandler.sendMessage(player, surLink.getUrl());
        }
        else
            mainHandler.sendMessage(player, surLink.getUrl());
    }
}
