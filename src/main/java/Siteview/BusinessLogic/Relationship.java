package Siteview.BusinessLogic;

import Siteview.UpdateResult;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

/**
 * A relationship of a business object and the objects it holds, one of them current.
 */
public class Relationship
{
    private final RelationshipDef m_def;
    private final ArrayList m_alObjects = new ArrayList();
    private BusinessObject m_current;

    public Relationship(RelationshipDef def)
    {
        m_def = def;
    }

    public RelationshipDef get_Def()
    {
        return m_def;
    }

    public ICollection GetObjects()
    {
        return m_alObjects;
    }

    /** Adds a new object of the target definition; in memory it starts with empty fields either way. */
    public BusinessObject CreateNewObject(UpdateResult ur, Boolean bInitialize)
    {
        BusinessObject busOb = new BusinessObject(m_def.get_Target());
        // The new object is added to the held list but does not become current; SetCurrentObject
        // does that.
        m_alObjects.Add(busOb);
        return busOb;
    }

    public void SetCurrentObject(BusinessObject busOb, UpdateResult ur)
    {
        m_current = busOb;
    }

    /** Removes the object with that rec id. */
    public void DeleteObject(String strRecId)
    {
        // Only the first object with that rec id is removed, and nothing happens when there is
        // none. Returning right after Remove means the enumeration is never advanced once the list
        // has changed.
        for (IEnumerator enumerator = m_alObjects.GetEnumerator(); enumerator.MoveNext();)
        {
            BusinessObject busOb = (BusinessObject) enumerator.get_Current();
            if (busOb.get_RecId().equals(strRecId))
            {
                m_alObjects.Remove(busOb);
                return;
            }
        }
    }

    /** In memory there is nothing to reload: the current object is let go once it is no longer held. */
    public void Refresh(Boolean bReload)
    {
        // This also covers a relationship that never had a current object: Contains(null) leaves
        // m_current null.
        if (!m_alObjects.Contains(m_current))
            m_current = null;
    }
}
