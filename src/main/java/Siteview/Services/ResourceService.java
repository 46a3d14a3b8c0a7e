package Siteview.Services;

import Siteview.IModuleService;
import Siteview.ModuleInfo;
import Siteview.RWHashtable;
import Siteview.ResourceInfo;
import Siteview.StringUtils;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.IO.Stream;
import system.Reflection.Assembly;

/**
 * Holds registered modules in a reader/writer table; readers that enumerate it hold the reader
 * lock for the whole enumeration.
 */
public class ResourceService implements IResourceService, IModuleService
{
    // Variables

    private RWHashtable m_htModules;

    // Construction
    public ResourceService()
    {
        this.m_htModules = new RWHashtable();
    }

    // Prefix resource with the module's assembly name
    private String BuildFullName(ModuleInfo mi, String strResource)
    {
        system.Text.StringBuilder sb;

        sb = new system.Text.StringBuilder();
        sb.AppendFormat("{0}.{1}", mi.get_SimpleAssemblyName(), strResource);

        return sb.toString();
    }

    // Interface: IResourceService

    @Override
    public ICollection GetListOfImages()
    {
        ArrayList alImages;
        ICollection icValues;
        ModuleInfo mi;
        IEnumerator ieModules;
        ICollection icResources;
        IEnumerator ieResources;
        ResourceInfo ri;
        String strName;
        String strImage;
        
        // Initialize
        alImages = new ArrayList();

        // Need to access modules
        this.m_htModules.AcquireReaderLock();
        try
        {
            // Need to process all resources in all modules
            icValues = this.m_htModules.get_Coll().get_Values();
            ieModules = icValues.GetEnumerator();
            while (ieModules.MoveNext())
            {
                // Get reference
                mi = (ModuleInfo)ieModules.get_Current();

                // Need to access resources of each module
                icResources = mi.GetResourceInfoList();
                ieResources = icResources.GetEnumerator();
                while (ieResources.MoveNext())
                {
                    // Get reference
                    ri = (ResourceInfo)ieResources.get_Current();
                    if (ri.IsImage())
                    {
                        // Get name
                        strName = ri.get_ManifestResourceName();

                        // Create a string containing an image reference
                        strImage = "[IMAGE]" + mi.get_Name() + "#" + strName;

                        // Add
                        alImages.Add(strImage);
                    }
                }
            }
        }
        finally
        {
            // Released in finally so an exception from a module's resource list cannot leave the
            // reader lock held.
            this.m_htModules.ReleaseReaderLock();
        }

        // Return list with images
        return alImages;
    }

    /**
     * Lookup order is satellite, then parent satellite, then the main assembly; the first non-null
     * stream wins, and null is returned when none has the resource.
     */
    protected Stream GetLocalizedResourceStream(ModuleInfo mi, String strResource)
    {
        Stream stmResource;

        stmResource = null;

        // Try satellite first
        if (mi.get_SatelliteAssembly() != null)
        {
            // Get the resource
            stmResource = mi.get_SatelliteAssembly().GetManifestResourceStream(strResource);
        }

        // Try parent satellite -- fallback
        if ((stmResource == null) && (mi.get_ParentSatelliteAssembly() != null))
        {
            // Get the resource
            stmResource = mi.get_ParentSatelliteAssembly().GetManifestResourceStream(strResource);
        }

        // Try assembly itself -- fallback
        if ((stmResource == null) && (mi.get_Assembly() != null))
        {
            // Get the resource
            stmResource = mi.get_Assembly().GetManifestResourceStream(strResource);
        }

        // Return the stream
        return stmResource;
    }

    @Override
    public Assembly GetModuleAssembly(String strModule)
    {
        ModuleInfo mi;
        Assembly asm;

        asm = null;

        // Get reference to respective module
        mi = (ModuleInfo)this.m_htModules.Item(strModule.trim().toUpperCase());
        if (mi != null)
        {
            asm = mi.get_Assembly();
        }

        return asm;
    }

    @Override
    public Stream GetResourceStreamFromModule(String strResource)
    {
        Stream stm;
        ICollection icValues;
        IEnumerator ieModules;
        ModuleInfo mi;

        stm = null;

        // We need to access the module as a reader
        this.m_htModules.AcquireReaderLock();
        try
        {
            // We'll try to find an intersection between modulename and resource
            // Start with retrieving the collection
            icValues = this.m_htModules.get_Coll().get_Values();

            // Start search with enumerator
            ieModules = icValues.GetEnumerator();
            while (ieModules.MoveNext())
            {
                // Get reference to module
                mi = (ModuleInfo)ieModules.get_Current();

                // If resource found in module, we need to retrieve a direct contained resource
                if (StringUtils.CompareLeft(mi.get_Name(), strResource, true))
                {
                    // Get location of the dot after the module name
                    Integer index = strResource.indexOf('.', mi.get_Name().length());
                    if (index > -1)
                    {
                        // Strip the assemblyname from the resourcename
                        strResource = strResource.substring(index + 1, strResource.length());
                    }

                    // Validate if resource is locateable somewhere in module
                    stm = GetResourceStreamFromSpecificModule(mi, strResource);

                    // Prevent further processing
                    break;
                }
            }
        }
        // Ensure to remove lock before leaving
        finally
        {
            // Released in finally, so the early break and any exception both free the reader lock.
            this.m_htModules.ReleaseReaderLock();
        }

        // return stream found
        return stm;
    }

    @Override
    public Stream GetResourceStreamFromModule(String strModule, String strResource)
    {
        ModuleInfo mi;

        // Get reference to respective module
        mi = (ModuleInfo)this.m_htModules.Item(strModule.trim().toUpperCase());
        if (mi == null)
        {
            return GetResourceStreamFromModule(strResource);
        }
        else
        {
            return GetResourceStreamFromSpecificModule(mi, strResource);
        }
    }

    protected Stream GetResourceStreamFromSpecificModule(ModuleInfo mi, String strResource)
    {
        Stream stm;
        String strFullName;

        stm = null;

        // Only try if assembly ok
        if (mi.get_Assembly() != null)
        {
            // Service does not require the resource to be fully qualified

            // As this might not be according to convention, build a pattern
            strFullName = this.BuildFullName(mi, strResource);

            // Get the localized resource
            stm = this.GetLocalizedResourceStream(mi, strFullName);
            // A case-mismatched name fails the exact lookup; the module is asked for the stored
            // casing and the lookup is retried once with it.
            if (stm == null)
            {
                // Get correct casing
                strFullName = mi.GetCorrectCasingForResource(strFullName);
                // An empty result means no casing match, so the retry is skipped and null is
                // returned.
                if (!"".equals(strFullName))
                {
                    // Get the localized resource
                    stm = this.GetLocalizedResourceStream(mi, strFullName);
                }
            }
        }

        return stm;
    }

    // Interface: IModuleService

    @Override
    public void RegisterModule(ModuleInfo mi)
    {
        // Registering a module with an existing key replaces the earlier entry.
        this.m_htModules.set(mi.get_KeyName(), mi);
    }

    @Override
    public void UnregisterModule(ModuleInfo mi)
    {
        this.m_htModules.SafeRemove(mi.get_KeyName());
    }
}
