// Stand-in for the .NET class library: an assembly file that is not a readable jar.
package system;

public class BadImageFormatException extends Exception
{
    public BadImageFormatException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
