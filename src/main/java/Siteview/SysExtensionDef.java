package Siteview;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

/**
 * The system extensions that a module ships for one category and target: one child element a
 * context package (CodeExtension, CommandHandler, DisplayTargetExtension or SnapIn).
 */
public class SysExtensionDef extends DefinitionObject
{
    private final ArrayList m_alPackages = new ArrayList();

    public SysExtensionDef(XmlElement element)
    {
        super(element);
        // Only element children become packages. Text and comments are skipped.
        for (IEnumerator enumerator = element.get_ChildNodes().GetEnumerator(); enumerator.MoveNext();)
        {
            XmlNode node = (XmlNode) enumerator.get_Current();
            if (node instanceof XmlElement)
            {
                XmlElement child = (XmlElement) node;
                // Every element other than SnapIn becomes a code extension package, so
                // CommandHandler and DisplayTargetExtension are built the same way.
                m_alPackages.Add("SnapIn".equals(child.get_Name()) ? new SimpleContextPackageDef(child) : new CodeExtensionContextPackageDef(child));
            }
        }
    }

    /** Adds the packages asked for by the purpose; the set they come from is already the category's and target's. */
    public void AddContextPackagesToList(ArrayList alAddTo, String strCategory, String strPurpose, String strName)
    {
        // With null for relationship and field, purpose is the only filter.
        AddPackagesToList(alAddTo, strPurpose, null, null, null, 0);
    }

    /** Adds the packages asked for by the purpose that are for the relationship. */
    public void AddRelatedContextPackagesToList(ArrayList alAddTo, String strPurpose, String strBusObName, String strRelationship)
    {
        // No field filter here: every package for the purpose and relationship is added.
        AddPackagesToList(alAddTo, strPurpose, strRelationship, null, null, 0);
    }

    /** Adds the packages asked for by the purpose that are for the relationship ("" for none) and for the field. */
    public void AddFieldContextPackagesToList(ArrayList alAddTo, String strPurpose, String strBusObName, String strRelationship,
                                              String strFieldName, ICollection collAnnotations, int fldCategory)
    {
        AddPackagesToList(alAddTo, strPurpose, strRelationship, strFieldName, collAnnotations, fldCategory);
    }

    private void AddPackagesToList(ArrayList alAddTo, String strPurpose, String strRelationship, String strFieldName,
                                   ICollection collAnnotations, int fldCategory)
    {
        for (IEnumerator enumerator = m_alPackages.GetEnumerator(); enumerator.MoveNext();)
        {
            ContextPackageDef cpd = (ContextPackageDef) enumerator.get_Current();
            // A null relationship or field name skips that test, while "" still runs it. Packages
            // are appended in document order, and nothing removes duplicates already in alAddTo.
            if (cpd.IsFor(strPurpose)
                && (strRelationship == null || cpd.IsForRelationship(strRelationship))
                && (strFieldName == null || cpd.IsForField(strFieldName, collAnnotations, fldCategory)))
                alAddTo.Add(cpd);
        }
    }
}
