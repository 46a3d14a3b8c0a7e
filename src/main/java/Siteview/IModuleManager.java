/*
 * Declares how modules are registered and unregistered, looked up by name or assembly, and checked
 * against system modules, and how module services are attached and removed. The instant-module
 * registration comes in two forms, one taking an Assembly object and one an assembly name.
 */
package Siteview;

import system.Collections.ICollection;
import system.Reflection.Assembly;

/**
 * Holds the modules of the application and the services that are told of them.
 */
public interface IModuleManager
{
    ModuleInfo GetModuleInfo(String strName);

    ModuleInfo GetModuleInfoFromAssemblyName(String strAssembly);

    IModule GetModuleSnapin(String strName);

    Boolean IsRegisteredModule(String strName, String strAssembly);

    Boolean IsSystemAssembly(String strAssembly);

    Boolean IsSystemModuleName(String strName);

    void RegisterInstantModule(String strName, Assembly assembly);

    void RegisterInstantModule(String strName, String strAssembly);

    void RegisterModule(String strName, String strAssembly);

    void RegisterModuleService(IModuleService ms);

    void SetConnected();

    void UnregisterInstantModule(String strName);

    void UnregisterModule(String strName);

    void UnregisterModuleService(IModuleService ms);

    ICollection get_FailedModules();

    ICollection get_RegisteredModules();
}
