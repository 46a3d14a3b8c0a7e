/*
 * Adds, on top of the attributes that ContextPackageDef reads, the extension name and three
 * factory attributes naming the assembly, class and static method that create the extension. All
 * four are read once from the element when it is constructed. The getters return them unchanged.
 */
package Siteview;

import system.Xml.XmlElement;

/**
 * A CodeExtension, CommandHandler or DisplayTargetExtension package: the extension's name and the
 * static factory method (assembly, class, method) that creates it.
 */
public class CodeExtensionContextPackageDef extends ContextPackageDef
{
    private final String m_strName;
    private final String m_strFactoryAssembly;
    private final String m_strFactoryClass;
    private final String m_strFactoryMethod;

    public CodeExtensionContextPackageDef(XmlElement element)
    {
        super(element);
        m_strName = element.GetAttribute("Name");
        m_strFactoryAssembly = element.GetAttribute("FactoryAssembly");
        m_strFactoryClass = element.GetAttribute("FactoryClass");
        m_strFactoryMethod = element.GetAttribute("FactoryMethod");
    }

    public String get_Name()
    {
        return m_strName;
    }

    public String get_FactoryAssembly()
    {
        return m_strFactoryAssembly;
    }

    public String get_FactoryClass()
    {
        return m_strFactoryClass;
    }

    public String get_FactoryMethod()
    {
        return m_strFactoryMethod;
    }
}
