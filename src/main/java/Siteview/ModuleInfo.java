package Siteview;

import java.util.Locale;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Activator;
import system.Type;
import system.Reflection.Assembly;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/**
 * A module: a name and the assembly that holds its resources and types. A module whose assembly
 * cannot be loaded is kept, but is not loaded.
 */
public class ModuleInfo
{
    private final String m_strName;
    private final String m_strAssemblyName;
    private Assembly m_assembly;
    private ArrayList m_alResourceInfo = new ArrayList();

    /** bCritical is taken for the callers; a module that fails to load never throws here. */
    public ModuleInfo(String strName, String strAssemblyName, Assembly assembly, Boolean bCritical)
    {
        m_strName = strName;
        m_strAssemblyName = strAssemblyName;
        m_assembly = assembly;
        // The name is used to load the assembly only when none was given. A given assembly is used
        // as it is.
        if (m_assembly == null)
        {
            // A system.Exception from loading leaves the module unloaded, and get_IsLoaded gives
            // false; the caller sees no failure.
            try
            {
                m_assembly = ReflectionUtils.LoadAssembly(strAssemblyName);
            }
            catch (system.Exception e)
            {
                m_assembly = null;
            }
        }
    }

    /** A module as GetModuleInfoSetting wrote it into the registered-modules setting. */
    public ModuleInfo(XmlElement element)
    {
        // Reads back exactly the two attributes that GetModuleInfoSetting writes. The module is
        // always taken as critical.
        this(element.GetAttribute("Name"), element.GetAttribute("Assembly"), null, true);
    }

    /** Lists the manifest resources of the assembly. */
    public void LoadResourceInfo()
    {
        ArrayList alResourceInfo = new ArrayList();
        // With full name A, the resource "A.MESSAGE.Core.resx" becomes "MESSAGE.Core.resx".
        String strPrefix = m_assembly.get_FullName() + ".";
        for (String strName : m_assembly.GetManifestResourceNames())
            alResourceInfo.Add(new ResourceInfo(m_assembly, strName, strName.substring(strPrefix.length())));
        // The list is built apart and then swapped in, so a failure while listing keeps the
        // previous list.
        m_alResourceInfo = alResourceInfo;
    }

    /** The stored casing of a manifest resource name matched ignoring case, or "". */
    public String GetCorrectCasingForResource(String strName)
    {
        // When names differ only in case, the first match in the assembly's order wins.
        for (String strResource : m_assembly.GetManifestResourceNames())
        {
            if (strResource.equalsIgnoreCase(strName))
                return strResource;
        }
        return "";
    }

    public XmlElement GetModuleInfoSetting(XmlDocument doc)
    {
        // Only the name and the assembly name are stored. Resources and the loaded assembly are
        // found again when the module is read back.
        XmlElement element = doc.CreateElement("Module");
        element.SetAttribute("Name", m_strName);
        element.SetAttribute("Assembly", m_strAssemblyName);
        return element;
    }

    /** A new instance of the first type of the assembly that implements IModule, or null. */
    public IModule GetModuleSnapin()
    {
        // The types of the assembly are tried in the order it lists them, and the first one
        // assignable to IModule wins.
        Type moduleType = Type.GetType(IModule.class.getName());
        for (Type type : m_assembly.GetTypes())
        {
            if (moduleType.IsAssignableFrom(type))
                return (IModule) Activator.CreateInstance(type);
        }
        return null;
    }

    /** The first resource of that service (category) and name (type), or null. */
    public ResourceInfo GetResourceInfo(String strService, String strName)
    {
        IEnumerator enumerator = GetResourceInfoList(strService, strName).GetEnumerator();
        return enumerator.MoveNext() ? (ResourceInfo) enumerator.get_Current() : null;
    }

    public ICollection GetResourceInfoList()
    {
        // The list is empty until LoadResourceInfo runs, which replaces it rather than changing
        // it.
        return m_alResourceInfo;
    }

    public ICollection GetResourceInfoList(String strCategory, String strType)
    {
        ArrayList alResourceInfo = new ArrayList();
        for (IEnumerator enumerator = m_alResourceInfo.GetEnumerator(); enumerator.MoveNext();)
        {
            ResourceInfo ri = (ResourceInfo) enumerator.get_Current();
            if (ri.IsOf(strCategory, strType))
                alResourceInfo.Add(ri);
        }
        return alResourceInfo;
    }

    public Assembly get_Assembly()
    {
        return m_assembly;
    }

    public String get_AssemblyName()
    {
        return m_strAssemblyName;
    }

    public Boolean get_IsLoaded()
    {
        return m_assembly != null;
    }

    public String get_KeyName()
    {
        // Upper-cased with the default locale, so names that differ only in case give the same
        // key.
        return m_strName.toUpperCase();
    }

    public String get_Name()
    {
        return m_strName;
    }

    /** The satellite of the current culture, e.g. de-DE. */
    public Assembly get_SatelliteAssembly()
    {
        // Null when the module is not loaded. The culture comes from the JVM default locale.
        return (m_assembly == null) ? null : m_assembly.GetSatelliteAssembly(Locale.getDefault().toLanguageTag());
    }

    /** The satellite of the current culture's parent, e.g. de. */
    public Assembly get_ParentSatelliteAssembly()
    {
        return (m_assembly == null) ? null : m_assembly.GetSatelliteAssembly(Locale.getDefault().getLanguage());
    }

    public String get_SimpleAssemblyName()
    {
        // The first comma-separated piece, e.g. "Core" from "Core, Culture=neutral". A name
        // without a comma is returned whole.
        return StringUtils.GetSubString(m_strAssemblyName, ",", 1);
    }
}
