/*
 * Guards one ArrayList with RWCollection's lock: adds and removes hold the writer lock and
 * contains checks hold the reader lock, so checks may run together but never beside a change.
 */
package Siteview;

import system.Collections.ArrayList;

/**
 * An ArrayList behind reader and writer locks; the Safe calls take the lock themselves.
 */
public class RWArrayList extends RWCollection
{
    private final ArrayList m_coll = new ArrayList();

    /**
     * Hands out the list with no lock held; code that uses it directly must take the matching lock
     * itself.
     */
    public ArrayList get_Coll()
    {
        return m_coll;
    }

    public void SafeAdd(Object value)
    {
        AcquireWriterLock();
        try
        {
            m_coll.Add(value);
        }
        finally
        {
            ReleaseWriterLock();
        }
    }

    public Boolean SafeContains(Object value)
    {
        AcquireReaderLock();
        try
        {
            return m_coll.Contains(value);
        }
        finally
        {
            ReleaseReaderLock();
        }
    }

    public void SafeRemove(Object value)
    {
        AcquireWriterLock();
        try
        {
            m_coll.Remove(value);
        }
        finally
        {
            ReleaseWriterLock();
        }
    }
}
