package Siteview;

import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;

/**
 * One context package of a SysExtensionDef: its kind (the element name), purpose, and the
 * relationship, field, annotation and field category it is for (each "" when not given).
 */
public class ContextPackageDef
{
    private final String m_strKind;
    private final String m_strPurpose;
    private final String m_strRelationship;
    private final String m_strField;
    private final String m_strAnnotation;
    private final String m_strFieldCategory;

    public ContextPackageDef(XmlElement element)
    {
        m_strKind = element.get_Name();
        m_strPurpose = element.GetAttribute("Purpose");
        m_strRelationship = element.GetAttribute("Relationship");
        m_strField = element.GetAttribute("Field");
        m_strAnnotation = element.GetAttribute("Annotation");
        m_strFieldCategory = element.GetAttribute("FieldCategory");
    }

    public String get_Purpose()
    {
        return m_strPurpose;
    }

    /** A code package is asked for by its kind; a SnapIn overrides this to be asked for by its purpose. */
    public Boolean IsFor(String strPurpose)
    {
        // Compares the element name, not the Purpose attribute. For example, a <CommandHandler>
        // element is for "commandhandler" whatever its Purpose.
        return m_strKind.equalsIgnoreCase(strPurpose);
    }

    public Boolean IsForRelationship(String strRelationship)
    {
        // A package with no Relationship attribute matches only a request for "".
        return m_strRelationship.equalsIgnoreCase(strRelationship);
    }

    /** True when the package names the field, one of its annotations, or its category. */
    public Boolean IsForField(String strFieldName, ICollection collAnnotations, int fldCategory)
    {
        for (IEnumerator enumerator = collAnnotations.GetEnumerator(); enumerator.MoveNext();)
        {
            // A package without an Annotation never matches on annotations, even when one of the
            // field's annotations is "".
            if (!m_strAnnotation.isEmpty() && m_strAnnotation.equalsIgnoreCase((String) enumerator.get_Current()))
                return true;
        }
        // The category is compared as text: FieldCategory "3" matches 3, but "03" does not. An
        // empty FieldCategory never matches, because String.valueOf of an int is never "".
        return (!m_strField.isEmpty() && m_strField.equalsIgnoreCase(strFieldName))
            || m_strFieldCategory.equals(String.valueOf(fldCategory));
    }
}
