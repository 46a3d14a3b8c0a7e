package Siteview.BusinessLogic;

import java.util.UUID;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

/**
 * A business object in memory: a new unique id and rec id, one field a field definition and one
 * relationship a relationship definition.
 */
public class BusinessObject
{
    /**
     * Id and rec id are two independent random UUIDs, each 32 hex digits with the dashes removed.
     */
    private final String m_strId = UUID.randomUUID().toString().replace("-", "");
    private final String m_strRecId = UUID.randomUUID().toString().replace("-", "");
    private final ArrayList m_alFields = new ArrayList();
    private final ArrayList m_alRelationships = new ArrayList();

    public BusinessObject(BusObDef def)
    {
        // One Field per field definition and one empty Relationship per relationship definition,
        // in the definition's order.
        for (FieldDef fieldDef : def.get_FieldDefs())
            m_alFields.Add(new Field(fieldDef));
        for (RelationshipDef relationshipDef : def.get_RelationshipDefs())
            m_alRelationships.Add(new Relationship(relationshipDef));
    }

    public String get_Id()
    {
        return m_strId;
    }

    public String get_RecId()
    {
        return m_strRecId;
    }

    /** The first field whose definition carries the annotation, or null. */
    public Field GetAnnotatedField(String strAnnotation)
    {
        for (IEnumerator enumerator = m_alFields.GetEnumerator(); enumerator.MoveNext();)
        {
            Field field = (Field) enumerator.get_Current();
            // Annotations are matched exactly, including case.
            if (field.get_Def().HasAnnotation(strAnnotation))
                return field;
        }
        return null;
    }

    public ICollection GetRelationships()
    {
        // Returns the held list itself, not a copy.
        return m_alRelationships;
    }
}
