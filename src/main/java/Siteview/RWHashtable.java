/*
 * Guards one Hashtable with RWCollection's lock: Item reads under the reader lock, while set and
 * SafeRemove change it under the writer lock. Each releases in finally, so a call that throws
 * never leaves the lock held.
 */
package Siteview;

import system.Collections.Hashtable;

/**
 * A Hashtable behind reader and writer locks; Item, set and SafeRemove take the lock themselves.
 */
public class RWHashtable extends RWCollection
{
    private final Hashtable m_coll = new Hashtable();

    /**
     * Hands out the table with no lock held; code that uses it directly must take the lock itself.
     */
    public Hashtable get_Coll()
    {
        return m_coll;
    }

    public Object Item(Object key)
    {
        AcquireReaderLock();
        try
        {
            return m_coll.get_Item(key);
        }
        finally
        {
            ReleaseReaderLock();
        }
    }

    public void set(Object key, Object value)
    {
        AcquireWriterLock();
        try
        {
            m_coll.set_Item(key, value);
        }
        finally
        {
            ReleaseWriterLock();
        }
    }

    public void SafeRemove(Object key)
    {
        AcquireWriterLock();
        try
        {
            m_coll.Remove(key);
        }
        finally
        {
            ReleaseWriterLock();
        }
    }
}
