// Stand-in for the .NET class library: the base of every exception it and this library throw.
package system;

public class Exception extends RuntimeException
{
    public Exception()
    {
    }

    public Exception(String message)
    {
        super(message);
    }

    public Exception(String message, Throwable innerException)
    {
        super(message, innerException);
    }

    public Throwable get_InnerException()
    {
        return getCause();
    }
}
