/*
 * Both checks throw an ArgumentException whose message joins the source, the argument name and the
 * reason, with the name passed on as its second argument.
 */
package Siteview;

import system.ArgumentException;

/**
 * Argument checks that throw an ArgumentException naming the argument and the method.
 */
public class ExceptionUtils
{
    public static void ThrowIfNullArgument(Object oArgument, String strName, String strSource)
    {
        if (oArgument == null)
            throw new ArgumentException(strSource + ": " + strName + " must not be null.", strName);
    }

    public static void ThrowIfNullOrEmptyArgument(String strArgument, String strName, String strSource)
    {
        // The null check runs first, so isEmpty is never called on null. Name "strKey" and source
        // "Load" with "" give "Load: strKey must not be empty."
        ThrowIfNullArgument(strArgument, strName, strSource);
        if (strArgument.isEmpty())
            throw new ArgumentException(strSource + ": " + strName + " must not be empty.", strName);
    }
}
