// Stand-in for the .NET class library: a type over a Java class.
package system;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import system.Reflection.MethodInfo;

public class Type
{
    // BindingFlags.Static
    private static final int STATIC = 8;

    final Class<?> m_class;

    public Type(Class<?> cls)
    {
        m_class = cls;
    }

    /** The type of that full name from the application's class loader, or null. */
    public static Type GetType(String typeName)
    {
        try
        {
            return new Type(Class.forName(typeName));
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /** The public method of that name, a static one when the flags ask for Static; null when none. */
    public MethodInfo GetMethod(String name, int bindingAttr)
    {
        for (Method method : m_class.getMethods())
        {
            boolean bStatic = Modifier.isStatic(method.getModifiers());
            if (method.getName().equals(name) && (bStatic == ((bindingAttr & STATIC) != 0)))
                return new MethodInfo(method);
        }
        return null;
    }

    public boolean IsAssignableFrom(Type type)
    {
        return m_class.isAssignableFrom(type.m_class);
    }

    @Override
    public String toString()
    {
        return m_class.getName();
    }
}
