/*
 * Keeps definitions in one table under a single upper-cased key built from scope, owner,
 * linked-to, class name and name, so lookups ignore case. AddDefinition parses XML from the
 * database and stores the result under that key. GetInternalDefinition reads a module's embedded
 * resource and returns the definition without storing it. Both go through CreateDefinition, which
 * picks the definition type by class name. The AutoOwner lookups use the empty owner, and the
 * placeholder list matches keys by prefix.
 */
package Siteview.Application;

import Siteview.DefinitionObject;
import Siteview.IAdr;
import Siteview.IDefinition;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.RolePackageDef;
import Siteview.SysExtensionDef;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.IO.Stream;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/**
 * The application definition repository: it builds the definitions that modules ship, and holds
 * those the database gives, found by scope, owner, linked-to, class and name (ignoring case).
 */
public class ApplicationDefinitionRepository implements IAdr
{
    /**
     * Maps the BuildKey string to its DefinitionObject; adding a definition whose key is already
     * present replaces the earlier one.
     */
    private final Hashtable m_htDefinitions = new Hashtable();

    /** Puts a definition from the database in: its XML, whose element is its class. */
    public void AddDefinition(int iScope, String strOwner, String strLinkedTo, String strXml)
    {
        XmlDocument doc = new XmlDocument();
        doc.LoadXml(strXml);
        // The root element's name is the class twice over: it chooses the type, and through
        // get_ClassName it becomes part of the key.
        DefinitionObject def = CreateDefinition(doc.get_DocumentElement().get_Name(), doc.get_DocumentElement());
        m_htDefinitions.set_Item(BuildKey(iScope, strOwner, strLinkedTo, def.get_ClassName(), def.get_Name()), def);
    }

    /** Builds the definition of that class from a module's resource; null when the resource is not there. */
    public IDefinition GetInternalDefinition(String strDefClassName, ResourceInfo ri)
    {
        // try-with-resources accepts a null resource, so a missing stream reaches the null check
        // and gives null. An IOException from reading or closing becomes a FileLoadException
        // naming the resource.
        try (Stream stream = ri.get_Assembly().GetManifestResourceStream(ri.get_ManifestResourceName()))
        {
            if (stream == null)
                return null;
            XmlDocument doc = new XmlDocument();
            doc.Load(stream);
            return CreateDefinition(strDefClassName, doc.get_DocumentElement());
        }
        catch (java.io.IOException e)
        {
            throw new system.IO.FileLoadException(ri.get_ManifestResourceName(), e);
        }
    }

    public ICollection GetDefinitionPlaceHolderListAutoOwner(int iScope, String strLinkedTo, String strDefClassName)
    {
        ArrayList alPlaceHolders = new ArrayList();
        // The prefix ends with the class and an empty name: scope 1, linked-to "Incident", class
        // "SysExtensionDef" give "1||INCIDENT|SYSEXTENSIONDEF|". Every name under the empty owner
        // matches, while the trailing '|' stops a longer class name from matching.
        String strPrefix = BuildKey(iScope, "", strLinkedTo, strDefClassName, "");
        for (IEnumerator enumerator = m_htDefinitions.get_Keys().GetEnumerator(); enumerator.MoveNext();)
        {
            String strKey = (String) enumerator.get_Current();
            if (strKey.startsWith(strPrefix))
                alPlaceHolders.Add(new PlaceHolder(strKey, ((DefinitionObject) m_htDefinitions.get_Item(strKey)).get_Name()));
        }
        return alPlaceHolders;
    }

    public IDefinition GetDefinition(PlaceHolder ph)
    {
        // The placeholder key is already in stored form, so it is used as is, without BuildKey.
        return (IDefinition) m_htDefinitions.get_Item(ph.get_Key());
    }

    public IDefinition GetDefinitionAutoOwner(int iScope, String strLinkedTo, String strDefClassName, String strName, Boolean bUseCache)
    {
        return GetDefinition(iScope, "", strLinkedTo, strDefClassName, strName, bUseCache);
    }

    /** bUseCache is taken for the callers: the held definitions are always in memory. */
    public IDefinition GetDefinition(int iScope, String strOwner, String strLinkedTo, String strDefClassName, String strName, Boolean bUseCache)
    {
        return (IDefinition) m_htDefinitions.get_Item(BuildKey(iScope, strOwner, strLinkedTo, strDefClassName, strName));
    }

    private static String BuildKey(int iScope, String strOwner, String strLinkedTo, String strDefClassName, String strName)
    {
        // Scope 0, owner "", linked-to "", class "RolePackageDef", name "Admin" give
        // "0|||ROLEPACKAGEDEF|ADMIN"; upper-casing is what makes every lookup ignore case.
        return (iScope + "|" + strOwner + "|" + strLinkedTo + "|" + strDefClassName + "|" + strName).toUpperCase();
    }

    private static DefinitionObject CreateDefinition(String strDefClassName, XmlElement element)
    {
        // Class names are compared ignoring case, and any other class becomes a plain
        // DefinitionObject.
        if ("SysExtensionDef".equalsIgnoreCase(strDefClassName))
            return new SysExtensionDef(element);
        if ("RolePackageDef".equalsIgnoreCase(strDefClassName))
            return new RolePackageDef(element);
        return new DefinitionObject(element);
    }
}
