package Siteview;

import system.Reflection.Assembly;

/**
 * Loads assemblies by name from the module path.
 */
public class ReflectionUtils
{
    public static Assembly LoadAssembly(String strAssemblyName)
    {
        // ModuleInfo catches a system.Exception from here and keeps the module unloaded.
        return Assembly.Load(strAssemblyName);
    }
}
