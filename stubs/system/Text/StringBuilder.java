// Stand-in for the .NET class library: AppendFormat fills the holders {0}, {1}, ... with its arguments.
package system.Text;

public class StringBuilder
{
    private final java.lang.StringBuilder m_sb = new java.lang.StringBuilder();

    public StringBuilder Append(String value)
    {
        m_sb.append(value);
        return this;
    }

    /**
     * Unlike .NET, {{ escapes and {0:format} parts are not handled.
     */
    public StringBuilder AppendFormat(String format, Object... args)
    {
        String text = format;
        for (int i = 0; i < args.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        m_sb.append(text);
        return this;
    }

    @Override
    public String toString()
    {
        return m_sb.toString();
    }
}
