package Siteview;

import system.Xml.XmlElement;

/**
 * A definition read from its XML element: the element name is its class, the attributes Name and
 * Package its name and the package (module) that ships it.
 */
public class DefinitionObject implements IDefinition
{
    private final String m_strClassName;
    private final String m_strName;
    private final String m_strPackage;

    public DefinitionObject(XmlElement element)
    {
        // The class name keeps the element's case; repository keys upper-case it.
        m_strClassName = element.get_Name();
        m_strName = element.GetAttribute("Name");
        // Package is the module that ships the definition.
        m_strPackage = element.GetAttribute("Package");
    }

    public String get_ClassName()
    {
        return m_strClassName;
    }

    public String get_Name()
    {
        return m_strName;
    }

    public String get_Package()
    {
        return m_strPackage;
    }
}
