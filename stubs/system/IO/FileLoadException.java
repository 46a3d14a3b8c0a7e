// Stand-in for the .NET class library: a file that exists but cannot be read.
package system.IO;

public class FileLoadException extends system.Exception
{
    public FileLoadException(String message, Throwable innerException)
    {
        super(message, innerException);
    }
}
