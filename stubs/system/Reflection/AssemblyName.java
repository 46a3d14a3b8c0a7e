// Stand-in for the .NET class library: an assembly's name; the full name is the simple name, and the public key
// token is empty for an unsigned assembly.
package system.Reflection;

public class AssemblyName
{
    private String m_strName = "";
    byte[] m_publicKeyToken = new byte[0];

    public void set_Name(String value)
    {
        m_strName = value;
    }

    public String get_FullName()
    {
        return m_strName;
    }

    public byte[] GetPublicKeyToken()
    {
        return m_publicKeyToken;
    }
}
