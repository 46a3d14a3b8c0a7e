// Stand-in for the .NET class library: an argument that a method refuses.
package system;

public class ArgumentException extends Exception
{
    public ArgumentException(String message, String paramName)
    {
        // paramName is dropped; .NET appends it to Message.
        super(message);
    }
}
