package Siteview.Services;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.RoleDef;
import Siteview.BusinessLogic.RoleManager;
import Siteview.CodeExtensionContextPackageDef;
import Siteview.ContextPackageDef;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.IAdr;
import Siteview.IDefinition;
import Siteview.IModuleService;
import Siteview.LicenseUtils;
import Siteview.ModuleInfo;
import Siteview.PlaceHolder;
import Siteview.RWHashtable;
import Siteview.ResourceInfo;
import Siteview.SimpleContextPackageDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.SysExtensionDef;
import Siteview.Xml.XmlScope;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.NullReferenceException;
import system.Reflection.MethodInfo;
import system.Text.StringBuilder;
import system.Threading.Monitor;
import system.Type;

public class SystemExtensionService implements ISystemExtensionService, IModuleService
{
    private IAdr m_adr;
	private Hashtable m_htContextPackageSets = new Hashtable();
	private RWHashtable m_htModules = new RWHashtable();
	private Hashtable m_htRolePackageSets = new Hashtable();
	private String ResourceInfoCargo = "ResourceInfoCargo";

	// Constructors
	public SystemExtensionService(IAdr adr)
	{
		m_adr = adr;
	}

	//
	// ISystemExtensionService implementation
	//
    protected String BuildContextPackageSetKey(String strCategory, String strName)
    {
        // The Core category ignores the name and is keyed by category alone, so all Core resources
        // share one set; e.g. "Core", "x" gives "CORE".
        if (StringStaticWrapper.Compare(strCategory, "Core", true) == 0)
            return strCategory.trim().toUpperCase();
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.Append(strCategory);
            sb.Append("$");
            // Dots are stripped from the name so the key matches resource names, e.g.
            // "BusObTarget", "My.Obj" gives "BUSOBTARGET$MYOBJ".
            sb.Append(StringUtils.StripOutChars(strName, "."));
            return sb.toString().trim().toUpperCase();
        }
    }

    /**
     * Maps a resource name to the same key BuildContextPackageSetKey produces; e.g.
     * "Core$Anything" gives "CORE", while "BusObTarget$Obj" is kept whole as "BUSOBTARGET$OBJ".
     */
    protected String BuildPackageSetKeyFromResourceName(String strName)
    {
        String strKey = "";

        // Parse up our resource name
        String[] strParts = strName.split("\\$");
        // Only a Core prefix collapses to the category; all other names are used whole, so
        // registration and lookup must agree on the dot-free name.
        if (strParts.length > 1 && StringStaticWrapper.Compare(strParts[0], "Core", true) == 0)
            strKey = strParts[0];
        else
            strKey = strName;

        // Return our key
        return strKey.trim().toUpperCase();
    }

    /**
     * Returns a new list, never null; a null input gives an empty list. Purpose is compared
     * case-insensitively.
     */
    protected ICollection FilterCodeExtensionsBasedOnPurpose(ICollection collExtensions, String strPurpose)
    {
        ArrayList alCodeExtensions = new ArrayList();
        if (collExtensions != null)
        {
            for (IEnumerator enumExtension = collExtensions.GetEnumerator(); enumExtension.MoveNext();)
            {
                ContextPackageDef cpd = (ContextPackageDef)enumExtension.get_Current();
                if (StringStaticWrapper.Compare(cpd.get_Purpose(), strPurpose, true) == 0)
                    alCodeExtensions.Add(cpd);
            }
        }
        return alCodeExtensions;
    }

    /**
     * Returns the first match on purpose and name, compared case-insensitively, or null when none
     * matches or the collection is null.
     */
    protected CodeExtensionContextPackageDef FindCodeExtension(ICollection collExtensions, String strPurpose, 
                                                    String strName)
    {
        CodeExtensionContextPackageDef ceReturn = null;
        if (collExtensions != null)
        {
            for (IEnumerator enumExtension = collExtensions.GetEnumerator(); enumExtension.MoveNext();)
            {
                // Every element must be a CodeExtensionContextPackageDef, or the cast throws.
                CodeExtensionContextPackageDef ce = (CodeExtensionContextPackageDef)enumExtension.get_Current();
                if (StringStaticWrapper.Compare(ce.get_Purpose(), strPurpose, true) == 0 &&
                    StringStaticWrapper.Compare(ce.get_Name(), strName, true) == 0)
                {
                    ceReturn = ce;
                    break;
                }
            }
        }
        return ceReturn;
    }

    public Object GetBusinessObjectCodeExtension(String strPurpose, String strBusObName, String strName)
    {
        ICollection collExtensions = ListBusinessObjectCodeExtensions(strPurpose, strBusObName);
        CodeExtensionContextPackageDef ce = FindCodeExtension(collExtensions, strPurpose, strName);

        if (ce == null)
        {
            throw new ArgumentException(StringUtils.SetToken(
                StringUtils.SetToken(Res.get_Default().GetString("SystemExtensionService.CouldNotRetrieveCodeExtension"),
                                                                    "NAME", strName), "PURPOSE", strPurpose),
                                                "SystemExtensionService.GetBusinessObjectCodeExtension");
        }

        return GetCodeExtension(ce, strPurpose, strBusObName, "");
    }

    public ICollection GetBusinessObjectContextPackageDefs(String strPurpose, String strBusObName)
    {
        ArrayList alContextPackages = new ArrayList();

        // Retrieve some information
        ContextPackageSet cps = GetContextPackageSet(BuildContextPackageSetKey("BusObTarget", strBusObName));

        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();

                cpd.AddContextPackagesToList(alContextPackages, "BusObTarget", strPurpose, strBusObName);
            }
        }

        return alContextPackages;
    }

    /// <summary>
    /// This method attempts to get all real definitions associated with the 
    /// <paramref name="strPurpose"/>, <paramref name="strBusObName"/> and 
    /// <paramref name="strDefClassName"/> values passed in.
    /// </summary>
    /// <param name="strPurpose">The purpose of this query.</param>
    /// <param name="strDefClassName">The type of snap-in requested.</param>
    /// <param name="strBusObName">The BO we are operating on.</param>
    /// <param name="bCheckDb">Whether or not to check the database as well looking for matching snap-ins.</param>
    /// <param name="bSecondCall">Whether failures to read a definition are skipped instead of thrown.</param>
    public ICollection GetBusinessObjectSnapIns(String strPurpose, String strDefClassName, String strBusObName,
                                Boolean bCheckDb, Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = GetBusinessObjectContextPackageDefs(strPurpose, strBusObName);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        // Add objects from the database if we are told to
        if (bCheckDb)
        {
            // The database snap-in is named "BusObTarget$" plus the unstripped BO name and is
            // added after the module-supplied ones.
            IDefinition snapIn = GetDatabaseSnapIn("BusObTarget", strBusObName, strDefClassName);
            if (snapIn != null)
            {
                // The cast relies on GetRealDefsFromContextPackages always returning an ArrayList.
                ((ArrayList)collDefs).Add(snapIn);
            }
        }

        return collDefs;
    }

    public Object GetCodeExtension(CodeExtensionContextPackageDef ce, String strPurpose, 
                                    String strBusObName, String strRelationship)
    {
        try
        {
            ModuleInfo mi = GetModuleForAssembly(ce.get_FactoryAssembly());
            // The factory assembly must belong to a registered module; an unregistered assembly
            // fails here and is rewrapped below.
            ExceptionUtils.ThrowIfNullArgument(mi, "mi",  Type.GetType(getClass().getName()).toString() + 
                                                                ".GetCodeExtension");

            // Get the factory method (binding flags: Static | Public)
            MethodInfo miCreate = mi.get_Assembly().GetType(ce.get_FactoryClass(), true, false).GetMethod(
                    ce.get_FactoryMethod(), 24);
            ExceptionUtils.ThrowIfNullArgument(miCreate, "miCreate",
                Type.GetType(getClass().getName()).toString() + ".GetCodeExtension");

            // Build the parameter list
            if (miCreate.GetParameters().length == 0)
                return miCreate.Invoke(null, new Object[]{});
            else
            {
                // The factory method's parameter count picks the arguments, always ending with the
                // extension name; more than four parameters falls through and returns null.
                if (miCreate.GetParameters().length == 1)
                    return miCreate.Invoke(null, new Object[]{ce.get_Name()});
                else if (miCreate.GetParameters().length == 2)
                    return miCreate.Invoke(null, new Object[]{strPurpose, ce.get_Name()});
                else if (miCreate.GetParameters().length == 3)
                    return miCreate.Invoke(null, new Object[]{strPurpose, strBusObName, ce.get_Name()});
                else if (miCreate.GetParameters().length == 4)
                    return miCreate.Invoke(null, new Object[]{strPurpose, strBusObName, strRelationship, ce.get_Name()});
            }
        }
        catch (system.Exception ex)
        {
            // Any failure, including a missing type, method or module, surfaces as a
            // SiteviewException carrying the extension name and purpose.
            throw new SiteviewException(StringUtils.SetToken(
                StringUtils.SetToken(Res.get_Default().GetString("SystemExtensionService.CouldNotRetrieveCodeExtension"),
                                                                    "NAME", (ce != null)?ce.get_Name():""), 
                                                                    "PURPOSE", (ce != null)?ce.get_Purpose():""),
                                                "SystemExtensionService.GetCodeException", ex);
        }

        return null;
    }

    protected ContextPackageSet GetContextPackageSet(String strKey)
    {
        return GetContextPackageSet(strKey, false, true);
    }

	/**
	 * Callers that already hold the table's SyncRoot pass bLock false; Monitor is re-entrant, but
	 * the flag avoids a second enter. With bCreate false a missing key yields null.
	 */
	protected ContextPackageSet GetContextPackageSet(String strKey, Boolean bCreate, Boolean bLock)
	{
		ContextPackageSet cps = null;

		// Lock if we have to
		if (bLock)
			Monitor.Enter(m_htContextPackageSets.get_SyncRoot());

		try 
		{
			cps = (ContextPackageSet)m_htContextPackageSets.get_Item(strKey);

			// Should we create it if it's not there?
			if (bCreate && cps == null)
			{
				// Make a new one and stick it in there
				cps = new ContextPackageSet(m_adr, strKey);
				// Creation happens under the same lock as the lookup, so two callers cannot insert
				// different sets for one key.
				m_htContextPackageSets.set_Item(strKey, cps);
			}
		} 
		finally
		{
			// Clean up our lock if we took it out
			if (bLock)
				Monitor.Exit(m_htContextPackageSets.get_SyncRoot());
		}
			
		return cps;
	}

    public Object GetCoreCodeExtension(String strPurpose, String strName)
    {
        ICollection collExtensions = ListCoreCodeExtensions(strPurpose);
        CodeExtensionContextPackageDef ce = FindCodeExtension(collExtensions, strPurpose, strName);

        if (ce == null)
        {
            throw new ArgumentException(StringUtils.SetToken(
                StringUtils.SetToken(Res.get_Default().GetString("SystemExtensionService.CouldNotRetrieveCodeExtension"),
                                                                    "NAME", strName), "PURPOSE", strPurpose),
                                                "SystemExtensionService.GetCoreCodeExtension");
        }

        return GetCodeExtension(ce, strPurpose, "", "");
    }

    public ICollection GetCoreContextPackageDefs(String strPurpose)
    {
        ArrayList alContextPackages = new ArrayList();

        // Retrieve some information
        ContextPackageSet cps = GetContextPackageSet(BuildContextPackageSetKey("Core", ""));

        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();

                cpd.AddContextPackagesToList(alContextPackages, "Core", strPurpose, "");
            }
        }

        return alContextPackages;
    }

    /**
     * Adds every database definition of the class whose name starts with "Core$",
     * case-insensitively, appending to the caller's list.
     */
    protected void GetCoreDatabaseSnapIns(ArrayList alAddTo, String strDefClassName)
    {
        // All database definitions will start with this
        String strName = "Core$";

        // Loop over the returned list of place holders, retrieving each definition for all
        // that we see
        for (IEnumerator enumPHList = get_Adr().GetDefinitionPlaceHolderListAutoOwner( 
                    16, "", strDefClassName).GetEnumerator(); enumPHList.MoveNext(); )
        {
            PlaceHolder ph = (PlaceHolder)enumPHList.get_Current();

            // If this matches our search parameter, grab the full definition and add it
            if (StringUtils.CompareLeft(strName, ph.get_Name(), true))
            {
                IDefinition defToAdd = get_Adr().GetDefinition(ph);
                alAddTo.Add(defToAdd);
            }
        }
    }

    public ICollection GetCoreSnapIns(String strPurpose, String strDefClassName, Boolean bCheckDb, Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = GetCoreContextPackageDefs(strPurpose);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        // Add objects from the database if we are told to
        if (bCheckDb)
        {
            // Get core snap-ins from the database, add them to our collection and 
            // return the result
            GetCoreDatabaseSnapIns((ArrayList)collDefs, strDefClassName);
        }

        return collDefs;
    }

    /**
     * Builds the name as category, "$" and the name without stripping dots or changing case;
     * returns null when no such definition exists.
     */
    protected IDefinition GetDatabaseSnapIn(String strCategory, String strName, String strDefClassName)
    {
        StringBuilder sb = new StringBuilder();

        sb.Append(strCategory);
        sb.Append("$");
        sb.Append(strName);

        return get_Adr().GetDefinitionAutoOwner(16, "", 
                                                                strDefClassName, sb.toString(), false);
    }

    public ICollection GetFieldContextPackageDefs(String strPurpose, String strBusObName, String strRelationship,
                                                                String strFieldName, ICollection collAnnotations,
                                                                int fldCategory)
    {
        ContextPackageSet cps = null;
        ArrayList alContextPackages = new ArrayList();

        // Are we a related BO or not (we want to know to know what type of key we use to look 
        // things up)
        if (strRelationship.length() > 0)
            cps = GetContextPackageSet(BuildContextPackageSetKey("RelatedBusOb", strBusObName));
        else
            cps = GetContextPackageSet(BuildContextPackageSetKey("BusObTarget", strBusObName));

        // Worked?
        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();

                // Add the related BO targets to our collection to return
                cpd.AddFieldContextPackagesToList(alContextPackages, strPurpose, strBusObName, 
                                                    strRelationship, strFieldName, collAnnotations, fldCategory);
            }
        }

        return alContextPackages;
    }

    public ICollection GetFieldSnapIns(String strPurpose, String strDefClassName, String strBusObName,
                                            String strRelationship, String strFieldName, ICollection collAnnotations,
                                            int fldCategory, Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = GetFieldContextPackageDefs(strPurpose, strBusObName, strRelationship,
                                                                strFieldName, collAnnotations, fldCategory);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        return collDefs;
    }

    /**
     * Linear case-insensitive scan of registered modules by simple assembly name; returns null
     * when none matches.
     */
    protected ModuleInfo GetModuleForAssembly(String strAssembly)
    {
        for (IEnumerator enumModules = m_htModules.get_Coll().get_Values().GetEnumerator(); enumModules.MoveNext(); )
        {
            // Grab the module definition
            ModuleInfo mi = (ModuleInfo)enumModules.get_Current();
            if (StringStaticWrapper.Compare(mi.get_SimpleAssemblyName(), strAssembly, true) == 0)
                return mi;
        }

        return null;
    }

    public ICollection GetOtherContextPackageDefs(String strPurpose, String strItem)
    {
        ArrayList alContextPackages = new ArrayList();

        // Retrieve some information
        ContextPackageSet cps = GetContextPackageSet(BuildContextPackageSetKey("Other", strItem));

        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();

                cpd.AddContextPackagesToList(alContextPackages, "Other", strPurpose, strItem);
            }
        }

        return alContextPackages;
    }

    public ICollection GetOtherSnapIns(String strPurpose, String strDefClassName, String strItem,
        Boolean bCheckDb, Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = GetOtherContextPackageDefs(strPurpose, strItem);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        // Add objects from the database if we are told to
        if (bCheckDb)
        {
            IDefinition snapIn = GetDatabaseSnapIn("Other", strItem, strDefClassName);
            if (snapIn != null)
            {
                ((ArrayList)collDefs).Add(snapIn);
            }
        }

        return collDefs;
    }

    /**
     * Always returns a new ArrayList, which the snap-in callers cast to and extend.
     */
    protected ICollection GetRealDefsFromContextPackages(ICollection collContextPackageDefs, String strDefClassName,
                                                                    Boolean bSecondCall)
    {
        ArrayList alRealDefs = new ArrayList();

        // Been any context package definitions specified?
        if (collContextPackageDefs != null)
        {
            for (IEnumerator enumCPDs = collContextPackageDefs.GetEnumerator(); enumCPDs.MoveNext(); )
            {
                // Grab our context package definition and carry on
                ContextPackageDef cpd = (ContextPackageDef)enumCPDs.get_Current();
                // A package def that is not a SimpleContextPackageDef is skipped.
                SimpleContextPackageDef scpd = cpd instanceof SimpleContextPackageDef ? (SimpleContextPackageDef)cpd : null;
                if (scpd != null)
                {
                    try
                    {
                        // Get the service definition
                        IDefinition def = null;
                        // An empty owner means the definition is looked up with the owner resolved
                        // automatically; otherwise the stored owner is passed explicitly.
                        if (scpd.get_DefScopeOwner().length() == 0)
                        {
                            def = get_Adr().GetDefinitionAutoOwner(scpd.get_DefScope(), "", strDefClassName,
                                                                scpd.get_DefName(), false);
                        }
                        else
                        {
                            def = get_Adr().GetDefinition(scpd.get_DefScope(), scpd.get_DefScopeOwner(), "", strDefClassName,
                                                                scpd.get_DefName(), false);
                        }

                        // A missing definition is an error unless this is the second call
                        if (def == null)
                        {
                            // The NullReferenceException is caught just below and rewrapped with
                            // the definition type, scope and name; on a second call the missing
                            // definition is skipped instead.
                            if (!bSecondCall)
                                throw new NullReferenceException();
                            continue;
                        }

                        // We grabbed the def, so check our role to see if it uses this module def and
                        // if so, add it in
                        String strPackageName = ((DefinitionObject)def).get_Package();
                        // A package such as "Mod.Sub" gives module name "Mod"; a package with no
                        // dot leaves the module name empty, so only an exact package match can
                        // admit it.
                        String[] strPartsArray = strPackageName.split("\\.");
                        String strModuleName = "";

                        if (strPartsArray.length > 1)
                            strModuleName = strPartsArray[0];

                        boolean bValid = true;
                        RoleManager rm = new RoleManager();
                        // Without a current role the list stays empty, so every definition is
                        // admitted.
                        RoleDef role = rm.GetCurrentRole();
                        ArrayList alExtensionModules = new ArrayList();
                        if (role != null)
                            alExtensionModules = role.get_ExtensionModules();
             
                        // An empty package or a role listing no extension modules admits every
                        // definition; otherwise the role must list either the full package or its
                        // first segment.
                        if (!strPackageName.isEmpty() && alExtensionModules.get_Count() != 0)
                        {
                            if (!alExtensionModules.Contains(strPackageName))
                            {
                                if (!alExtensionModules.Contains(strModuleName))
                                    bValid = false;
                            }
                        }
                        if (bValid)
                            alRealDefs.Add(def);
                    }
                    catch (system.Exception ex)
                    {
                        // Should we slide right past this (i.e. this was the second 
                        // time through this and we want to make sure the rest of our modules operate) or 
                        // should we throw!
                        if (!bSecondCall)
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.Append(Res.get_Default().GetString("SystemExtensionService.FailedToReadModuleDef"));
                            sb.AppendFormat(Res.get_Default().GetString("SystemExtensionService.DefinitionType"),
                                            strDefClassName);
                            sb.AppendFormat(Res.get_Default().GetString("SystemExtensionService.Scope"),
                                            XmlScope.CategoryToXmlCategory(scpd.get_DefScope()), scpd.get_DefScopeOwner());
                            sb.AppendFormat(Res.get_Default().GetString("SystemExtensionService.DefinitionName"),
                                            scpd.get_DefName());

                            throw new SiteviewException(sb.toString(),
                                            "SystemExtensionService.GetRealDefsFromContextPackage", ex);
                        }
                    }
                }
            }
        }

        return alRealDefs;
    }

    public Object GetRelatedBusinessObjectCodeExtension(String strPurpose, String strBusObName, 
                                                        String strRelationship, String strName)
    {
        ICollection collExtensions = 
                    ListRelatedBusinessObjectCodeExtensions(strPurpose, strBusObName, strRelationship);
        CodeExtensionContextPackageDef ce = FindCodeExtension(collExtensions, strPurpose, strName);

        if (ce == null)
        {
            throw new ArgumentException(StringUtils.SetToken(
                StringUtils.SetToken(Res.get_Default().GetString("SystemExtensionService.CouldNotRetrieveCodeExtension"),
                                                                    "NAME", strName), "PURPOSE", strPurpose),
                                                "SystemExtensionService.GetRelatedBusinessObjectCodeExtension");
        }

        return GetCodeExtension(ce, strPurpose, strBusObName, strRelationship);
    }

    public ICollection GetRelatedBusinessObjectContextPackageDefs(String strPurpose, String strBusObName,
                                                                    String strRelationship)
    {
        ArrayList alContextPackages = new ArrayList();

        // Retrieve some information
        ContextPackageSet cps = GetContextPackageSet(BuildContextPackageSetKey("RelatedBusOb", strBusObName));

        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();

                // Add the related BO targets to our collection to return
                cpd.AddRelatedContextPackagesToList(alContextPackages, strPurpose, strBusObName, 
                                                                                strRelationship);
            }
        }

        return alContextPackages;
    }

    public ICollection GetRelatedBusinessObjectSnapIns(String strPurpose, String strDefClassName, 
                                             String strBusObName, String strRelationship, Boolean bCheckDb,
                                                Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = 
            GetRelatedBusinessObjectContextPackageDefs(strPurpose, strBusObName, strRelationship);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        // Add objects from the database if we are told to
        if (bCheckDb)
        {
            IDefinition snapIn = GetDatabaseSnapIn("RelatedBusOb", strBusObName, strDefClassName);
            if (snapIn != null)
            {
                ((ArrayList)collDefs).Add(snapIn);
            }
        }

        return collDefs;
    }

    /**
     * Expands each role package set as it is read; null entries are skipped.
     */
    public ICollection GetRolePackageDefs()
    {
        ArrayList alRolePackages = new ArrayList();
        // Enumerated under the SyncRoot lock, as the add paths are.
        synchronized (m_htRolePackageSets.get_SyncRoot())
        {
            for (IEnumerator enumerator = m_htRolePackageSets.get_Keys().GetEnumerator(); enumerator.MoveNext(); )
            {
                String key = (String)enumerator.get_Current();
                RolePackageSet rolePackageSet = (RolePackageSet)m_htRolePackageSets.get_Item(key);
                if (rolePackageSet == null)
                    continue;
                alRolePackages.AddRange(rolePackageSet.get_RolePackages());
            }
        }

        return alRolePackages;
    }

	protected RolePackageSet GetRolePackageSet(String strKey, Boolean bCreate, Boolean bLock)
	{
		RolePackageSet rps = null;

		// Lock if we have to
		if (bLock)
			Monitor.Enter(m_htRolePackageSets.get_SyncRoot());

		try 
		{
			rps = (RolePackageSet)m_htRolePackageSets.get_Item(strKey);

			// Should we create it if it's not there?
			if ((bCreate) && (rps == null))
			{
				// Make a new one and stick it in there
				rps = new RolePackageSet(m_adr, strKey);
				m_htRolePackageSets.set_Item(strKey, rps);
			}
		} 
		finally
		{
			// Clean up our lock if we took it out
			if (bLock)
				Monitor.Exit(m_htRolePackageSets.get_SyncRoot());
		}
			
		return rps;
	}

    public ICollection GetTargetContextPackageDefs(String strPurpose, String strTarget)
    {
        ArrayList alContextPackages = new ArrayList();

        // Retrieve some information
        ContextPackageSet cps = GetContextPackageSet(BuildContextPackageSetKey("Target", strTarget));

        if (cps != null)
        {
            // Loop over all ResourceInfo objects
            for (IEnumerator enumRIs = cps.get_ContextPackages().GetEnumerator(); enumRIs.MoveNext(); )
            {
                // Grab our resource info
                SysExtensionDef cpd = (SysExtensionDef)enumRIs.get_Current();
                cpd.AddContextPackagesToList(alContextPackages, "Target", strPurpose, strTarget);
            }
        }

        return alContextPackages;
    }

    public ICollection GetTargetSnapIns(String strPurpose, String strDefClassName, String strTarget,
                                            Boolean bCheckDb, Boolean bSecondCall)
    {
        // Get our context package definitions
        ICollection collCpds = GetTargetContextPackageDefs(strPurpose, strTarget);
        ICollection collDefs = GetRealDefsFromContextPackages(collCpds, strDefClassName, bSecondCall);

        // Add objects from the database if we are told to
        if (bCheckDb)
        {
            IDefinition snapIn = GetDatabaseSnapIn("Target", strTarget, strDefClassName);
            if (snapIn != null)
            {
                ((ArrayList)collDefs).Add(snapIn);
            }
        }

        return collDefs;
    }

    public ICollection ListBusinessObjectCodeExtensions(String strPurpose, String strBusObName)
    {
        ICollection collCodeExtensions = GetBusinessObjectContextPackageDefs("CodeExtension", strBusObName);
        return FilterCodeExtensionsBasedOnPurpose(collCodeExtensions, strPurpose);
    }

    public ICollection ListCoreCodeExtensions(String strPurpose)
    {
        ICollection collCodeExtensions = GetCoreContextPackageDefs("CodeExtension");
        return FilterCodeExtensionsBasedOnPurpose(collCodeExtensions, strPurpose);
    }

    public ICollection ListCoreCommandHandlers()
    {
        return GetCoreContextPackageDefs("CommandHandler");
    }

    /**
     * The purpose argument is not used; every display target extension for the BO is returned.
     */
    public ICollection ListDisplayTargetExtensions(String strPurpose, String strBusObName,
                                                                String strRelationship)
    {
        return GetRelatedBusinessObjectContextPackageDefs("DisplayTargetExtension", strBusObName, 
                                                                                strRelationship);
    }

    public ICollection ListRelatedBusinessObjectCodeExtensions(String strPurpose, String strBusObName,
                                                                    String strRelationship)
    {
        ICollection collCodeExtensions = 
            GetRelatedBusinessObjectContextPackageDefs("CodeExtension", strBusObName, strRelationship);
        return FilterCodeExtensionsBasedOnPurpose(collCodeExtensions, strPurpose);
    }

    public ICollection ListRelatedBusinessObjectDisplayTargetExtensions(String strPurpose, String strBusObName,
                                                                    String strRelationship)
    {
        ICollection collCodeExtensions = 
            GetRelatedBusinessObjectContextPackageDefs("DisplayTargetExtension", strBusObName, strRelationship);
        return FilterCodeExtensionsBasedOnPurpose(collCodeExtensions, strPurpose);
    }

    //
    // IModuleService implementation
    //
    /// <summary>
    /// This method registers a module with this service.
    /// </summary>
    /// <param name="mi">The ModuleInfo object associated with this module.</param>
    public void RegisterModule(ModuleInfo mi)
    {
        // Keep track of this module
        m_htModules.set(mi.get_KeyName(), mi);

        // Pull any context packages in...
        RetrieveContextPackagesFromModule(mi);

        // Pull any RolePackages in...
        RetrieveRolePackagesFromModule(mi);
    }

    /// <summary>
    /// This is an overloadable method that remove references to the supplied
    /// ModuleInfo instance.
    /// </summary>
    /// <param name="mi">The ModuleInfo instance to remove.</param>
    protected void RemoveModuleReferences(ModuleInfo mi)
    {
        // Lock the hashtable
        synchronized (m_htContextPackageSets.get_SyncRoot())
        {
            // Loop over all ResourceInfo objects we might support
            for (IEnumerator enumRIs = mi.GetResourceInfoList("Defs", "SysExtensionDef").GetEnumerator(); 
                                                                    enumRIs.MoveNext();)
            {
                // Grab our resource info, translate to the correct key and remove it if we are supporting it
                ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
                String strKey = BuildPackageSetKeyFromResourceName(ri.get_PrimaryName());

                // Grab our context package set (don't have it create if not found) and remove this resource
                // info from the set
                ContextPackageSet cps = GetContextPackageSet(strKey, false, false);
                if (cps != null)
                    cps.RemoveResourceInfo(ri);
            }
        }

        // And the same for the role packages that came from this module
        synchronized (m_htRolePackageSets.get_SyncRoot())
        {
            for (IEnumerator enumRIs = mi.GetResourceInfoList("Defs", "RolePackageDef").GetEnumerator(); enumRIs.MoveNext();)
            {
                ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
                RolePackageSet rps = GetRolePackageSet(BuildPackageSetKeyFromResourceName(ri.get_PrimaryName()), false, false);
                if (rps != null)
                    rps.RemoveResourceInfo(ri);
            }
        }
    }

    /// <summary>
    /// This overloadable method pulls context packages from the module supplied.
    /// </summary>
    /// <param name="mi">The ModuleInfo object that is supplying the module.</param>
    protected void RetrieveContextPackagesFromModule(ModuleInfo mi)
    {
        // Lock the hashtable so we can pull our items out carefully
        synchronized (m_htContextPackageSets.get_SyncRoot())
        {
            // Are we a valid extension module assembly?
            if (LicenseUtils.IsValidExtensionModule(mi.get_Assembly()))
            {
                // Loop over all ResourceInfo objects we might support
                for (IEnumerator enumRIs = mi.GetResourceInfoList("Defs", "SysExtensionDef").GetEnumerator(); 
                                                                        enumRIs.MoveNext();)
                {
                    // Grab the translated key for the resource info object stick it in
                    ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
                    String strKey = BuildPackageSetKeyFromResourceName(ri.get_PrimaryName());

                    // Grab our context package set (have it create if not found) and add this resource
                    // info to the set
                    ContextPackageSet cps = GetContextPackageSet(strKey, true, false);
                    cps.AddResourceInfo(ri);
                }
            }
        }
    }

    /// <summary>
    /// This overloadable method extracts any RolePackageDef objects associated with
    /// the supplied module.
    /// </summary>
    /// <param name="mi">The ModuleInfo instance we are checking for RolePackageDef content.</param>
    public void RetrieveRolePackagesFromModule(ModuleInfo mi)
    {
        // Lock the hashtables so we can pull our items out carefully
        synchronized (m_htRolePackageSets.get_SyncRoot())
        {
            // Are we a valid extension module assembly?
            if (LicenseUtils.IsValidExtensionModule(mi.get_Assembly()))
            {
                // Loop over all ResourceInfo objects we might support
                for (IEnumerator enumRIs = mi.GetResourceInfoList("Defs", "RolePackageDef").GetEnumerator(); 
                                                                        enumRIs.MoveNext();)
                {
                    // Grab the translated key for the resource info object stick it in
                    ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
                    String strKey = BuildPackageSetKeyFromResourceName(ri.get_PrimaryName());

                    // Grab our role set (have it create if not found) and add this resource
                    // info to the set
                    RolePackageSet rps = GetRolePackageSet(strKey, true, false);
                    rps.AddResourceInfo(ri);
                }
            }
        }
    }

    /// <summary>
    /// This method unregisters the supplied module and removes its context and role
    /// package references.
    /// </summary>
    /// <param name="mi">The ModuleInfo instance to unregister.</param>
    public void UnregisterModule(ModuleInfo mi)
    {
        // Remove this module from our hashtable
        m_htModules.SafeRemove(mi.get_KeyName());

        // Get rid of any context and role package references that came from this module
        RemoveModuleReferences(mi);
    }

    // Properties
    protected IAdr get_Adr()
    {
        return m_adr;
    }

    //
	// This sub-class holds context packages and can derive & populate itself as needed.
	//
    protected class ContextPackageSet
	{
		// Holds on to the context packages associated with this category & key
		private ArrayList m_aContextPackages;
		private IAdr m_adr;
		private Boolean m_bExpanded = false;
		private ArrayList m_ResourceInfoList = new ArrayList();
		private String m_strKey = "";

		// Public constructor
		public ContextPackageSet (IAdr adr, String strKey)
		{
			m_adr = adr;
			m_strKey = strKey;
		}
			
		public synchronized void AddResourceInfo(ResourceInfo ri)
		{
			// If not already there, add live mapping to collection
			if (!m_ResourceInfoList.Contains(ri))
				m_ResourceInfoList.Add(ri);

			// We need to be re-populated next time we are asked
			m_bExpanded = false;
		}

		/**
		 * Double-checked: the flag is tested without the lock, then again under it so only one
		 * thread reloads.
		 */
		public void Expand()
		{
			// Are we in need of some expansion?
			if (!m_bExpanded)
			{
				// Grab the repository we load our definitions from
				ApplicationDefinitionRepository adr = (ApplicationDefinitionRepository)m_adr;

				synchronized (this)
				{
					// Are we still in need of expansion?
					if (!m_bExpanded)
					{
						// Collect the objects here then set in one operation so we don't
						// impact others that might try to grab this if we are a while populating
						// this collection
						ArrayList alRIs = new ArrayList();

						// Loop over each resource info object, extracting the objects
						for (IEnumerator enumRIs = m_ResourceInfoList.GetEnumerator(); enumRIs.MoveNext();)
						{
							// Grab the resource info and see if there's a module where we 
							// can grab our definition out of
							ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
							IDefinition defContextPackage = adr.GetInternalDefinition("SysExtensionDef", ri);
							
							// If we grabbed a definition, add it to our collection
							if (defContextPackage != null)
								alRIs.Add(defContextPackage);
						}

						// Stick our ArrayList collection in place and set our boolean to
						// true while still holding our lock 
						m_aContextPackages = alRIs;
						m_bExpanded = true;
					}
				}
			}

			return;
		}

		public synchronized void RemoveResourceInfo(ResourceInfo ri)
		{
			// Remove if present
			m_ResourceInfoList.Remove(ri);

			// We need to be re-populated next time we are asked
			m_bExpanded = false;

			return;
		}

		// Public expandable properties
		public ICollection get_ContextPackages()
		{
			// Make sure we are populated with objects
			Expand();

			// Never null after Expand, since expansion always assigns a list, possibly empty.
			return m_aContextPackages;
		}

		public Boolean get_Expanded()
		{
			return m_bExpanded;
		}
	}
		
	/**
	 * Same lazy-loading scheme as ContextPackageSet, but for RolePackageDef definitions.
	 */
	protected class RolePackageSet
	{
		private IAdr m_adr;
		private ArrayList m_aRolePackages;
		private Boolean m_bExpanded = false;
		private ArrayList m_ResourceInfoList = new ArrayList();
		private String m_strKey = "";

		// Public constructor
		public RolePackageSet (IAdr adr, String strKey)
		{
			m_adr = adr;
			m_strKey = strKey;
		}
			
		public synchronized void AddResourceInfo(ResourceInfo ri)
		{
			// If not already there, add live mapping to collection
			if (!m_ResourceInfoList.Contains(ri))
				m_ResourceInfoList.Add(ri);

			// We need to be re-populated next time we are asked
			m_bExpanded = false;
		}

		/**
		 * Double-checked like ContextPackageSet.Expand; the flag is retested under the lock.
		 */
		public void Expand()
		{
			// Are we in need of some expansion?
			if (!m_bExpanded)
			{
				// Grab the repository we load our definitions from
				ApplicationDefinitionRepository adr = (ApplicationDefinitionRepository)m_adr;

				synchronized (this)
				{
					// Are we still in need of expansion?
					if (!m_bExpanded)
					{
						// Collect the objects here then set in one operation so we don't
						// impact others that might try to grab this if we are a while populating
						// this collection
						ArrayList alRIs = new ArrayList();

						// Loop over each resource info object, extracting the objects
						for (IEnumerator enumRIs = m_ResourceInfoList.GetEnumerator(); enumRIs.MoveNext();)
						{
							// Grab the resource info and see if there's a module where we 
							// can grab our definition out of
							ResourceInfo ri = (ResourceInfo)enumRIs.get_Current();
							IDefinition defRolePackage = adr.GetInternalDefinition("RolePackageDef", ri);
							
							// If we grabbed a definition, add it to our collection
							if (defRolePackage != null)
								alRIs.Add(defRolePackage);
						}

						// Stick our ArrayList collection in place and set our boolean to
						// true while still holding our lock 
						m_aRolePackages = alRIs;
						m_bExpanded = true;
					}
				}
			}

			return;
		}

		public synchronized void RemoveResourceInfo(ResourceInfo ri)
		{
			// Remove if present
			m_ResourceInfoList.Remove(ri);

			// We need to be re-populated next time we are asked
			m_bExpanded = false;

			return;
		}

		public Boolean get_Expanded()
		{
			return m_bExpanded;
		}

		public ICollection get_RolePackages()
		{
			Expand();

			return m_aRolePackages;
		}
	}
}
