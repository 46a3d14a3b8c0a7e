package Siteview;

import system.Reflection.Assembly;

/**
 * One manifest resource of a module. Its name relative to the assembly's simple name reads
 * "<category>.<type>[.<primary name>].<extension>": "MESSAGE.Core.resx" is message file Core,
 * "Defs.SysExtensionDef.Core$Main.xml" the SysExtensionDef definition Core$Main.
 */
public class ResourceInfo
{
    private static final String[] IMAGE_EXTENSIONS = { ".ico", ".bmp", ".gif", ".png", ".jpg", ".cur" };

    private final Assembly m_assembly;
    private final String m_strManifestResourceName;
    private final String[] m_parts;

    public ResourceInfo(Assembly assembly, String strManifestResourceName, String strRelativeName)
    {
        m_assembly = assembly;
        m_strManifestResourceName = strManifestResourceName;
        // Splits at every dot, so "MESSAGE.Core.resx" gives MESSAGE, Core and resx, and extra dots
        // give extra parts.
        m_parts = strRelativeName.split("\\.");
    }

    public Assembly get_Assembly()
    {
        return m_assembly;
    }

    public String get_ManifestResourceName()
    {
        return m_strManifestResourceName;
    }

    /** The piece before the extension: the file of a message resource, the name of a definition. */
    public String get_PrimaryName()
    {
        // The second-to-last part: "Defs.SysExtensionDef.Core$Main.xml" gives Core$Main. A name
        // without dots gives the whole name.
        return m_parts[Math.max(m_parts.length - 2, 0)];
    }

    /** The manifest name without its extension. */
    public String GetBaseName()
    {
        // The manifest name must contain a dot. "A.MESSAGE.Core.resx" gives "A.MESSAGE.Core".
        return m_strManifestResourceName.substring(0, m_strManifestResourceName.lastIndexOf('.'));
    }

    public Boolean IsImage()
    {
        for (String strExtension : IMAGE_EXTENSIONS)
        {
            // The name is lower-cased before the test, so ".PNG" counts as an image too.
            if (m_strManifestResourceName.toLowerCase().endsWith(strExtension))
                return true;
        }
        return false;
    }

    /** True for a resource of that category and type, both ignoring case. */
    public Boolean IsOf(String strCategory, String strType)
    {
        // At least three parts are needed, so a bare "<category>.<type>" never matches.
        return (m_parts.length > 2) && m_parts[0].equalsIgnoreCase(strCategory) && m_parts[1].equalsIgnoreCase(strType);
    }
}
