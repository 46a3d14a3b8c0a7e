// Stand-in for the .NET class library: only caught or thrown without a message here.
package system;

public class NullReferenceException extends Exception
{
}
