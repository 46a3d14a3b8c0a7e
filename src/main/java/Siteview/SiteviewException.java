package Siteview;

/**
 * The exception the application raises for its own failures; the source that callers give names the
 * method that raised it.
 */
public class SiteviewException extends system.Exception
{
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
        // strSource is taken for the callers. Only the message and the inner exception are kept.
        super(strMessage, innerException);
    }
}
