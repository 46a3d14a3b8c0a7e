// Stand-in for the .NET class library: the enumerator of ArrayList and Hashtable, over a Java iterator.
package system.Collections;

import java.util.Iterator;

class Enumerator implements IEnumerator
{
    private Iterator<?> m_iterator;
    private Object m_current;

    Enumerator(Iterator<?> iterator)
    {
        m_iterator = iterator;
    }

    /**
     * Unlike .NET, which throws, get_Current gives null before MoveNext.
     */
    public boolean MoveNext()
    {
        if (!m_iterator.hasNext())
            return false;
        m_current = m_iterator.next();
        return true;
    }

    public Object get_Current()
    {
        return m_current;
    }
}
