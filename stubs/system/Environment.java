// Stand-in for the .NET class library, handing on to the JDK.
package system;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Environment
{
    public static String get_MachineName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            throw new Exception(e.getMessage(), e);
        }
    }

    public static String get_NewLine()
    {
        return System.lineSeparator();
    }
}
