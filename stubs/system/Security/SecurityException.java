// Stand-in for the .NET class library: a signature that does not verify.
package system.Security;

public class SecurityException extends system.Exception
{
    public SecurityException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
