package Siteview.Xml;

/**
 * The scopes that definitions live in, by number.
 */
public class XmlScope
{
    /**
     * Scope numbers are single bits. A combined value such as 3 matches none of them and gives
     * "UNKNOWN".
     */
    private static final int[] SCOPES = { 1, 2, 4, 8, 16 };
    private static final String[] NAMES = { "User", "Team", "Role", "Site", "Global" };

    /** The name of the scope number, or "UNKNOWN". */
    public static String CategoryToXmlCategory(int iScope)
    {
        for (int i = 0; i < SCOPES.length; i++)
        {
            if (SCOPES[i] == iScope)
                return NAMES[i];
        }
        return "UNKNOWN";
    }
}
