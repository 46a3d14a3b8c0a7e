package Siteview;

/**
 * String helpers shared by the services.
 */
public class StringUtils
{
    /** Returns true when strText starts with strLeft. */
    public static Boolean CompareLeft(String strLeft, String strText, Boolean bIgnoreCase)
    {
        // A strLeft longer than strText gives false rather than throwing.
        return strText.regionMatches(bIgnoreCase, 0, strLeft, 0, strLeft.length());
    }

    /** Returns the n-th piece of strText split at strSeparator, counting from 1, or "" when there is none. */
    public static String GetSubString(String strText, String strSeparator, int iPiece)
    {
        // The separator is taken literally, and limit -1 keeps trailing empty pieces. ("a,b", ",",
        // 2) gives "b", and piece 3 gives "".
        String[] pieces = strText.split(java.util.regex.Pattern.quote(strSeparator), -1);
        return (iPiece >= 1 && iPiece <= pieces.length) ? pieces[iPiece - 1] : "";
    }

    /** Replaces every token "<strToken>" in strText with strValue. */
    public static String SetToken(String strText, String strToken, String strValue)
    {
        // With token "Name", every "<Name>" is replaced. Text without the token comes back
        // unchanged.
        return strText.replace("<" + strToken + ">", strValue);
    }

    /** Drops every character of strChars from strText. */
    public static String StripOutChars(String strText, String strChars)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : strText.toCharArray())
        {
            if (strChars.indexOf(c) < 0)
                sb.append(c);
        }
        return sb.toString();
    }
}
