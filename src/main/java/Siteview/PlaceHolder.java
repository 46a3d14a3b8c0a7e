package Siteview;

/**
 * Stands for a definition in a listing: its name, and the key the repository finds it under.
 */
public class PlaceHolder
{
    private final String m_strKey;
    private final String m_strName;

    /**
     * Key and name are kept as given, and nothing here checks them for null.
     */
    public PlaceHolder(String strKey, String strName)
    {
        m_strKey = strKey;
        m_strName = strName;
    }

    public String get_Key()
    {
        return m_strKey;
    }

    public String get_Name()
    {
        return m_strName;
    }
}
