// Stand-in for the .NET class library: an element; a missing attribute reads as "".
package system.Xml;

import org.w3c.dom.Element;

public class XmlElement extends XmlNode
{
    XmlElement(Element element)
    {
        super(element);
    }

    public String GetAttribute(String name)
    {
        return ((Element) m_node).getAttribute(name);
    }

    public void SetAttribute(String name, String value)
    {
        ((Element) m_node).setAttribute(name, value);
    }
}
