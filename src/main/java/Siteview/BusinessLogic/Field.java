package Siteview.BusinessLogic;

import Siteview.SiteviewValue;

/**
 * A field of a business object; it reads "" until it is set.
 */
public class Field
{
    private final FieldDef m_def;
    private SiteviewValue m_value = new SiteviewValue(null);

    public Field(FieldDef def)
    {
        m_def = def;
    }

    public FieldDef get_Def()
    {
        return m_def;
    }

    public String GetString()
    {
        return m_value.toString();
    }

    /**
     * The value is kept as given; a null value would make GetString throw a NullPointerException.
     */
    public void SetData(SiteviewValue value)
    {
        m_value = value;
    }
}
