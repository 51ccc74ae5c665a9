/*
 * Handles the /sur command for players. It branches first on the number of arguments and then on
 * the lower-cased first word, checks the permission node configured for that action through
 * MainHandler, and then adds, edits, removes or lists word-to-URL links held by MainHandler, or
 * hands database actions to databaseMethod. Permission node names come from the static getters of
 * SURConfig, so they reflect the last config load. Each branch reports its outcome with an
 * &-coloured message. onCommand returns true on every path, so Bukkit never prints the usage text,
 * even for unknown subcommands or more than four arguments, which get no reply.
 */
package com.github.peldelin.sur.handlers.sur;

import com.github.peldelin.sur.SignURLsReloaded;
import com.github.peldelin.sur.handlers.MainHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds no link data of its own: every lookup and change goes through the MainHandler reference
 * taken at construction.
 */
public class SURCommand implements CommandExecutor
{
    private SignURLsReloaded main;
    private MainHandler mainHandler;

    public SURCommand(SignURLsReloaded plugin)
    {
        main = plugin;
        // The handler is captured once here and never refreshed, so the plugin must already hold
        // its MainHandler when this executor is constructed.
        mainHandler = plugin.getMainHandler();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Console and command-block senders get no reply at all, and returning true still marks
        // the command as handled.
        if (!(sender instanceof Player))
        {
            return true;
        }
        Player player = (Player) sender;
        // The argument count picks the command family: 0 is help; 1 is reload, list or help; 2 is
        // remove, removepermission, list with a page, or db; 3 is add, addpermission, changelink
        // or changepermission; 4 is add with a permission.
        switch(args.length)
        {
            case 0:
            {
                if (!mainHandler.hasPermission(player, SURConfig.getHelpPermission()))
                {
                    mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                }
                else
                {
                    sendHelp(player);
                }
                break;
            }
            case 1:
            {
                // Lower-casing makes subcommand names case-insensitive, so "/sur RELOAD" matches
                // "reload". A word that matches no case falls through the inner switch with no
                // message.
                switch(args[0].toLowerCase())
                {
                    case "reload":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getReloadPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                        }
                        else
                        {
                            // The reload runs before the confirmation, so the success message is
                            // only sent if main.reload() returns without throwing.
                            main.reload();
                            mainHandler.sendMessage(player, "&aConfig options reloaded!");
                        }
                        break;
                    }
                    case "list":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getListPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        // A bare "list" behaves exactly like "list 1".
                        giveList(player, 1);
                        break;
                    }
                    case "help":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getHelpPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                        }
                        else
                        {
                            sendHelp(player);
                        }
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                switch(args[0].toLowerCase())
                {
                    case "remove":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getRemoveWordPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        // Existence is checked with the word as typed, while removeLink receives
                        // it after mainHandler.wordFixer has processed it.
                        if (!mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat's not a valid word!");
                            break;
                        }
                        mainHandler.removeLink(mainHandler.wordFixer(args[1]));
                        mainHandler.sendMessage(player, "&aThe word &e" + args[1] + "&a is removed!");
                        break;
                    }
                    case "removepermission":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getRemovePermPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        if (!mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat's not a valid word!");
                            break;
                        }
                        // An empty string marks a word with no permission, the same default that
                        // the two-argument SURLink constructor stores. Clearing sets it back to
                        // that marker.
                        if (mainHandler.getSURLink(args[1]).getPermission().equals(""))
                        {
                            mainHandler.sendMessage(player, "&cThis word doesn't have a permission set!");
                            break;
                        }
                        mainHandler.getSURLink(args[1]).setPermission("");
                        mainHandler.sendMessage(player, "&aThe permission for word &e" + args[1] + "&ais removed!");
                        break;
                    }
                    case "list":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getListPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        int pageNumber = 1;
                        try
                        {
                            // Text that is not a whole number, such as "two" or "2.5", makes
                            // parseInt throw and ends with the number prompt. Zero and negative
                            // numbers pass through to giveList.
                            pageNumber = Integer.parseInt(args[1]);
                        }
                        catch (Exception e)
                        {
                            mainHandler.sendMessage(player, "&cPlease provide a number!");
                            break;
                        }
                        giveList(player, pageNumber);
                        break;
                    }
                    // Both spellings go to databaseMethod, which reads the action from args[1] and
                    // checks a separate permission for each action. No permission is checked here.
                    case "db":
                    case "database":
                    {
                        databaseMethod(player, args);
                        break;
                    }
                }
                break;
            }
            case 3:
            {
                switch(args[0].toLowerCase())
                {
                    case "add":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getAddLinkPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        // Words are unique: add refuses a word that already has a link rather than
                        // overwriting it. Existing entries are edited with changelink or
                        // changepermission.
                        if (mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat word is already in use!");
                            break;
                        }
                        SURLink linkToAdd = new SURLink(args[1], args[2]);
                        mainHandler.addLink(args[1], linkToAdd);
                        mainHandler.sendMessage(player, "&aHyperlink linked to the word &e" + args[1]);
                        break;
                    }
                    case "addpermission":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getAddPermPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        if (!mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat's not a valid word!");
                            break;
                        }
                        SURLink surLink = mainHandler.getSURLink(args[1]);
                        // Unlike changepermission, addpermission will not replace a permission
                        // that is already set. The word must carry the empty-string marker first,
                        // for example after removepermission.
                        if (!surLink.getPermission().isEmpty())
                        {
                            mainHandler.sendMessage(player, "&cThere is already a permission for this word");
                            break;
                        }
                        surLink.setPermission(args[2]);
                        mainHandler.sendMessage(player, "&aPermission &e" + args[2] + "&a set for the word &e" + args[1]);
                        break;
                    }
                    case "changelink":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getChangeLinkPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        if (!mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat's not a valid word!");
                            break;
                        }
                        SURLink link = mainHandler.getSURLink(args[1]);
                        link.setLink(args[2]);
                        mainHandler.sendMessage(player, "&aLink &e" + args[2] + "&a set for the word &e" + args[1]);
                        break;
                    }
                    case "changepermission":
                    {
                        if (!mainHandler.hasPermission(player, SURConfig.getChangePermPermission()))
                        {
                            mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                            break;
                        }
                        if (!mainHandler.isWordInUse(args[1]))
                        {
                            mainHandler.sendMessage(player, "&cThat's not a valid word!");
                            break;
                        }
                        // changepermission overwrites whatever permission is present, including
                        // none, and does not make the emptiness check that addpermission makes.
                        mainHandler.getSURLink(args[1]).setPermission(args[2]);
                        mainHandler.sendMessage(player, "&aPermission set for word &e" + args[1]);
                        break;
                    }
                }
                break;
            }
            case 4:
            {
                // Only "add" takes four arguments. The fourth becomes the link's permission node,
                // and any other first word is ignored.
                if ("add".equals(args[0].toLowerCase()))
                {
                    if (!mainHandler.hasPermission(player, SURConfig.getAddLinkPermission()))
                    {
                        mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                        break;
                    }
                    if (mainHandler.isWordInUse(args[1]))
                    {
                        mainHandler.sendMessage(player, "&cThat word is already in use!");
                        break;
                    }
                    SURLink linkToAdd = new SURLink(args[1], args[2], args[3]);
                    mainHandler.addLink(args[1], linkToAdd);
                    mainHandler.sendMessage(player, "&aHyperlink linked to the word &e" + args[1] + "&a with permission &e" + args[3]);
                }
            }
        }
        return true;
    }

    /**
     * Lists words and URLs in pages of 10. maxPages is (count - 1) / 10 + 1, so 25 links give 3
     * pages, and 10 links or none give 1.
     */
    private void giveList(Player player, int pageNumber)
    {
        int maxEntriesPerPage = 10;
        int maxPages = (mainHandler.getLinks().keySet().size() - 1) / maxEntriesPerPage + 1;
        // Positions index into this list, so entries appear in the iteration order of the map
        // returned by getLinks.
        List<String> signWords = new ArrayList<>(mainHandler.getLinks().keySet());
        // Pages past the end are clamped to the last page: with 25 links, "list 7" shows page 3/3.
        if (pageNumber > maxPages)
        {
            pageNumber = maxPages;
        }
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e------ &6Page " + pageNumber + "/" + maxPages + " &e------"));
        // Pages before the last take exactly ten entries starting at (page - 1) * 10. With 25
        // links, page 2 shows indexes 10 to 19, numbered 11 to 20.
        if (pageNumber > 0 && pageNumber < maxPages)
        {
            for (int i = (pageNumber - 1) * maxEntriesPerPage; i < pageNumber * maxEntriesPerPage && i != mainHandler.getLinks().keySet().size(); i++)
            {
                // Each line shows the 1-based position, the word and its stored URL, with & colour
                // codes translated.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (i + 1) + ". &e" + signWords.get(i) + "&f: " + "&c" + mainHandler.getLinks().get(signWords.get(i)).getUrl()));
            }
        }
        else
        {
            // The last page starts at (maxPages - 1) * 10 and stops at the list size. With 25
            // links, page 3 shows indexes 20 to 24 as entries 21 to 25. A page of zero or below
            // also lands here, but its upper bound of 10 * pageNumber is not above the start, so
            // only the header is printed.
            for (int i = (maxPages - 1) * maxEntriesPerPage; i < maxEntriesPerPage * pageNumber && i != mainHandler.getLinks().keySet().size(); i++)
            {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (i + 1) + ". &e" + signWords.get(i) + "&f: " + "&c" + mainHandler.getLinks().get(signWords.get(i)).getUrl()));
            }
        }
    }

    private void databaseMethod(Player player, String[] args)
    {
        // args[1] always exists here because onCommand only calls this method with exactly two
        // arguments. An action other than reload, clear or update sends no reply.
        switch(args[1].toLowerCase())
        {
            case "reload":
            {
                if (!mainHandler.hasPermission(player, SURConfig.getDatabaseReloadPermission()))
                {
                    mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                }
                else
                {
                    // reloadDB, clearDB and updateData each run before their confirmation, so a
                    // message is only sent when the call returns normally.
                    mainHandler.reloadDB();
                    mainHandler.sendMessage(player, "&aDatabase values are reloaded!");
                }
                break;
            }
            case "clear":
            {
                if (!mainHandler.hasPermission(player, SURConfig.getDatabaseClearPermission()))
                {
                    mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                }
                else
                {
                    mainHandler.clearDB();
                    mainHandler.sendMessage(player, "&aDatabase values are cleared!");
                }
                break;
            }
            case "update":
            {
                if (!mainHandler.hasPermission(player, SURConfig.getDatabaseUpdatePermission()))
                {
                    mainHandler.sendMessage(player, "&cYou don't have permission to use this command!");
                }
                else
                {
                    mainHandler.updateData();
                    mainHandler.sendMessage(player, "&aDatabase values are updated!");
                }
                break;
            }
        }
    }

    /**
     * Sends a fixed list of lines through getReformattedString. The list is the same whatever
     * permissions the sender holds; the caller has already checked the help permission.
     */
    private void sendHelp(CommandSender sender)
    {
        sender.sendMessage(mainHandler.getReformattedString("&6----- &bSignURLsReloaded help page &6-----"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur &f: Will show this help page"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur help&f: Will show this help page"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur list&f: Will show the first page of all links"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur reload&f: Will reload the config"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur list <page>&f: Will show the given page of all the links"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur db/database clear&f: Will clear the database"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur db/database reload&f: Will reload the database"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur db/database update&f: Will update the database values with the local data"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur add <word> <link>&f: Will link the link to the given word (without permission)"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur add <word> <link> <permission>&f: Will link the link to the given word (WITH permission)"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur remove <word>&f: Will remove the link and word from the database"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur removepermission <word>&f: Will remove the permission from the given word"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur addpermission <word> <permission>&f: Will add the given permission to the word"));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur changelink <word> <link>&f: "));
        sender.sendMessage(mainHandler.getReformattedString("&3/sur changepermission <word> <permission>&f: Will change the permission of the given word"));
    }

}
