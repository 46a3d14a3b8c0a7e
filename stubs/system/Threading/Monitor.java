// Stand-in for the .NET class library: a re-entrant lock per object, kept in a weak identity table. It does not
// exclude Java's own synchronized blocks on the same object.
package system.Threading;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Monitor
{
    private static final Map<Object, ReentrantLock> s_locks = Collections.synchronizedMap(new WeakHashMap<Object, ReentrantLock>());

    public static void Enter(Object obj)
    {
        s_locks.computeIfAbsent(obj, o -> new ReentrantLock()).lock();
    }

    /**
     * Unlike .NET, an object never entered gives NullPointerException here.
     */
    public static void Exit(Object obj)
    {
        s_locks.get(obj).unlock();
    }
}
