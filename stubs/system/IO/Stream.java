// Stand-in for the .NET class library: a readable stream over a Java input stream.
package system.IO;

import java.io.FilterInputStream;
import java.io.InputStream;

public class Stream extends FilterInputStream
{
    public Stream(InputStream in)
    {
        super(in);
    }
}
