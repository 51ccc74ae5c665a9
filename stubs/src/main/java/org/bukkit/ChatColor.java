// Stand-in for the Bukkit API class of the same name (no registry serves it): the members the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    private static final Pattern CODE = Pattern.compile("\u00A7[0-9a-fk-or]", Pattern.CASE_INSENSITIVE);

    private ChatColor() {
    }

    /** The given char followed by a colour or format code becomes the section sign with that code in lower case. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(textToTranslate).replaceAll(code -> "\u00A7" + code.group(1).toLowerCase());
    }

    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }
}
