/*
 * Holds a business object definition's name, field definitions and relationship definitions
 * exactly as given, with no checks. The getters return those same arrays, not copies.
 * BusinessObject creates one field per field definition and one relationship per relationship
 * definition.
 */
package Siteview.BusinessLogic;

/**
 * The definition of a business object: its name, fields and relationships.
 */
public class BusObDef
{
    private final String m_strName;
    private final FieldDef[] m_fieldDefs;
    private final RelationshipDef[] m_relationshipDefs;

    public BusObDef(String strName, FieldDef[] fieldDefs, RelationshipDef[] relationshipDefs)
    {
        m_strName = strName;
        m_fieldDefs = fieldDefs;
        m_relationshipDefs = relationshipDefs;
    }

    public String get_Name()
    {
        return m_strName;
    }

    public FieldDef[] get_FieldDefs()
    {
        return m_fieldDefs;
    }

    public RelationshipDef[] get_RelationshipDefs()
    {
        return m_relationshipDefs;
    }
}
