// Stand-in for the .NET class library.
package system.IO;

import java.io.File;

public class Path
{
    public static final char DirectorySeparatorChar = File.separatorChar;
}
