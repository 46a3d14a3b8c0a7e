package Siteview;

/**
 * A value that a field holds.
 */
public class SiteviewValue
{
    private final Object m_value;

    public SiteviewValue(Object value)
    {
        m_value = value;
    }

    @Override
    public String toString()
    {
        // A null value prints as "", so callers never see "null".
        return (m_value == null) ? "" : m_value.toString();
    }
}
