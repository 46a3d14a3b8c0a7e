package Siteview.Services;

import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.Relationship;
import Siteview.DebugProgressIndicator;
import Siteview.IFileStore;
import Siteview.IProgressIndicator;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Environment;
import system.IO.FileInfo;
import system.IO.Path;

/**
This is the basic implementation of the file transfer service, which can save and load documents (such
as attachments) to/from various file locations (file system, ASP, database, ...)
*/
public class AttachmentService implements IAttachmentService
{
    /* Backlink to orchestrator. */
    private IOrchestrator m_orch;

    /** File storage that's used to store attachments. */
    private IFileStore m_store;

    /**
    Create a new instance of the AttachmentService class.
    @param orch Orchestrator that's used as a backlink.
    @param store File storage that's used to store attachments.
    */
    public AttachmentService(IOrchestrator orch, IFileStore store)
    {
        m_orch = orch;
        m_store = store;
    }

    /**
    Does the attachment exist?
    @param parentBusOb Parent business object.
    @param strAttachmentName Name of the attachment.
    @param strAttachmentPath Path of the attachment.
    @param strAttachmentId Returns the ID of the attachment.
    @return TRUE if the attachment exists.
    */
    public Boolean AttachmentExists(BusinessObject parentBusOb, String strAttachmentName, String strAttachmentPath, String[] strAttachmentId)
    {
        // The out slot is cleared first, so a caller reading it after a false result gets an empty
        // string rather than a value left over from a previous call.
        strAttachmentId[0] = "";

        Boolean bExists = false;

        // Find the relationship to the attachment.
        ICollection relationships = parentBusOb.GetRelationships();
        Relationship relationship = null;

        // Only the first relationship with the ATTACHMENTRELATIONSHIP annotation is used; any
        // later ones are ignored.
        IEnumerator itRelationships = relationships.GetEnumerator();
        while (itRelationships.MoveNext())
        {
            Relationship rel = (Relationship)itRelationships.get_Current();

            if (rel.get_Def().HasAnnotation("ATTACHMENTRELATIONSHIP"))
            {
                relationship = rel;
                break;
            }
        }

        // When no relationship carries the ATTACHMENTRELATIONSHIP annotation, nothing is searched
        // and the method returns false with an empty ID.
        if (relationship != null)
        {
            // First look in the object store and find out whether this attachment already has been loaded.
            IEnumerator itObjects = relationship.GetObjects().GetEnumerator();
            while (itObjects.MoveNext())
            {
                BusinessObject busOb = (BusinessObject)itObjects.get_Current();
                Field fieldName = busOb.GetAnnotatedField("ATTACHMENTNAME");

                // The name is compared ignoring case, and only the first object whose name matches
                // is taken. The path argument takes no part in the match.
                if (StringStaticWrapper.Compare(fieldName.GetString(),strAttachmentName,true) == 0 )
                {
                    bExists = true;
                    strAttachmentId[0] = busOb.get_Id();
                    // The store keeps the file under the name it was saved with.
                    strAttachmentName = fieldName.GetString();
                    break;
                }
            }
        }

        // A matching attachment object is not enough. The file must also exist in the store under
        // the key "<id><separator><name>", so an object whose file was never saved reports false
        // while the ID stays filled in.
        if (bExists == true)
        {
            // Check the file store for the attachment under the ID that has been assigned.
            bExists = m_store.Exists(strAttachmentId[0] + Path.DirectorySeparatorChar + strAttachmentName);
        }

        return bExists;
    }

    /**
    Delete an attachment.
    @param strAttachmentName Name of the attachment to delete.
    */
    public void DeleteAttachment(String strAttachmentName)
    {
        // The argument is passed to the store unchanged as the key. The attachment object in the
        // relationship is not touched.
        m_store.Delete(strAttachmentName);
    }

    /**
    Load an attachment.
    @param busOb Parent object of the attachment.
    @param strAttachmentName Name of the attachment to load.
    @return Worker object that has loaded the attachment.
    */
    public IAttachmentWorker LoadAttachment(BusinessObject busOb, String strAttachmentName)
    {
        return LoadAttachment(busOb, strAttachmentName, new DebugProgressIndicator());
    }

    /**
    Load an attachment.
    @param busOb Parent object of the attachment.
    @param strAttachmentName Name of the attachment to load.
    @param indicator Progress indicator to use.
    @return Worker object that has loaded the attachment.
    */
    public IAttachmentWorker LoadAttachment(BusinessObject busOb, String strAttachmentName, IProgressIndicator indicator)
    {
        // Load mode has no source file, no machine name and no ID. The worker builds its key from
        // the parent ID and the name.
        IAttachmentWorker worker = new AttachmentWorker(this, m_store, busOb, strAttachmentName, null, indicator, "", "");
        worker.StartLoading();
        return worker;
    }

    /**
    Register a new attachment in the attachment business object and relationship.
     
    This should only be called by the worker in save or load mode.
     
    @param worker Worker that manages the attachment.
    @return The newly created attachment object.
    */
    public BusinessObject RegisterAttachment(IAttachmentWorker worker)
    {
        BusinessObject bo = null;
        ICollection relationships = worker.get_BusOb().GetRelationships();
        Relationship relationship = null;

        // Find the relationship that points to the attachment.
        IEnumerator itRelationships = relationships.GetEnumerator();
        while (itRelationships.MoveNext())
        {
            Relationship rel = (Relationship)itRelationships.get_Current();

            if (rel.get_Def().HasAnnotation("ATTACHMENTRELATIONSHIP"))
            {
                relationship = rel;
                break;
            }
        }

        // A parent without an attachment relationship cannot hold attachments, so registration
        // fails with an exception instead of returning null.
        if (relationship == null)
        {
            throw new SiteviewException(Res.get_Default().GetString("AttachmentService.AttachmentNotSupported"));
        }

        // Check the type of the attachment object.
        String strDerivation = relationship.get_Def().get_TargetName();

        // The default derivation replaces the target name only when derivations are allowed and a
        // default is set. The result in strDerivation is not used further in this method.
        if (relationship.get_Def().get_AllowDerivations() && relationship.get_Def().get_DefaultDerivation() != "")
        {
            strDerivation = relationship.get_Def().get_DefaultDerivation();
        }

        UpdateResult ur = new UpdateResult();

        // This registers the new attachment object:
        bo = relationship.CreateNewObject(ur, true);
        // The new object becomes the relationship's current object before its fields are filled,
        // so the fields below are set on the object the relationship now points at.
        relationship.SetCurrentObject(bo, ur);

        // The name field is required, since there is no null check before SetData. The path and
        // host fields are optional and are set only when the definition annotates them.
        bo.GetAnnotatedField("ATTACHMENTNAME").SetData(new SiteviewValue(worker.get_File().get_Name()));
        Field fieldPath = bo.GetAnnotatedField("ATTACHMENTPATH");

        if (fieldPath != null)
        {
            // The directory of the source file is stored, not the store key. This needs the worker
            // to have a file, so registration only fits save mode.
            fieldPath.SetData(new SiteviewValue(worker.get_File().get_Directory().get_FullName()));
        }

        Field fieldHost = bo.GetAnnotatedField("ATTACHMENTHOST");

        if (fieldHost != null)
        {
            fieldHost.SetData(new SiteviewValue(worker.get_MachineName()));
        }

        return bo;
    }

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    public IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, String strAttachmentId)
    {
        return SaveAttachment(busOb, file, new DebugProgressIndicator(), strAttachmentId);
    }

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator to checks whether the save process
    should be aborted.
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    public IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, String strAttachmentId)
    {
        // The machine name is always this process's machine. The worker is created with
        // registration on and the web-client flag off.
        IAttachmentWorker worker = new AttachmentWorker(this, m_store, busOb, file.get_Name(), file, indicator, Environment.get_MachineName(), strAttachmentId);
        worker.StartSaving();
        return worker;
    }

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator to checks whether the save process
    should be aborted.
    @param bCreateAttachmentObject Should a new attachment object be created.
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    public IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, Boolean bCreateAttachmentObject, String strAttachmentId)
    {
        // The flag must be set before StartSaving. Saving runs synchronously, so a later change
        // has no effect.
        IAttachmentWorker worker = new AttachmentWorker(this, m_store, busOb, file.get_Name(), file, indicator, Environment.get_MachineName(), strAttachmentId);
        worker.set_Register(bCreateAttachmentObject);
        worker.StartSaving();
        return worker;
    }

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator to checks whether the save process
    should be aborted.
    @param bCreateAttachmentObject Should a new attachment object be created.
    @param bFromWebClient Does the attachment come from a Web Client?
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    public IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, Boolean bCreateAttachmentObject, Boolean bFromWebClient, String strAttachmentId)
    {
        // Both flags go in before StartSaving, because the web-client flag decides whether
        // registration happens before Save or inside it.
        IAttachmentWorker worker = new AttachmentWorker(this, m_store, busOb, file.get_Name(), file, indicator, Environment.get_MachineName(), strAttachmentId);
        worker.set_Register(bCreateAttachmentObject);
        worker.set_FromWebClient(bFromWebClient);
        worker.StartSaving();
        return worker;
    }

    /**
    Get the file storage of the attachment service.
    */
    public IFileStore get_FileStorage()
    {
        return m_store;
    }
}
