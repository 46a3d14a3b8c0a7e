// Stand-in for the .NET class library: named in a signature only.
package system.Threading;

public class Thread
{
}
