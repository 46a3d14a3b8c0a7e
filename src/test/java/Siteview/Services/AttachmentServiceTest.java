/*
 * Tests the attachment service against a file-system store inside a temporary folder. The business
 * object is an Incident whose Attachments relationship points to Attachment objects. Each test
 * saves, finds, loads or deletes one source file, then checks both the stored file and the objects
 * held in that relationship.
 */
package Siteview.Services;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Siteview.FileSystemStore;
import Siteview.IProgressIndicator;
import Siteview.SiteviewException;
import Siteview.BusinessLogic.BusObDef;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.Relationship;
import Siteview.BusinessLogic.RelationshipDef;

import system.Environment;
import system.IO.FileInfo;
import system.IO.Path;

public class AttachmentServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The annotations on these fields are what the assertions read back: file name, source folder
     * and machine.
     */
    private BusObDef attachmentDef = new BusObDef("Attachment", new FieldDef[] { new FieldDef("FileName", "ATTACHMENTNAME"),
        new FieldDef("Folder", "ATTACHMENTPATH"), new FieldDef("Machine", "ATTACHMENTHOST") }, new RelationshipDef[0]);
    /**
     * Both relationships lead to Attachment, but only the second is given the
     * ATTACHMENTRELATIONSHIP annotation. Attachments() picks it out by its index, 1.
     */
    private BusObDef incidentDef = new BusObDef("Incident", new FieldDef[0], new RelationshipDef[] {
        new RelationshipDef("Notes", attachmentDef, false, ""),
        new RelationshipDef("Attachments", attachmentDef, true, "", "ATTACHMENTRELATIONSHIP") });
    private BusinessObject incident = new BusinessObject(incidentDef);
    private File storeRoot;
    private AttachmentService service;
    private FileInfo file;
    private int ends;
    /**
     * Implements the single End method of IProgressIndicator by counting calls, so a test can
     * check that one save reports its end exactly once.
     */
    private IProgressIndicator indicator = () -> ends++;

    @Before
    public void setUp() throws Exception
    {
        storeRoot = tmp.newFolder("store");
        service = new AttachmentService(null, new FileSystemStore(storeRoot.getPath()));
        // The mixed-case name Report.TXT lets a later lookup check that matching ignores case.
        file = new FileInfo(TestModules.Write(tmp.getRoot(), "in/Report.TXT", "report").getPath());
    }

    private Relationship Attachments()
    {
        return (Relationship) TestModules.List(incident.GetRelationships()).get(1);
    }

    private BusinessObject OnlyAttachment()
    {
        assertEquals(1, TestModules.List(Attachments().GetObjects()).size());
        return (BusinessObject) TestModules.List(Attachments().GetObjects()).get(0);
    }

    private String Stored(String strKey) throws Exception
    {
        return Files.readString(new File(storeRoot, strKey).toPath());
    }

    @Test
    public void SaveRegistersAnAttachmentObjectAndStoresTheFileUnderItsId() throws Exception
    {
        // The last argument does not appear in the stored key; the file lands under the new
        // attachment object's id.
        IAttachmentWorker worker = service.SaveAttachment(incident, file, "ignored");
        assertNull(worker.get_Error());
        BusinessObject attachment = OnlyAttachment();
        assertEquals("Report.TXT", attachment.GetAnnotatedField("ATTACHMENTNAME").GetString());
        assertEquals(new File(tmp.getRoot(), "in").getPath(), attachment.GetAnnotatedField("ATTACHMENTPATH").GetString());
        assertEquals(Environment.get_MachineName(), attachment.GetAnnotatedField("ATTACHMENTHOST").GetString());
        assertEquals("report", Stored(attachment.get_Id() + "/Report.TXT"));

        // A second save of the same file adds a second object instead of replacing the first, and
        // it calls End once.
        service.SaveAttachment(incident, file, indicator, true, true, "");
        assertEquals(2, TestModules.List(Attachments().GetObjects()).size());
        assertEquals(1, ends);
    }

    @Test
    public void SaveWithoutRegistrationUsesTheGivenId() throws Exception
    {
        // With registration off, no object is added and the given id becomes the store folder.
        service.SaveAttachment(incident, file, indicator, false, "given");
        assertEquals("report", Stored("given/Report.TXT"));
        assertEquals(0, TestModules.List(Attachments().GetObjects()).size());

        service.SaveAttachment(incident, file, indicator, "");
        assertEquals("report", Stored(OnlyAttachment().get_Id() + "/Report.TXT"));
    }

    @Test
    public void AttachmentExistsNeedsTheObjectAndItsFile()
    {
        service.SaveAttachment(incident, file, "");
        String strId = OnlyAttachment().get_Id();
        // The one-element array serves as an out parameter. A match writes the object's id into
        // it, and a name with no matching object resets it to "".
        String[] id = { "old" };
        assertTrue(service.AttachmentExists(incident, "Report.TXT", "", id));
        assertEquals(strId, id[0]);
        assertTrue(service.AttachmentExists(incident, "report.txt", "", id));
        assertFalse(service.AttachmentExists(incident, "Other.txt", "", id));
        assertEquals("", id[0]);

        // Once the stored file is gone, the object still supplies its id, yet the lookup reports
        // false because the file is missing.
        service.DeleteAttachment(strId + Path.DirectorySeparatorChar + "Report.TXT");
        assertFalse(new File(storeRoot, strId + "/Report.TXT").exists());
        assertFalse(service.AttachmentExists(incident, "Report.TXT", "", id));
        assertEquals(strId, id[0]);
    }

    @Test
    public void LoadGivesTheStoredFileOrTheLoadingError()
    {
        service.SaveAttachment(incident, file, "");
        BusinessObject attachment = OnlyAttachment();
        IAttachmentWorker worker = service.LoadAttachment(attachment, "Report.TXT");
        assertNull(worker.get_Error());
        assertEquals(new File(storeRoot, attachment.get_Id() + "/Report.TXT").getPath(), worker.get_File().get_FullName());

        // Loading from the incident rather than from its attachment finds no file. The worker then
        // holds no file and reports an error that wraps FileNotFoundException.
        worker = service.LoadAttachment(incident, "Report.TXT", indicator);
        assertNull(worker.get_File());
        SiteviewException error = (SiteviewException) worker.get_Error();
        assertEquals("The attachment could not be loaded.", error.getMessage());
        assertTrue(error.get_InnerException() instanceof system.IO.FileNotFoundException);
    }

    @Test
    public void FailedSavesReportTheErrorAndLeaveNoAttachmentObject() throws Exception
    {
        // An Attachment object has no relationship carrying the annotation, so the save fails and
        // the error wraps that reason.
        BusinessObject plain = new BusinessObject(attachmentDef);
        SiteviewException error = (SiteviewException) service.SaveAttachment(plain, file, "").get_Error();
        assertEquals("The attachment could not be saved.", error.getMessage());
        assertEquals("The business object has no attachment relationship.", error.get_InnerException().getMessage());

        // A plain file sits where the store's root folder should be, so storing fails. No object
        // is left behind, and End is still called once.
        File blocked = TestModules.Write(tmp.getRoot(), "blocked", "a file where the store's folder should be");
        service = new AttachmentService(null, new FileSystemStore(blocked.getPath()));
        IAttachmentWorker worker = service.SaveAttachment(incident, file, indicator, "");
        assertEquals("The attachment could not be saved.", ((SiteviewException) worker.get_Error()).getMessage());
        assertEquals(0, TestModules.List(Attachments().GetObjects()).size());
        assertEquals(1, ends);
    }
}
