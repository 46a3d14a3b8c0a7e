// Stand-in for the .NET class library: a list over java.util.ArrayList.
package system.Collections;

public class ArrayList implements ICollection
{
    private final java.util.ArrayList<Object> m_list = new java.util.ArrayList<Object>();

    public int Add(Object value)
    {
        m_list.add(value);
        return m_list.size() - 1;
    }

    public void AddRange(ICollection c)
    {
        for (IEnumerator e = c.GetEnumerator(); e.MoveNext();)
            m_list.add(e.get_Current());
    }

    public boolean Contains(Object item)
    {
        return m_list.contains(item);
    }

    public void Remove(Object obj)
    {
        m_list.remove(obj);
    }

    public int get_Count()
    {
        return m_list.size();
    }

    public IEnumerator GetEnumerator()
    {
        // A list changed during enumeration can throw Java's ConcurrentModificationException here,
        // where .NET throws InvalidOperationException.
        return new Enumerator(m_list.iterator());
    }
}
