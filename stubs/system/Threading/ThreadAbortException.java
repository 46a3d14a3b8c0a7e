// Stand-in for the .NET class library: only tested for here.
package system.Threading;

public class ThreadAbortException extends system.Exception
{
}
