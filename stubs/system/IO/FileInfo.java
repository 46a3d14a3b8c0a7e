// Stand-in for the .NET class library: a file, or the directory it sits in, over java.io.File.
package system.IO;

import java.io.File;

public class FileInfo
{
    private final File m_file;

    public FileInfo(String fileName)
    {
        m_file = new File(fileName).getAbsoluteFile();
    }

    public String get_Name()
    {
        return m_file.getName();
    }

    public String get_FullName()
    {
        return m_file.getPath();
    }

    public FileInfo get_Directory()
    {
        return new FileInfo(m_file.getParent());
    }
}
