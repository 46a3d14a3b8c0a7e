// Stand-in for the .NET class library: a method over java.lang.reflect; an exception that the method throws comes
// back wrapped in a system.Exception.
package system.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

public class MethodInfo
{
    private final Method m_method;

    public MethodInfo(Method method)
    {
        m_method = method;
    }

    public Parameter[] GetParameters()
    {
        return m_method.getParameters();
    }

    /**
     * Unlike .NET's TargetInvocationException, the wrapper is a plain system.Exception.
     */
    public Object Invoke(Object obj, Object[] parameters)
    {
        try
        {
            return m_method.invoke(obj, parameters);
        }
        catch (InvocationTargetException e)
        {
            throw new system.Exception(String.valueOf(e.getCause()), e.getCause());
        }
        catch (IllegalAccessException | IllegalArgumentException e)
        {
            throw new system.Exception(e.toString(), e);
        }
    }
}
