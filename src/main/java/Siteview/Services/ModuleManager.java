/*
 * Keeps the modules that loaded, the modules that failed to load, and the module services that
 * must hear about them. The modules to load are stored as XML in the
 * "Siteview.SystemStartUp.RegisteredDlls" setting, which LoadAddIns reads once, lazily, before any
 * lookup or listing. Registering a module loads it, tells every service, and, unless it is
 * instant, adds it to that XML; unregistering tells the services, drops the module and removes its
 * XML entry. Services only learn of already loaded modules once SetConnected has run. SetConnected
 * also registers the main "Siteview" module and an optional licensed branding module.
 */
package Siteview.Services;

import Siteview.ExceptionUtils;
import Siteview.IModule;
import Siteview.IModuleManager;
import Siteview.IModuleService;
import Siteview.ISecurity;
import Siteview.ISettings;
import Siteview.LicenseUtils;
import Siteview.ModuleInfo;
import Siteview.RWArrayList;
import Siteview.ReflectionUtils;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.BadImageFormatException;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.IO.FileLoadException;
import system.IO.FileNotFoundException;
import system.Reflection.Assembly;
import system.Reflection.AssemblyName;
import system.Type;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

public class ModuleManager implements IModuleManager
{
 	/**
 	 * Simple name of the main module's assembly; it is always used lower-cased.
 	 */
 	private String                 SITEVIEW_MODULE_MAIN_DLL = "Siteview.Module.Main";
    /**
     * Modules whose ModuleInfo reports not loaded. They are kept so get_FailedModules can report
     * them.
     */
    private RWArrayList            m_alFailedModules ;
    private RWArrayList            m_alModules;
    private RWArrayList            m_alServices ;
    /**
     * False until SetConnected runs; while false, NotifyOfAddIns does nothing, so services added
     * earlier get their modules in SetConnected.
     */
    private Boolean                m_bConnected;
    /**
     * Set once the persisted modules have been read, so the setting is parsed only once.
     */
    private Boolean                m_bLoaded;
 	  private ISecurity              m_Security;
 	  private ISettings              m_Settings;
 	//----------------------------------------------------------------------------------------------------
    public ModuleManager(ISettings settings, ISecurity security)
    {
 	    m_alFailedModules = new RWArrayList();
        m_alModules = new RWArrayList();
        m_alServices = new RWArrayList();
        m_bConnected = false;
        m_bLoaded = false;
      
        // Null settings or security throws at once, naming this class's constructor as the source.
        ExceptionUtils.ThrowIfNullArgument(settings, "settings",   Type.GetType(getClass().getName()).toString() + ".ModuleManager");
        
        ExceptionUtils.ThrowIfNullArgument(security, "security", Type.GetType(getClass().getName()).toString() + ".ModuleManager");
        m_Settings = settings;
        m_Security = security;
    }
    //----------------------------------------------------------------------------------------------------
    private void AddModule( ModuleInfo mi)
    {
        // A null ModuleInfo is ignored. A loaded module has its resource info loaded before it
        // becomes visible in the list, so services can read it.
        if (mi != null)
        {
            if (mi.get_IsLoaded() == true)
            {
                mi.LoadResourceInfo();
                m_alModules.SafeAdd(mi);
            }
            else
            {
                m_alFailedModules.SafeAdd(mi);
            }
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void AddModuleInfoSetting(ModuleInfo mi)
    {
        XmlDocument doc = new XmlDocument();
        
        String strDlls = m_Settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls");
        // An empty setting starts a new document with a "Modules" root; otherwise the stored XML
        // is parsed.
        if (0 == "".compareTo(strDlls))
            doc.AppendChild(doc.CreateElement("Modules"));
        else
            doc.LoadXml(strDlls);
        // The new module's element goes before the current first child, so the newest registration
        // is listed first. When the root has no children, InsertBefore with a null reference node
        // appends the element. The setting is then flushed so the change is stored.
        doc.get_DocumentElement().InsertBefore(mi.GetModuleInfoSetting(doc), doc.get_DocumentElement().get_FirstChild());
        m_Settings.SetSetting("Siteview.SystemStartUp.RegisteredDlls", doc.get_OuterXml());
        m_Settings.Flush("Siteview.SystemStartUp.RegisteredDlls");
    }
    //----------------------------------------------------------------------------------------------------
    private void AddSystemModules()
    {
        // The main module is registered as instant, so it is never written to the settings. If it
        // fails to load, RegisterModule throws and SetConnected stops here.
        RegisterInstantModule("Siteview", GetValidAssemblyName(SITEVIEW_MODULE_MAIN_DLL.toLowerCase()));
        Assembly brandingModule = GetBrandingModule();
        // The branding module is optional and also instant.
        if (brandingModule != null)
            RegisterInstantModule("Branding", brandingModule);
    }
    //----------------------------------------------------------------------------------------------------
    private Assembly GetBrandingModule()
    {
        Assembly assembly = null;
        try
        {
            String assemblyName = get_BrandingAssemblyName();
            // An empty branding setting means no branding module is loaded.
            if (0 != "".compareTo(assemblyName))
            {    
                assembly = ReflectionUtils.LoadAssembly(assemblyName);
                // An assembly that loads but fails the branding license check is discarded.
                if (LicenseUtils.IsValidBrandingModule(assembly) == false)
                    assembly = null;
            }
        }
        catch (FileLoadException e)
        {
        }
        catch (FileNotFoundException e)
        {
        }
        catch (BadImageFormatException e)
        {
        }
        catch (system.Security.SecurityException e)
        {
        }
        return assembly;
    }
    //----------------------------------------------------------------------------------------------------
    public ModuleInfo GetModuleInfo(String strName)
    {
        ModuleInfo mi = null;
        
        // LoadAddIns runs first so that the persisted modules are searched too.
        LoadAddIns();
        m_alModules.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alModules.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
            {
                ModuleInfo module = (ModuleInfo) enumerator.get_Current();
                // Names are compared ignoring case, and the first match wins.
                if (0 == StringStaticWrapper.Compare(strName, module.get_Name(), true))
                {
                    mi = module;
                    break;
                }
            }
        }
        finally
        {
            m_alModules.ReleaseReaderLock();
        }
        return mi;
    }
    //----------------------------------------------------------------------------------------------------
    public ModuleInfo GetModuleInfoFromAssemblyName(String strAssembly)
    {
        ModuleInfo mi = null;
        
        LoadAddIns();
        m_alModules.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alModules.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
            {
                ModuleInfo module = (ModuleInfo) enumerator.get_Current();
                // The whole assembly name string is compared, ignoring case. IsRegisteredModule
                // compares only simple names.
                if (0 == StringStaticWrapper.Compare(strAssembly, module.get_AssemblyName(), true))
                {
                    mi = module;
                    break;
                }
            }
        }
        finally
        {
            m_alModules.ReleaseReaderLock();
        }
        return mi;
    }
    //----------------------------------------------------------------------------------------------------
    public IModule GetModuleSnapin(String strName)
    {
        IModule snapin = null;
        ModuleInfo mi = GetModuleInfo(strName);
        if (mi != null)
        {
            snapin = mi.GetModuleSnapin();
        }
        return snapin;
    }
    //----------------------------------------------------------------------------------------------------
    private String GetValidAssemblyName(String strAssemblyName)
    {
        AssemblyName an = new AssemblyName();
        an.set_Name(strAssemblyName);
        return an.get_FullName();
    }
    //----------------------------------------------------------------------------------------------------
    public Boolean IsRegisteredModule(String strName, String strAssembly)
    {
        Boolean bRegistered = false;
        // Keeps only piece 1 of the name around ",", which is the simple name of a display name
        // such as "My.Module, Culture=neutral".
        strAssembly = StringUtils.GetSubString(strAssembly, ",", 1);
        LoadAddIns();
        m_alModules.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alModules.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
            {
                ModuleInfo module = (ModuleInfo) enumerator.get_Current();
                // A match on either the name or the assembly counts. A new module that reuses a
                // registered name, or a registered assembly, is treated as already registered and
                // ignored.
                if ((0 == StringStaticWrapper.Compare(strName, module.get_Name(), true)) || (0 == StringStaticWrapper.Compare(strAssembly, module.get_SimpleAssemblyName(), true)))
                {
                    bRegistered = true;
                    break;
                }
            }
        }
        finally
        {
            m_alModules.ReleaseReaderLock();
        }
        return bRegistered;
    }
    //----------------------------------------------------------------------------------------------------
    public Boolean IsSystemAssembly(String strAssembly)
    {
        strAssembly = StringUtils.GetSubString(strAssembly, ",", 1);
        // Only the simple name is compared. The main module's assembly is always a system
        // assembly; otherwise the result comes from comparing with the branding setting.
        if (0 != StringStaticWrapper.Compare(strAssembly, SITEVIEW_MODULE_MAIN_DLL.toLowerCase(), true))
        {
            return (0 == StringStaticWrapper.Compare(strAssembly, get_BrandingAssemblyName(), true));
        }
        else
        {
            return true;
        }
    }
    //----------------------------------------------------------------------------------------------------
    public Boolean IsSystemModuleName(String strName)
    {
        // These are the two names AddSystemModules registers under, compared ignoring case.
        if (0 != StringStaticWrapper.Compare(strName, "Siteview", true))
        {
            return (0 == StringStaticWrapper.Compare(strName, "Branding", true));
        }
        else
        {
            return true;
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void LoadAddIns()
    {   
        // The unlocked check skips locking once loading is done. The check is repeated under both
        // writer locks because another thread may have finished loading in the meantime.
        if (m_bLoaded == false)
        {
           // Locks are taken in the same order as in RegisterModule (modules, then failed
           // modules).
           m_alModules.AcquireWriterLock();
           m_alFailedModules.AcquireWriterLock();

           try
            {
                if (m_bLoaded == false)
                {
                    ModuleInfo mi = null;
                    String strDlls = m_Settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls");
                    if (0 != "".compareTo(strDlls))
                    {   
                        XmlDocument doc = new XmlDocument();
                        doc.LoadXml(strDlls);
                        {
                        	  IEnumerator enumerator = doc.get_DocumentElement().get_ChildNodes().GetEnumerator();
                            while (enumerator.MoveNext())
                            {                          	
                                XmlNode moduleNode = (XmlNode) enumerator.get_Current();
                                // Only element children become modules; text, whitespace and
                                // comment nodes are skipped.
                                if (moduleNode instanceof XmlElement)
                                {
                                    mi =  new ModuleInfo((XmlElement)moduleNode);
                                    AddModule(mi);
                                }
                            }
                        }
                    }
                    // Set even when the setting is empty, so an empty list is not read again. If
                    // parsing throws, the flag stays false and the next call tries again.
                    m_bLoaded = true;
                }
            }
            finally
            {
                m_alModules.ReleaseWriterLock();
                m_alFailedModules.ReleaseWriterLock();
            }
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void NotifyOfAddIns(IModuleService ms)
    {
         // Before SetConnected nothing is sent; SetConnected later calls this for every service.
         if (m_bConnected == true)
         {  
             LoadAddIns();
             m_alModules.AcquireReaderLock();
             try
             {
                 IEnumerator enumerator = m_alModules.get_Coll().GetEnumerator();
                 while (enumerator.MoveNext())
                     ms.RegisterModule((ModuleInfo)enumerator.get_Current());
             }
             finally
             {
                 m_alModules.ReleaseReaderLock();
             }                
         }
    }
    //----------------------------------------------------------------------------------------------------
    public void RegisterInstantModule(String strName, Assembly assembly)
    {
        // The caller's assembly is handed to ModuleInfo along with its full name, and the module
        // is not persisted.
        RegisterModule(strName, assembly.get_FullName(), assembly, true, true);        
    }
    //----------------------------------------------------------------------------------------------------
    public void RegisterInstantModule(String strName, String strAssembly)
    {
        RegisterModule(strName, strAssembly, null, true, true);
    }
    //----------------------------------------------------------------------------------------------------
    public void RegisterModule(String strName, String strAssembly)
    {
        // Like the instant form, but a module that loads is also written to the settings.
        RegisterModule(strName, strAssembly, null, true, false);
    }
    //----------------------------------------------------------------------------------------------------
    private void RegisterModule(String strName, String strAssembly, Assembly assembly, Boolean bCritical, Boolean bInstant)
    {
        // A null or empty assembly name throws before any lookup.
        ExceptionUtils.ThrowIfNullOrEmptyArgument(strAssembly, "strAssembly",  Type.GetType(getClass().getName()).toString() + ".RegisterModule");
        // The unlocked check avoids writer locks for modules already known. It is repeated under
        // the locks because another thread may have registered the same module in between.
        if (IsRegisteredModule(strName, strAssembly) == false)
        {
            m_alModules.AcquireWriterLock();
            m_alFailedModules.AcquireWriterLock();
            try
            {
                if (IsRegisteredModule(strName, strAssembly) == false)
                {
                    // bCritical is passed on to ModuleInfo; every public overload passes true.
                    ModuleInfo mi = new ModuleInfo(strName, strAssembly, assembly, bCritical);
                    AddModule(mi);
                    // A module that fails to load stays in the failed list. The exception carries
                    // its name in the MODULENAME token, and neither services nor settings see the
                    // module.
                    if (mi.get_IsLoaded() == false)
                    {
                        throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ModuleManager.RegisterModule"),
                            "MODULENAME", mi.get_Name()), Type.GetType(getClass().getName()).toString() + "RegisterModule", null);
                    }
                    else
                    {
                        // Services are told while both module writer locks are still held, and
                        // before the module is persisted.
                        TellModulesAddInAdded(mi);
                        if (bInstant == false)
                            AddModuleInfoSetting(mi);
                    }
                }
            }
            finally
            {
                m_alModules.ReleaseWriterLock();
                m_alFailedModules.ReleaseWriterLock();
            }
       }
    }
    //----------------------------------------------------------------------------------------------------
    public void RegisterModuleService(IModuleService ms)
    {
        // A service is stored only once, but it is sent the loaded modules on every call, so
        // registering it twice repeats the notifications.
        if (m_alServices.SafeContains(ms) == false)
            m_alServices.SafeAdd(ms);
        NotifyOfAddIns(ms);
    }
    //----------------------------------------------------------------------------------------------------
    private void RemoveModuleInfoSetting( ModuleInfo mi)
    {
        XmlDocument doc = new XmlDocument();
        
        String strDlls = m_Settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls");
        // With an empty setting there is nothing to remove, and the setting is not rewritten.
        if (0 != "".compareTo(strDlls))
        {
            doc.LoadXml(strDlls);
            XmlNode match = null;
            IEnumerator enumerator = doc.get_DocumentElement().get_ChildNodes().GetEnumerator();
            while (enumerator.MoveNext())
            {
                XmlNode moduleNode = (XmlNode) enumerator.get_Current();
                if (moduleNode instanceof XmlElement)
                {
                    XmlElement me = (XmlElement) moduleNode;
                    // Matches the "Name" attribute against the module name, ignoring case; only
                    // the first match is removed.
                    if (0 == StringStaticWrapper.Compare(me.GetAttribute("Name"), mi.get_Name(), true))
                    {
                        match = moduleNode;
                        break;
                    }
                }
            }
            if (match != null)
                doc.get_DocumentElement().RemoveChild(match);
            // The setting is rewritten and flushed even when no element matched.
            m_Settings.SetSetting("Siteview.SystemStartUp.RegisteredDlls", doc.get_OuterXml());
            m_Settings.Flush("Siteview.SystemStartUp.RegisteredDlls");        
        }
    }
    //----------------------------------------------------------------------------------------------------
    public void SetConnected()
    {
        // The flag is set first so NotifyOfAddIns below sends modules. The system modules are
        // registered before the loop, so every service already holding them through
        // TellModulesAddInAdded receives them a second time.
        m_bConnected = true;
        AddSystemModules();
        m_alServices.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alServices.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
                NotifyOfAddIns((IModuleService) enumerator.get_Current());
        }
        finally
        {
           m_alServices.ReleaseReaderLock();
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void TellModulesAddInAdded(ModuleInfo mi)
    {
        // Every current service gets the new module; services added later get it through
        // NotifyOfAddIns.
        m_alServices.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alServices.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
            {
                IModuleService ms = (IModuleService) enumerator.get_Current();
                ms.RegisterModule(mi);
            }
        }
        finally
        {
            m_alServices.ReleaseReaderLock();
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void TellModulesAddInRemoved(ModuleInfo mi)
    {
        m_alServices.AcquireReaderLock();
        try
        {
            IEnumerator enumerator = m_alServices.get_Coll().GetEnumerator();
            while (enumerator.MoveNext())
            {
                IModuleService ms = (IModuleService) enumerator.get_Current();
                ms.UnregisterModule(mi);
            }
        }
        finally
        {
            m_alServices.ReleaseReaderLock();
        }
    }
    //----------------------------------------------------------------------------------------------------
    public void UnregisterInstantModule(String strName)
    {
        // Instant modules are removed without touching the settings.
        UnregisterModule(strName, true);
    }
    //----------------------------------------------------------------------------------------------------
    public void UnregisterModule(String strName)
    {
        UnregisterModule(strName, false);
    }
    //----------------------------------------------------------------------------------------------------
    private void UnregisterModule(String strName, Boolean bInstant)
    {
        
         // The name is looked up after the persisted modules are loaded; an unknown name does
         // nothing.
         ModuleInfo module = GetModuleInfo(strName);
         if (module != null)
         {
             // Services are told before the module leaves the list. Only loaded modules can be
             // found this way, so failed modules are never removed.
             TellModulesAddInRemoved(module);
             m_alModules.SafeRemove(module);
             if (bInstant == false)
                 RemoveModuleInfoSetting(module);
         }   
    }
    //----------------------------------------------------------------------------------------------------
    public void UnregisterModuleService(IModuleService ms)
    {
        // The service is not told to unregister anything and keeps the modules it was sent.
        m_alServices.SafeRemove(ms);
    }
    //----------------------------------------------------------------------------------------------------
    private String get_BrandingAssemblyName()
    {
        // Name of the branding assembly; an empty value means there is none.
        return m_Settings.GetSettingAsString("Siteview.SystemStartUp.BrandingModule");
    }
    //----------------------------------------------------------------------------------------------------
    public ICollection get_FailedModules()
    {
        ICollection coll = null;
        
        LoadAddIns();
        m_alFailedModules.AcquireReaderLock();
        try
        {
            // The lock is held only while the collection is fetched, not while the caller reads
            // it.
            coll = m_alFailedModules.get_Coll();
        }
        finally
        {
            m_alFailedModules.ReleaseReaderLock();
        }
        return coll;
    }
	//----------------------------------------------------------------------------------------------------
    public ICollection get_RegisteredModules()
    {
        ICollection coll = null;
        LoadAddIns();
        m_alModules.AcquireReaderLock();
        try
        {
            coll = m_alModules.get_Coll();
        }
        finally
        {
            m_alModules.ReleaseReaderLock();
        }
        return coll;
    }
    //----------------------------------------------------------------------------------------------------
    private class Tags 
    {
        	public String Modules  = "Modules";
        	public String Name     = "Name";
     }
}
