package com.github.peldelin.sur.handlers.sur;

public class SURLink
{
    private String word;
    private String url;
    private String permission;

    public SURLink(String word, String url, String permission)
    {
        // A leading two-character colour code is removed from the word: "&aShop" becomes "Shop".
        // replace removes every occurrence of those two characters, so "&aShop&a" also becomes
        // "Shop".
        if (word.length() > 1 && (word.startsWith("&") || word.startsWith("§")))
        {
            this.word = word.replace(word.subSequence(0, 2), "");
        }
        else
            this.word = word;
        this.url = urlFixer(url);
        this.permission = permission;
    }

    public SURLink(String word, String url)
    {
        this(word, url, "");
    }

    public String getUrl()
    {
        return url;
    }

    public String getWord()
    {
        return word;
    }

    public String getPermission()
    {
        return permission;
    }

    public void setPermission(String permission)
    {
        this.permission = permission;
    }

    public void setLink(String link)
    {
        this.url = urlFixer(link);
    }

    public String urlFixer(String input)
    {
        if (input.startsWith("&") || input.startsWith("§"))
        {
            String colorCode = input.substring(0, 2);
            if (input.substring(3, input.length() - 1).startsWith("http://") ||
                    input.substring(3, input.length() - 1).startsWith("https://"))
            {
                return input;
            }
            else
            {
                // The code and a space after it are dropped; the rest gets a scheme if it has none.
                input = input.replace(input.subSequence(0, 2), "").trim();
                return colorCode + " " + urlFixer(input);
            }
        }
        else if (input.startsWith("http://"))
            return input;
        else if (input.startsWith("https://"))
            return input;
        else
            return "http://" + input;
    }
}
