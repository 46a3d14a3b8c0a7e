// Stand-in for the .NET class library: creates an object through its public no-argument constructor.
package system;

public class Activator
{
    public static Object CreateInstance(Type type)
    {
        try
        {
            return type.m_class.getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // Failures throw Exception, unlike .NET's MissingMethodException or
            // TargetInvocationException.
            throw new Exception(e.toString(), e);
        }
    }
}
