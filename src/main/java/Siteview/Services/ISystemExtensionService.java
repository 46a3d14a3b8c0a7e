/*
 * Declares the lookups of system extensions, each narrowed by a purpose and by where it applies:
 * the core, a business object, a related object reached through a relationship, a field, a target
 * or another named item. Context packages and snap-ins can be asked for at each of these levels,
 * and code extensions at the core, business object and related object levels. Role packages are
 * gathered from a module.
 */
package Siteview.Services;

import Siteview.CodeExtensionContextPackageDef;
import Siteview.ModuleInfo;

import system.Collections.ICollection;

/**
 * The system extension service: context packages, snap-ins, code extensions and role packages
 * that the modules and the definition repository offer.
 */
public interface ISystemExtensionService
{
    Object GetBusinessObjectCodeExtension(String strPurpose, String strBusObName, String strName);

    ICollection GetBusinessObjectContextPackageDefs(String strPurpose, String strBusObName);

    /**
     * The snap-in lookups also carry strDefClassName and bSecondCall, and all but the field
     * variant carry bCheckDb.
     */
    ICollection GetBusinessObjectSnapIns(String strPurpose, String strDefClassName, String strBusObName, Boolean bCheckDb, Boolean bSecondCall);

    /**
     * Takes a code extension package directly instead of a name to search for.
     */
    Object GetCodeExtension(CodeExtensionContextPackageDef ce, String strPurpose, String strBusObName, String strRelationship);

    Object GetCoreCodeExtension(String strPurpose, String strName);

    ICollection GetCoreContextPackageDefs(String strPurpose);

    ICollection GetCoreSnapIns(String strPurpose, String strDefClassName, Boolean bCheckDb, Boolean bSecondCall);

    /**
     * The annotations and field category are the same filters that
     * SysExtensionDef.AddFieldContextPackagesToList hands to IsForField.
     */
    ICollection GetFieldContextPackageDefs(String strPurpose, String strBusObName, String strRelationship, String strFieldName, ICollection collAnnotations, int fldCategory);

    ICollection GetFieldSnapIns(String strPurpose, String strDefClassName, String strBusObName, String strRelationship, String strFieldName, ICollection collAnnotations, int fldCategory, Boolean bSecondCall);

    ICollection GetOtherContextPackageDefs(String strPurpose, String strItem);

    ICollection GetOtherSnapIns(String strPurpose, String strDefClassName, String strItem, Boolean bCheckDb, Boolean bSecondCall);

    Object GetRelatedBusinessObjectCodeExtension(String strPurpose, String strBusObName, String strRelationship, String strName);

    ICollection GetRelatedBusinessObjectContextPackageDefs(String strPurpose, String strBusObName, String strRelationship);

    ICollection GetRelatedBusinessObjectSnapIns(String strPurpose, String strDefClassName, String strBusObName, String strRelationship, Boolean bCheckDb, Boolean bSecondCall);

    ICollection GetRolePackageDefs();

    ICollection GetTargetContextPackageDefs(String strPurpose, String strTarget);

    ICollection GetTargetSnapIns(String strPurpose, String strDefClassName, String strTarget, Boolean bCheckDb, Boolean bSecondCall);

    /**
     * The List methods take the same purpose and scope arguments as the Get methods but have no
     * name, so they do not pick out one extension.
     */
    ICollection ListBusinessObjectCodeExtensions(String strPurpose, String strBusObName);

    ICollection ListCoreCodeExtensions(String strPurpose);

    ICollection ListCoreCommandHandlers();

    ICollection ListDisplayTargetExtensions(String strPurpose, String strBusObName, String strRelationship);

    ICollection ListRelatedBusinessObjectCodeExtensions(String strPurpose, String strBusObName, String strRelationship);

    ICollection ListRelatedBusinessObjectDisplayTargetExtensions(String strPurpose, String strBusObName, String strRelationship);

    void RetrieveRolePackagesFromModule(ModuleInfo mi);
}
