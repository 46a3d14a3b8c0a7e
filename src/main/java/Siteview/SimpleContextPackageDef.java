package Siteview;

import system.Xml.XmlElement;

/**
 * A SnapIn package: it points to a definition by scope number, scope owner and name, and is asked
 * for by its purpose.
 */
public class SimpleContextPackageDef extends ContextPackageDef
{
    private final int m_iDefScope;
    private final String m_strDefScopeOwner;
    private final String m_strDefName;

    public SimpleContextPackageDef(XmlElement element)
    {
        super(element);
        // DefScope must be an integer scope number as XmlScope lists them. Any other text throws
        // NumberFormatException.
        m_iDefScope = Integer.parseInt(element.GetAttribute("DefScope"));
        m_strDefScopeOwner = element.GetAttribute("DefScopeOwner");
        m_strDefName = element.GetAttribute("DefName");
    }

    @Override
    public Boolean IsFor(String strPurpose)
    {
        // The purpose matches ignoring case, and a null purpose matches nothing.
        return get_Purpose().equalsIgnoreCase(strPurpose);
    }

    public int get_DefScope()
    {
        return m_iDefScope;
    }

    public String get_DefScopeOwner()
    {
        return m_strDefScopeOwner;
    }

    public String get_DefName()
    {
        return m_strDefName;
    }
}
