// Stand-in for the .NET class library: a node over org.w3c.dom; elements come back as XmlElement.
package system.Xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import system.Collections.ArrayList;
import system.Collections.ICollection;

public class XmlNode
{
    final Node m_node;

    XmlNode(Node node)
    {
        m_node = node;
    }

    static XmlNode Wrap(Node node)
    {
        if (node == null)
            return null;
        return (node instanceof Element) ? new XmlElement((Element) node) : new XmlNode(node);
    }

    public String get_Name()
    {
        return m_node.getNodeName();
    }

    public ICollection get_ChildNodes()
    {
        // A copy taken now, unlike .NET's live XmlNodeList, so later changes to the children do
        // not show in it.
        ArrayList list = new ArrayList();
        NodeList nodes = m_node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            list.Add(Wrap(nodes.item(i)));
        return list;
    }

    public XmlNode get_FirstChild()
    {
        return Wrap(m_node.getFirstChild());
    }

    public XmlNode AppendChild(XmlNode newChild)
    {
        m_node.appendChild(newChild.m_node);
        return newChild;
    }

    public XmlNode InsertBefore(XmlNode newChild, XmlNode refChild)
    {
        m_node.insertBefore(newChild.m_node, (refChild == null) ? null : refChild.m_node);
        return newChild;
    }

    public XmlNode RemoveChild(XmlNode oldChild)
    {
        m_node.removeChild(oldChild.m_node);
        return oldChild;
    }
}
