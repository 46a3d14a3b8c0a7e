package Siteview;

/**
 * A service that the module manager tells of every module that is added or removed.
 */
public interface IModuleService
{
    /**
     * The manager calls this for each module it adds, and UnregisterModule for each one it
     * removes.
     */
    void RegisterModule(ModuleInfo moduleInfo);

    void UnregisterModule(ModuleInfo moduleInfo);
}
