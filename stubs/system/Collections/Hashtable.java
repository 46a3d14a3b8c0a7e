// Stand-in for the .NET class library: a table that keeps the order of insertion; every operation
// locks its SyncRoot, and the key and value collections are copies taken under that lock.
package system.Collections;

import java.util.LinkedHashMap;

public class Hashtable
{
    private final LinkedHashMap<Object, Object> m_map = new LinkedHashMap<Object, Object>();
    private final Object m_syncRoot = new Object();

    public boolean ContainsKey(Object key)
    {
        synchronized (m_syncRoot)
        {
            return m_map.containsKey(key);
        }
    }

    public Object get_Item(Object key)
    {
        synchronized (m_syncRoot)
        {
            return m_map.get(key);
        }
    }

    public void set_Item(Object key, Object value)
    {
        synchronized (m_syncRoot)
        {
            m_map.put(key, value);
        }
    }

    public void Remove(Object key)
    {
        synchronized (m_syncRoot)
        {
            m_map.remove(key);
        }
    }

    public ICollection get_Keys()
    {
        return Copy(m_map.keySet());
    }

    public ICollection get_Values()
    {
        return Copy(m_map.values());
    }

    public Object get_SyncRoot()
    {
        return m_syncRoot;
    }

    private ArrayList Copy(Iterable<Object> items)
    {
        ArrayList list = new ArrayList();
        synchronized (m_syncRoot)
        {
            for (Object item : items)
                list.Add(item);
        }
        return list;
    }
}
