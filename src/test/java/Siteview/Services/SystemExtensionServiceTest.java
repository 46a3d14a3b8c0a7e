/*
 * Tests SystemExtensionService over SysExtensionDef files written into Ext.Module, each named
 * <category>$<target>, from which BuildPackageSetKeyFromResourceName derives the key of the
 * context package set its packages join. The FormDefs that snap-ins point to go straight into the
 * definition repository the service reads. setUp fills the sets by hand, and the tests then read
 * packages, snap-ins and code extensions back by category, target, purpose, relationship and
 * field, filtered by the current role.
 */
package Siteview.Services;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Siteview.CodeExtensionContextPackageDef;
import Siteview.DefinitionObject;
import Siteview.IDefinition;
import Siteview.ModuleInfo;
import Siteview.ResourceInfo;
import Siteview.SimpleContextPackageDef;
import Siteview.SiteviewException;
import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.RoleDef;
import Siteview.BusinessLogic.RoleManager;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;

public class SystemExtensionServiceTest
{
    /**
     * Copied into Ext.Module so FactoryClass can name it; CreateFor joins purpose, business
     * object, relationship and name with slashes, so a test can see which arguments reached the
     * factory.
     */
    public static class Factory
    {
        public static Object Create(String strName)
        {
            return "made " + strName;
        }

        public static Object CreateFor(String strPurpose, String strBusOb, String strRelationship, String strName)
        {
            return strPurpose + "/" + strBusOb + "/" + strRelationship + "/" + strName;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApplicationDefinitionRepository adr = new ApplicationDefinitionRepository();
    private SystemExtensionService service = new SystemExtensionService(adr);
    private ModuleInfo module;

    /**
     * Leading and trailing spaces let this be pasted between other attributes; the assembly is
     * named in lower case while the folder is Ext.Module.
     */
    private static final String FACTORY = " FactoryAssembly=\"ext.module\" FactoryClass=\"" + Factory.class.getName() + "\" ";

    @Before
    public void setUp() throws Exception
    {
        File folder = tmp.getRoot();
        // Two code extensions share Validate, and Broken names a class that does not exist; of the
        // two Missing snap-ins, the first points at Core$Nothing, which has no definition.
        TestModules.Write(folder, "Ext.Module/Defs/SysExtensionDef/Core$Main.xml", "<SysExtensionDef Name=\"Core$Main\" Package=\"Ext.Pack\">"
            + "<CodeExtension Purpose=\"Validate\" Name=\"Checker\"" + FACTORY + "FactoryMethod=\"Create\"/>"
            + "<CodeExtension Purpose=\"Validate\" Name=\"Broken\" FactoryAssembly=\"Ext.Module\" FactoryClass=\"No.Such\" FactoryMethod=\"Create\"/>"
            + "<CodeExtension Purpose=\"Print\" Name=\"Printer\"" + FACTORY + "FactoryMethod=\"Create\"/>"
            + "<CommandHandler Purpose=\"Run\" Name=\"Runner\"" + FACTORY + "FactoryMethod=\"Create\"/>"
            + "<SnapIn Purpose=\"Toolbar\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Core$Tools\"/>"
            + "<SnapIn Purpose=\"Menu\" DefScope=\"1\" DefScopeOwner=\"ann\" DefName=\"Core$Mine\"/>"
            + "<SnapIn Purpose=\"Missing\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Core$Nothing\"/>"
            + "<SnapIn Purpose=\"Missing\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Core$Tools\"/></SysExtensionDef>");
        // The Cell snap-ins select a field in different ways: by field name, by annotation, and by
        // field category.
        TestModules.Write(folder, "Ext.Module/Defs/SysExtensionDef/BusObTarget$Incident.xml", "<SysExtensionDef Name=\"BusObTarget$Incident\">"
            + "<CodeExtension Purpose=\"Validate\" Name=\"Mine\"" + FACTORY + "FactoryMethod=\"CreateFor\"/>"
            + "<SnapIn Purpose=\"Form\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Incident$Form\"/>"
            + "<SnapIn Purpose=\"Cell\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Incident$Cell\" Field=\"Title\"/>"
            + "<SnapIn Purpose=\"Cell\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Incident$Money\" Annotation=\"MONEY\"/>"
            + "<SnapIn Purpose=\"Cell\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Incident$Dates\" FieldCategory=\"3\"/></SysExtensionDef>");
        // The two Form snap-ins differ only in relationship.
        TestModules.Write(folder, "Ext.Module/Defs/SysExtensionDef/RelatedBusOb$Incident.xml", "<SysExtensionDef Name=\"RelatedBusOb$Incident\">"
            + "<DisplayTargetExtension Purpose=\"Show\" Name=\"Grid\" Relationship=\"Notes\"" + FACTORY + "FactoryMethod=\"Create\"/>"
            + "<CodeExtension Purpose=\"Link\" Name=\"Linker\" Relationship=\"Notes\"" + FACTORY + "FactoryMethod=\"CreateFor\"/>"
            + "<SnapIn Purpose=\"Form\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Note$Form\" Relationship=\"Notes\"/>"
            + "<SnapIn Purpose=\"Form\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Task$Form\" Relationship=\"Tasks\"/></SysExtensionDef>");
        TestModules.Write(folder, "Ext.Module/Defs/SysExtensionDef/Target$Web.xml", "<SysExtensionDef Name=\"Target$Web\">"
            + "<SnapIn Purpose=\"Page\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Web$Page\"/></SysExtensionDef>");
        TestModules.Write(folder, "Ext.Module/Defs/SysExtensionDef/Other$Report.xml", "<SysExtensionDef Name=\"Other$Report\">"
            + "<SnapIn Purpose=\"Page\" DefScope=\"16\" DefScopeOwner=\"\" DefName=\"Report$Page\"/></SysExtensionDef>");
        TestModules.Write(folder, "Ext.Module/Defs/RolePackageDef/Core$Agents.xml", "<RolePackageDef Name=\"Agents\" Package=\"Ext.Roles\"/>");
        TestModules.CopyClass(Factory.class, new File(folder, "Ext.Module"));
        TestModules.Use(folder);
        // Core$Extra and the three names matching SysExtensionDef files are named by no snap-in.
        for (String strName : new String[] { "Core$Tools", "Core$Extra", "Incident$Form", "Incident$Cell", "Incident$Money", "Incident$Dates",
                                             "Note$Form", "Task$Form", "Web$Page", "Report$Page", "BusObTarget$Incident", "Target$Web", "Other$Report" })
            adr.AddDefinition(16, "", "", "<FormDef Name=\"" + strName + "\" Package=\"Ext.Pack\"/>");
        // Core$Mine is kept under the same scope and owner the Menu snap-in names, in the dotless
        // package Ext.
        adr.AddDefinition(1, "ann", "", "<FormDef Name=\"Core$Mine\" Package=\"Ext\"/>");

        // The licence check refuses the unsigned module, so its packages are put in the sets here.
        module = new ModuleInfo("Ext", "Ext.Module", null, true);
        module.LoadResourceInfo();
        service.RegisterModule(module);
        // Each file goes into the set keyed by its own name, created on demand by the true
        // argument.
        for (Object ri : TestModules.List(module.GetResourceInfoList("Defs", "SysExtensionDef")))
            service.GetContextPackageSet(service.BuildPackageSetKeyFromResourceName(((ResourceInfo) ri).get_PrimaryName()), true, false).AddResourceInfo((ResourceInfo) ri);
        ResourceInfo role = (ResourceInfo) TestModules.List(module.GetResourceInfoList("Defs", "RolePackageDef")).get(0);
        service.GetRolePackageSet("CORE", true, false).AddResourceInfo(role);
    }

    @After
    public void tearDown()
    {
        // The current role is static, so a role left set here would filter the next test's
        // snap-ins; with no role set, nothing is filtered.
        RoleManager.set_CurrentRole(null);
    }

    private static List<String> Names(ICollection coll)
    {
        // Code packages report their Name, simple packages the DefName they point to, and anything
        // else is read as a definition.
        return TestModules.List(coll).stream().map(o -> o instanceof CodeExtensionContextPackageDef ? ((CodeExtensionContextPackageDef) o).get_Name()
            : o instanceof SimpleContextPackageDef ? ((SimpleContextPackageDef) o).get_DefName() : ((DefinitionObject) o).get_Name()).collect(Collectors.toList());
    }

    private static ArrayList Of(String... items)
    {
        ArrayList list = new ArrayList();
        for (String item : items)
            list.Add(item);
        return list;
    }

    @Test
    public void ContextPackagesAreFoundByCategoryTargetAndPurpose()
    {
        // The category is matched without regard to case and yields every code extension whatever
        // its purpose, in file order, but not the command handler.
        assertEquals(Arrays.asList("Checker", "Broken", "Printer"), Names(service.GetCoreContextPackageDefs("codeextension")));
        assertEquals(Arrays.asList("Checker", "Broken"), Names(service.ListCoreCodeExtensions("VALIDATE")));
        assertEquals(Arrays.asList("Runner"), Names(service.ListCoreCommandHandlers()));
        // The same method, given a purpose instead of a category, finds the Toolbar snap-in.
        assertEquals(Arrays.asList("Core$Tools"), Names(service.GetCoreContextPackageDefs("Toolbar")));
        // Only the Incident file's Mine comes back; the core Validate extensions are not mixed in.
        assertEquals(Arrays.asList("Mine"), Names(service.ListBusinessObjectCodeExtensions("Validate", "Incident")));
        // Note$Form is also a Form snap-in about Incident, but it sits under a relationship, so it
        // is absent.
        assertEquals(Arrays.asList("Incident$Form"), Names(service.GetBusinessObjectContextPackageDefs("Form", "Incident")));
        // notes matches Notes without regard to case, and Task$Form, under Tasks, is left out.
        assertEquals(Arrays.asList("Note$Form"), Names(service.GetRelatedBusinessObjectContextPackageDefs("Form", "Incident", "notes")));
        // Grid's purpose is Show, yet it is returned for the purpose any, while the related form
        // below with purpose Other finds nothing.
        assertEquals(Arrays.asList("Grid"), Names(service.ListDisplayTargetExtensions("any", "Incident", "Notes")));
        assertEquals(Arrays.asList(), Names(service.ListRelatedBusinessObjectDisplayTargetExtensions("Other", "Incident", "Notes")));
        assertEquals(Arrays.asList("Linker"), Names(service.ListRelatedBusinessObjectCodeExtensions("Link", "Incident", "Notes")));
        assertEquals(Arrays.asList("Web$Page"), Names(service.GetTargetContextPackageDefs("Page", "Web")));
        assertEquals(Arrays.asList("Report$Page"), Names(service.GetOtherContextPackageDefs("Page", "Report")));
        assertEquals(Arrays.asList(), Names(service.GetOtherContextPackageDefs("Page", "Nothing")));
        // Field title (case ignored), annotation MONEY and category 3 each match one Cell snap-in,
        // so all three come back in file order.
        assertEquals(Arrays.asList("Incident$Cell", "Incident$Money", "Incident$Dates"),
            Names(service.GetFieldContextPackageDefs("Cell", "Incident", "", "title", Of("MONEY"), 3)));
        // Other matches no field name and TEXT no annotation, so only the category still selects
        // Incident$Dates.
        assertEquals(Arrays.asList("Incident$Dates"), Names(service.GetFieldContextPackageDefs("Cell", "Incident", "", "Other", Of("TEXT"), 3)));
        // An empty annotation matches no package that names none.
        assertEquals(Arrays.asList(), Names(service.GetFieldContextPackageDefs("Cell", "Incident", "", "Other", Of(""), 0)));
    }

    @Test
    public void SnapInsAreTheDefinitionsThePackagesPointToKeptByTheRole()
    {
        assertEquals(Arrays.asList("Core$Tools"), Names(service.GetCoreSnapIns("Toolbar", "FormDef", false, false)));
        assertEquals(Arrays.asList("Core$Mine"), Names(service.GetCoreSnapIns("Menu", "FormDef", false, false)));
        // With the third argument true, definitions found by name follow the packages' snap-ins:
        // Core$Tools again, not deduplicated, and Core$Extra, which no package names.
        assertEquals(Arrays.asList("Core$Tools", "Core$Tools", "Core$Extra"), Names(service.GetCoreSnapIns("Toolbar", "FormDef", true, false)));
        // Here the added definition is the one named like the SysExtensionDef file.
        assertEquals(Arrays.asList("Incident$Form", "BusObTarget$Incident"), Names(service.GetBusinessObjectSnapIns("Form", "FormDef", "Incident", true, false)));
        assertEquals(Arrays.asList("Note$Form"), Names(service.GetRelatedBusinessObjectSnapIns("Form", "FormDef", "Incident", "Notes", true, false)));
        assertEquals(Arrays.asList("Web$Page", "Target$Web"), Names(service.GetTargetSnapIns("Page", "FormDef", "Web", true, false)));
        assertEquals(Arrays.asList("Report$Page", "Other$Report"), Names(service.GetOtherSnapIns("Page", "FormDef", "Report", true, false)));
        // Field x and category 0 select nothing, so only the annotation brings in Incident$Money.
        assertEquals(Arrays.asList("Incident$Money"), Names(service.GetFieldSnapIns("Cell", "FormDef", "Incident", "", "x", Of("MONEY"), 0, false)));
        // Code packages also answer to "CodeExtension"; they are not snap-ins and are skipped.
        assertEquals(Arrays.asList(), Names(service.GetCoreSnapIns("CodeExtension", "FormDef", false, true)));

        RoleManager.set_CurrentRole(new RoleDef(Of("Other")));
        assertEquals(Arrays.asList(), Names(service.GetCoreSnapIns("Toolbar", "FormDef", false, false)));
        RoleManager.set_CurrentRole(new RoleDef(Of("Ext")));
        // A role naming Ext admits the package Ext.Pack by the part before its dot.
        assertEquals(Arrays.asList("Core$Tools"), Names(service.GetCoreSnapIns("Toolbar", "FormDef", false, false)));
        // A package without a dot names no module: only the whole package admits it.
        assertEquals(Arrays.asList("Core$Mine"), Names(service.GetCoreSnapIns("Menu", "FormDef", false, false)));
        RoleManager.set_CurrentRole(new RoleDef(Of("Ext.Other")));
        // The dotted role entry Ext.Other does not admit the package Ext.
        assertEquals(Arrays.asList(), Names(service.GetCoreSnapIns("Menu", "FormDef", false, false)));
    }

    @Test
    public void MissingSnapInDefinitionThrowsOnFirstCallAndIsSkippedOnSecond()
    {
        try
        {
            // Core$Nothing has no FormDef, so reading it fails here, with false as the last
            // argument.
            service.GetCoreSnapIns("Missing", "FormDef", false, false);
            fail();
        }
        catch (SiteviewException e)
        {
            assertEquals("A module definition could not be read. Definition type: FormDef. Scope: Global, owner: . Definition name: Core$Nothing.",
                e.getMessage());
        }
        // Called with true as the last argument, the same purpose leaves the unreadable definition
        // out and returns the other Missing snap-in.
        assertEquals(Arrays.asList("Core$Tools"), Names(service.GetCoreSnapIns("Missing", "FormDef", false, true)));
    }

    @Test
    public void CodeExtensionsAreMadeByTheirFactoryMethod()
    {
        // The name is matched without regard to case, and Create receives it as written in the
        // package.
        assertEquals("made Checker", service.GetCoreCodeExtension("Validate", "checker"));
        // The business object form passes an empty relationship, seen as the empty part between
        // the slashes.
        assertEquals("Validate/Incident//Mine", service.GetBusinessObjectCodeExtension("Validate", "Incident", "Mine"));
        assertEquals("Link/Incident/Notes/Linker", service.GetRelatedBusinessObjectCodeExtension("Link", "Incident", "Notes", "Linker"));
        try
        {
            // Printer exists only under Print, so asking for it under Validate throws
            // ArgumentException.
            service.GetCoreCodeExtension("Validate", "Printer");
            fail();
        }
        catch (ArgumentException e)
        {
            assertEquals("The code extension Printer for the purpose Validate could not be retrieved.", e.getMessage());
        }
        try
        {
            // No.Such cannot be loaded, and the failure is wrapped with the TypeLoadException kept
            // as the inner exception.
            service.GetCoreCodeExtension("Validate", "Broken");
            fail();
        }
        catch (SiteviewException e)
        {
            assertEquals("The code extension Broken for the purpose Validate could not be retrieved.", e.getMessage());
            assertTrue(e.get_InnerException() instanceof system.TypeLoadException);
        }
    }

    @Test
    public void UnregisterTakesTheContextAndRolePackagesAway()
    {
        // The role package is present first, so the empty lists after unregistering show removal.
        assertEquals(Arrays.asList("Agents"), Names(service.GetRolePackageDefs()));
        service.UnregisterModule(module);
        assertEquals(Arrays.asList(), Names(service.GetCoreContextPackageDefs("CodeExtension")));
        assertEquals(Arrays.asList(), Names(service.GetBusinessObjectContextPackageDefs("Form", "Incident")));
        assertEquals(Arrays.asList(), Names(service.GetRolePackageDefs()));
    }

    @Test(timeout = 10000)
    public void PackageAddedWhileTheSetExpandsIsLoadedOnTheNextRead() throws Exception
    {
        CountDownLatch expanding = new CountDownLatch(1);
        // The repository signals once a set starts reading definitions and then sleeps, holding
        // the read open while a second resource is added; an interrupt only cuts the pause short.
        SystemExtensionService slow = new SystemExtensionService(new ApplicationDefinitionRepository()
        {
            @Override
            public IDefinition GetInternalDefinition(String strDefClassName, ResourceInfo ri)
            {
                expanding.countDown();
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                }
                return super.GetInternalDefinition(strDefClassName, ri);
            }
        });
        List<Object> ris = TestModules.List(module.GetResourceInfoList("Defs", "SysExtensionDef"));
        SystemExtensionService.ContextPackageSet cps = slow.GetContextPackageSet("CORE", true, false);
        cps.AddResourceInfo((ResourceInfo) ris.get(0));
        FutureTask<ICollection> read = new FutureTask<ICollection>(cps::get_ContextPackages);
        new Thread(read).start();
        // Waits until the read is inside its expansion before adding the second resource.
        expanding.await();
        cps.AddResourceInfo((ResourceInfo) ris.get(1));
        // The read already under way returns without the resource added during it.
        assertEquals(1, TestModules.List(read.get()).size());
        // The next read expands the late resource too, so it is not lost.
        assertEquals(2, TestModules.List(cps.get_ContextPackages()).size());
    }

    @Test
    public void RegisterModuleTakesNoPackagesFromAnUnsignedModule()
    {
        SystemExtensionService fresh = new SystemExtensionService(adr);
        fresh.RegisterModule(module);
        assertEquals(Arrays.asList(), Names(fresh.GetCoreContextPackageDefs("CodeExtension")));
        assertEquals(Arrays.asList(), Names(fresh.GetRolePackageDefs()));
    }
}
