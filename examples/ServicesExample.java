/*
 * Runs the services from a main method as a calling program would. It builds an in-memory settings
 * object and a module manager, and registers the message, resource and system-extension services
 * with it. It then marks the manager connected and registers the example module. Next it prints a
 * resolved message, the image list and the registered module names. After that it sends one
 * attachment through a folder-backed file store (save, check, load, delete) and ends by asking for
 * core snap-ins. Each step prints its result to standard output.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import Siteview.FileSystemStore;
import Siteview.ISecurity;
import Siteview.ISettings;
import Siteview.MessageInfo;
import Siteview.ModuleInfo;
import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.BusObDef;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.Relationship;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.Services.AttachmentService;
import Siteview.Services.IAttachmentWorker;
import Siteview.Services.MessageService;
import Siteview.Services.ModuleManager;
import Siteview.Services.ResourceService;
import Siteview.Services.SystemExtensionService;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.IO.FileInfo;
import system.IO.Path;

/** Sets the services going as a calling program does, with the example module beside this file. */
public class ServicesExample
{
    public static void main(String[] args) throws Exception
    {
        // The property names two folders, examples/modules and then modules, joined by the
        // platform path separator (';' on Windows, ':' elsewhere).
        System.setProperty("siteview.modules", "examples/modules" + File.pathSeparator + "modules");
        Map<String, String> values = new HashMap<String, String>();
        // Settings live only in the map: an unknown name reads as "" rather than null, and Flush
        // does nothing because nothing is written out.
        ISettings settings = new ISettings()
        {
            public String GetSettingAsString(String strName) { return values.getOrDefault(strName, ""); }
            public void SetSetting(String strName, String strValue) { values.put(strName, strValue); }
            public void Flush(String strName) { }
        };

        // The modules and their services.
        ModuleManager manager = new ModuleManager(settings, new ISecurity() {});
        MessageService messages = new MessageService();
        ResourceService resources = new ResourceService();
        SystemExtensionService extensions = new SystemExtensionService(new ApplicationDefinitionRepository());
        manager.RegisterModuleService(messages);
        manager.RegisterModuleService(resources);
        manager.RegisterModuleService(extensions);
        // The manager is marked connected after the services are registered and before the example
        // module is registered.
        manager.SetConnected();
        manager.RegisterModule("Example", "Example.Module");

        // One MessageInfo carries the id, a text, two named parameters (a string and a number) and
        // two list items, all handed to GetMessage at once.
        MessageInfo welcome = new MessageInfo("EXAMPLE.GREETINGS.Welcome", "Welcome!");
        welcome.AddParameter("user", "Ada");
        welcome.AddParameter("count", 2);
        welcome.AddItem("an incident");
        welcome.AddItem("a change request");
        System.out.println("Message: " + messages.GetMessage(welcome));
        System.out.println("Images: " + Join(resources.GetListOfImages()));
        // get_RegisteredModules yields ModuleInfo objects, so their names are copied into a list
        // first for Join to print comma-separated.
        ArrayList names = new ArrayList();
        for (IEnumerator e = manager.get_RegisteredModules().GetEnumerator(); e.MoveNext();)
            names.Add(((ModuleInfo) e.get_Current()).get_Name());
        System.out.println("Registered modules: " + Join(names));

        // An attachment of a business object, in a file store in a temporary folder.
        BusObDef attachmentDef = new BusObDef("Attachment", new FieldDef[] { new FieldDef("FileName", "ATTACHMENTNAME"),
            new FieldDef("Folder", "ATTACHMENTPATH"), new FieldDef("Machine", "ATTACHMENTHOST") }, new RelationshipDef[0]);
        // The Incident definition has no fields of its own and a single relationship to the
        // Attachment definition, with derivations off and an empty default derivation.
        BusObDef incidentDef = new BusObDef("Incident", new FieldDef[0],
            new RelationshipDef[] { new RelationshipDef("Attachments", attachmentDef, false, "", "ATTACHMENTRELATIONSHIP") });
        BusinessObject incident = new BusinessObject(incidentDef);
        java.nio.file.Path temp = Files.createTempDirectory("siteview-example");
        // writeString creates notes.txt in the temporary folder and returns its path; the store
        // uses the separate store subfolder of that same folder.
        File notes = Files.writeString(temp.resolve("notes.txt"), "Printer on floor 3 is jammed.").toFile();
        AttachmentService attachments = new AttachmentService(null, new FileSystemStore(temp.resolve("store").toString()));

        attachments.SaveAttachment(incident, new FileInfo(notes.getPath()), "");
        // The one-element array lets AttachmentExists hand back an id through its last argument.
        // That id is later joined with the separator and the file name to form the key for
        // DeleteAttachment.
        String[] id = { "" };
        System.out.println("Saved notes.txt; exists: " + attachments.AttachmentExists(incident, "notes.txt", "", id) + ", id " + id[0]);
        // The saved attachment is reached as the first object of the incident's first
        // relationship, which is the only one the definition gives.
        IEnumerator objects = First(incident.GetRelationships()).GetObjects().GetEnumerator();
        objects.MoveNext();
        IAttachmentWorker loaded = attachments.LoadAttachment((BusinessObject) objects.get_Current(), "notes.txt");
        System.out.println("Loaded: " + loaded.get_File().get_FullName() + ": " + Files.readString(new File(loaded.get_File().get_FullName()).toPath()));
        attachments.DeleteAttachment(id[0] + Path.DirectorySeparatorChar + "notes.txt");
        // The check after the delete reuses the same id array.
        System.out.println("Deleted; exists: " + attachments.AttachmentExists(incident, "notes.txt", "", id));

        ICollection snapIns = extensions.GetCoreSnapIns("Toolbar", "FormDef", false, false);
        System.out.println("Core snap-ins: [" + Join(snapIns) + "] (none: the licence check refuses the unsigned example module)");
    }

    /**
     * Takes the first element with one MoveNext. The collection must hold at least one element,
     * and that element must be a Relationship.
     */
    private static Relationship First(ICollection coll)
    {
        IEnumerator e = coll.GetEnumerator();
        e.MoveNext();
        return (Relationship) e.get_Current();
    }

    /**
     * Puts ", " before every element except the first, testing the builder's length. Elements a
     * and b give "a, b", and an empty collection gives "".
     */
    private static String Join(ICollection coll)
    {
        StringBuilder sb = new StringBuilder();
        for (IEnumerator e = coll.GetEnumerator(); e.MoveNext();)
            sb.append(sb.length() == 0 ? "" : ", ").append(e.get_Current());
        return sb.toString();
    }
}
