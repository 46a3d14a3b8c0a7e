// Stand-in for the .NET class library: String.Compare; null sorts before any string.
package clr.System;

public class StringStaticWrapper
{
    public static int Compare(String strA, String strB, boolean ignoreCase)
    {
        if (strA == null || strB == null)
            return (strA == strB) ? 0 : (strA == null ? -1 : 1);
        // Compares ordinally, unlike .NET, which uses the current culture.
        return ignoreCase ? strA.compareToIgnoreCase(strB) : strA.compareTo(strB);
    }
}
