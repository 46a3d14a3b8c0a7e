package Siteview.Services;

import Siteview.IModuleService;

import system.Collections.ICollection;
import system.IO.Stream;
import system.Reflection.Assembly;

/**
This is a service that provides access to resources of all modules' assemblies.
*/
public abstract interface IResourceService extends IModuleService
{
    /**
    Get a list of all icons, images and cursors of the module.
    */
    ICollection GetListOfImages();

    /**
    Get the assembly of a specific module.
    @param moduleName Name of the module.
    */
    Assembly GetModuleAssembly(String moduleName);

    /**
    Get the resource stream of a specific module.
    @param resourceName Fully qualified name of the resource to load.
    */
    Stream GetResourceStreamFromModule(String resourceName);

    /**
    Get the resource stream of a specific module.
    @param moduleName Name of the module.
    @param resourceName Fully qualified name of the resource to load.
    */
    Stream GetResourceStreamFromModule(String moduleName, String resourceName);
}
