/*
 * Loads every data name and value pair of one .resx manifest resource into a table when
 * constructed, then answers lookups by name from that table without reading the assembly again.
 */
package Siteview;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import system.Collections.Hashtable;
import system.Reflection.Assembly;

/**
 * Reads the strings of a .resx resource of an assembly:
 * {@code <root><data name="ID"><value>text</value></data></root>}.
 */
public class ResxReader
{
    private final Hashtable m_htStrings = new Hashtable();

    public ResxReader(String strBaseName, Assembly assembly) throws SAXException, IOException, ParserConfigurationException
    {
        // The base name comes without its extension: ResourceInfo.GetBaseName turns
        // "X.MESSAGE.Core.resx" into "X.MESSAGE.Core", and appending ".resx" here gives back the
        // full manifest name.
        String strName = strBaseName + ".resx";
        try (InputStream in = assembly.GetManifestResourceStream(strName))
        {
            // A missing resource gives a null stream, which is turned into a FileNotFoundException
            // naming the resource.
            if (in == null)
                throw new FileNotFoundException(strName);
            NodeList data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("data");
            for (int i = 0; i < data.getLength(); i++)
            {
                Element element = (Element) data.item(i);
                NodeList values = element.getElementsByTagName("value");
                // A data element without a value child is skipped, and a name that appears twice
                // keeps the later text.
                if (values.getLength() > 0)
                    m_htStrings.set_Item(element.getAttribute("name"), values.item(0).getTextContent());
            }
        }
    }

    /** The text stored under that name, or null. */
    public String GetString(String strName)
    {
        return (String) m_htStrings.get_Item(strName);
    }
}
