package Siteview;

/**
 * The exception the application raises for its own failures; the source names the method that
 * raised it.
 */
public class SiteviewException extends system.Exception
{
    private String m_strSource = "";

    public SiteviewException(String strMessage)
    {
        super(strMessage);
    }

    public SiteviewException(String strMessage, Throwable innerException)
    {
        super(strMessage, innerException);
    }

    public SiteviewException(String strMessage, String strSource, Throwable innerException)
    {
        super(strMessage, innerException);
        m_strSource = strSource;
    }

    public String get_Source()
    {
        return m_strSource;
    }
}
