/*
 * Exercises ModuleManager over a Sales.Module folder built in a temporary folder, with one
 * ResourceService registered first so each test can check both the manager's lists and what the
 * service was told. Saving is checked through the in-memory settings, which a second manager built
 * over the same instance reads back.
 */
package Siteview.Services;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Siteview.IModule;
import Siteview.ModuleInfo;
import Siteview.SiteviewException;

public class ModuleManagerTest
{
    /**
     * Copied into Sales.Module in setUp, so GetModuleSnapin can return an instance of it.
     */
    public static class SalesSnapin implements IModule
    {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestModules.Settings settings = new TestModules.Settings();
    private ModuleManager manager;
    private ResourceService resources = new ResourceService();

    @Before
    public void setUp() throws Exception
    {
        File folder = tmp.getRoot();
        TestModules.Write(folder, "Sales.Module/MESSAGE/Orders.resx", TestModules.Resx());
        TestModules.CopyClass(SalesSnapin.class, new File(folder, "Sales.Module"));
        TestModules.Use(folder);
        manager = new ModuleManager(settings, TestModules.SECURITY);
        // Registered before any module, so it hears of each registration as it happens.
        manager.RegisterModuleService(resources);
    }

    private String Names(ModuleManager mm)
    {
        StringBuilder sb = new StringBuilder();
        // Each name is followed by a semicolon, so no modules gives the empty string.
        for (Object mi : TestModules.List(mm.get_RegisteredModules()))
            sb.append(((ModuleInfo) mi).get_Name()).append(';');
        return sb.toString();
    }

    @Test
    public void RegisterModuleTellsServicesPersistsAndReloads()
    {
        // The assembly is named in lower case, yet the Sales.Module folder is still found.
        manager.RegisterModule("Sales", "sales.module");

        assertNotNull(resources.GetModuleAssembly("Sales"));
        assertEquals("Sales;", Names(manager));
        assertTrue(settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls").contains("Name=\"Sales\""));
        ModuleManager reloaded = new ModuleManager(settings, TestModules.SECURITY);
        // The saved module is known before it is listed, so it is neither added nor saved twice.
        reloaded.RegisterModule("Sales", "Sales.Module");
        assertEquals("Sales;", Names(reloaded));
        // split leaves one more part than there are occurrences, so one saved entry gives 2 - 1 =
        // 1.
        assertEquals(1, settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls").split("Name=").length - 1);
    }

    @Test
    public void RegisterModuleRefusesMissingAssemblyAndDuplicates()
    {
        try
        {
            manager.RegisterModule("Ghost", "Ghost.Module");
            fail();
        }
        catch (SiteviewException e)
        {
            assertEquals("The module Ghost could not be loaded.", e.getMessage());
        }
        // The refused module is kept in the failed list.
        assertEquals("Ghost", ((ModuleInfo) TestModules.List(manager.get_FailedModules()).get(0)).get_Name());

        manager.RegisterModule("Sales", "Sales.Module");
        // Same assembly with a version part added; it is refused as a duplicate without an
        // exception.
        manager.RegisterModule("Sales2", "Sales.Module, Version=2.0");
        manager.RegisterModule("SALES", "Other.Module");
        assertEquals("Sales;", Names(manager));
        // True though x names nothing: the assembly matches once case and the part after the comma
        // are ignored.
        assertTrue(manager.IsRegisteredModule("x", "SALES.MODULE, Culture=neutral"));
    }

    @Test
    public void UnregisterModuleDropsModuleAndSettingButInstantFormKeepsSetting()
    {
        manager.RegisterModule("Sales", "Sales.Module");
        manager.UnregisterInstantModule("Sales");
        assertNull(resources.GetModuleAssembly("Sales"));
        assertEquals("", Names(manager));
        assertTrue(settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls").contains("Sales"));

        ModuleManager reloaded = new ModuleManager(settings, TestModules.SECURITY);
        // The reloaded manager has not listed Sales, yet the lower-case name still removes the
        // saved entry.
        reloaded.UnregisterModule("sales");
        assertEquals("", Names(reloaded));
        assertFalse(settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls").contains("Sales"));

        manager.RegisterInstantModule("Sales", "Sales.Module");
        // The instant form writes nothing, so the empty list left by the unregister above remains.
        assertEquals("<Modules/>", settings.GetSettingAsString("Siteview.SystemStartUp.RegisteredDlls"));
    }

    @Test
    public void SetConnectedRegistersMainModuleAndTellsEveryService()
    {
        manager.RegisterModule("Sales", "Sales.Module");
        ResourceService late = new ResourceService();
        // The service registered after this call is still told of Sales and of the main module
        // Siteview.
        manager.SetConnected();
        manager.RegisterModuleService(late);

        assertEquals("Sales;Siteview;", Names(manager));
        assertNotNull(resources.GetModuleAssembly("Siteview"));
        assertNotNull(late.GetModuleAssembly("Sales"));
        assertNotNull(late.GetModuleAssembly("siteview"));
        assertTrue(manager.IsSystemModuleName("BRANDING"));
        assertFalse(manager.IsSystemModuleName("Sales"));
        assertTrue(manager.IsSystemAssembly("Siteview.Module.Main, Version=1.0"));
        assertFalse(manager.IsSystemAssembly("Sales.Module"));
        assertEquals("Siteview", manager.GetModuleInfoFromAssemblyName("siteview.module.main").get_Name());
        assertTrue(manager.GetModuleSnapin("sales") instanceof SalesSnapin);
        // The main module has no snap-in here, and an unknown name gives null rather than an
        // exception.
        assertNull(manager.GetModuleSnapin("Siteview"));
        assertNull(manager.GetModuleInfo("Nothing"));
    }
}
