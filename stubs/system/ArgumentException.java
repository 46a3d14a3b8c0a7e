// Stand-in for the .NET class library: an argument that a method refuses.
package system;

public class ArgumentException extends Exception
{
    private String m_strParamName;

    public ArgumentException(String message, String paramName)
    {
        super(message);
        m_strParamName = paramName;
    }

    public String get_ParamName()
    {
        return m_strParamName;
    }
}
