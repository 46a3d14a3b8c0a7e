// Stand-in for the .NET class library: a file that does not exist.
package system.IO;

public class FileNotFoundException extends system.Exception
{
    public FileNotFoundException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
