// Stand-in for the .NET class library: a document parsed and written with javax.xml.
package system.Xml;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlDocument extends XmlNode
{
    public XmlDocument()
    {
        super(Parse(null));
    }

    public void LoadXml(String xml)
    {
        Replace(Parse(new InputSource(new StringReader(xml))));
    }

    public void Load(InputStream in)
    {
        Replace(Parse(new InputSource(in)));
    }

    public XmlElement CreateElement(String name)
    {
        return new XmlElement(((Document) m_node).createElement(name));
    }

    public XmlElement get_DocumentElement()
    {
        return (XmlElement) Wrap(((Document) m_node).getDocumentElement());
    }

    public String get_OuterXml()
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(m_node), new StreamResult(writer));
            return writer.toString();
        }
        catch (javax.xml.transform.TransformerException e)
        {
            throw new system.Exception(e.getMessage(), e);
        }
    }

    private void Replace(Document loaded)
    {
        Document doc = (Document) m_node;
        while (doc.getFirstChild() != null)
            doc.removeChild(doc.getFirstChild());
        // Only the root element is kept, so a declaration, comments or processing instructions
        // outside it are dropped, unlike .NET.
        doc.appendChild(doc.importNode(loaded.getDocumentElement(), true));
    }

    private static Document Parse(InputSource source)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The factory is not namespace-aware, unlike .NET's XmlDocument.
            return (source == null) ? factory.newDocumentBuilder().newDocument() : factory.newDocumentBuilder().parse(source);
        }
        catch (Exception e)
        {
            throw new system.Exception(e.getMessage(), e);
        }
    }
}
