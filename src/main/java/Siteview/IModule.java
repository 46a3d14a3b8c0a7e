package Siteview;

/**
 * A module's snap-in: ModuleInfo.GetModuleSnapin creates the first type of a module that implements it.
 */
public interface IModule
{
}
