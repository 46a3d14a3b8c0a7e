// Stand-in for the .NET class library: a type that an assembly does not hold.
package system;

public class TypeLoadException extends Exception
{
    public TypeLoadException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
