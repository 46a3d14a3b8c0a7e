/*
 * Checks how ResourceService finds resources of the modules a ModuleManager told it of: Art.Module
 * with satellite folders for de-DE and de, and Pics.Module registered under the dotted name
 * My.Pics. The default locale is Germany during each test and restored after, since the lookup
 * follows it and the setting is global to the JVM.
 */
package Siteview.Services;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import system.IO.Stream;

public class ResourceServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResourceService resources = new ResourceService();
    private Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception
    {
        File folder = tmp.getRoot();
        TestModules.Write(folder, "Art.Module/Images/Logo.png", "main logo");
        TestModules.Write(folder, "Art.Module/Images/Parent.png", "main parent");
        TestModules.Write(folder, "Art.Module/Images/Only.gif", "main only");
        TestModules.Write(folder, "Art.Module/MESSAGE/Texts.resx", TestModules.Resx());
        // Logo exists for de-DE and de, Parent only for de, and Only.gif in neither, so each
        // fallback step is used once.
        TestModules.Write(folder, "de-DE/Art.Module.resources/Images/Logo.png", "de-DE logo");
        TestModules.Write(folder, "de/Art.Module.resources/Images/Logo.png", "de logo");
        TestModules.Write(folder, "de/Art.Module.resources/Images/Parent.png", "de parent");
        TestModules.Write(folder, "Pics.Module/Images/Pic.png", "dotted pic");
        TestModules.Use(folder);
        Locale.setDefault(Locale.GERMANY);
        ModuleManager manager = new ModuleManager(new TestModules.Settings(), TestModules.SECURITY);
        manager.RegisterModuleService(resources);
        manager.RegisterModule("Art", "art.module");
        manager.RegisterModule("My.Pics", "Pics.Module");
    }

    @After
    public void tearDown()
    {
        Locale.setDefault(locale);
    }

    private static String Read(Stream stream) throws Exception
    {
        // Null passes through so a missing resource can be asserted as null.
        return (stream == null) ? null : new String(stream.readAllBytes());
    }

    @Test
    public void ListsImagesAndGivesTheModuleAssembly()
    {
        // Listed in name order, with Only.gif before Parent.png though it was written later; the
        // resx and satellite files are not listed.
        assertEquals(Arrays.asList("[IMAGE]Art#Art.Module.Images.Logo.png", "[IMAGE]Art#Art.Module.Images.Only.gif",
            "[IMAGE]Art#Art.Module.Images.Parent.png", "[IMAGE]My.Pics#Pics.Module.Images.Pic.png"), TestModules.List(resources.GetListOfImages()));
        // The module name is trimmed and matched without regard to case.
        assertEquals("Art.Module", resources.GetModuleAssembly(" art ").get_FullName());
        assertNull(resources.GetModuleAssembly("None"));
    }

    @Test
    public void ResourceStreamsComeFromSatelliteThenParentThenModule() throws Exception
    {
        assertEquals("de-DE logo", Read(resources.GetResourceStreamFromModule("Art", "Images.Logo.png")));
        assertEquals("de parent", Read(resources.GetResourceStreamFromModule("Art", "Images.Parent.png")));
        assertEquals("main only", Read(resources.GetResourceStreamFromModule("Art", "images.ONLY.GIF")));
        // Without a module argument, the module is taken from the head of the resource name.
        assertEquals("main only", Read(resources.GetResourceStreamFromModule("Art.Images.Only.gif")));
        // An unknown module argument falls back to the module named at the head of the resource
        // name.
        assertEquals("main only", Read(resources.GetResourceStreamFromModule("Unknown", "art.Images.Only.gif")));
        // A module whose name holds a dot is stripped whole from the resource name.
        assertEquals("dotted pic", Read(resources.GetResourceStreamFromModule("My.Pics.Images.Pic.png")));
        assertNull(resources.GetResourceStreamFromModule("Art", "Images.None.png"));
    }
}
