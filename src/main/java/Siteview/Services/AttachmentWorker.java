package Siteview.Services;

import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Relationship;
import Siteview.IFileStore;
import Siteview.IProgressIndicator;
import Siteview.SiteviewException;

import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.IO.FileInfo;
import system.IO.Path;
import system.Threading.ThreadAbortException;

/**
This class can save and load attachments to/from various file locations (file system, ASP, database, ...)
*/
public class AttachmentWorker implements IAttachmentWorker
{
    /** Service that manages the attachment. */
    private AttachmentService m_svc;

    /** File storage that's used for saving the attachment. */
    private IFileStore m_store;

    /** This is set if the attachment comes from a Web Client. */
    private Boolean m_bFromWebClient = false;

    /** This flag controls whether or not this attachment should be registered. */
    private Boolean m_bRegisterAttachment = true;

    /** Parent business object of the attachment. */
    private BusinessObject m_busOb;

    /** Attachment file. */
    private FileInfo m_file;

    /**
     * ID of the attachment object. It is filled in when the attachment gets registered in the BO model
     * and is used as the key when saving to the file store.
     */
    private String m_strAttachmentId = "";

    /** Name of the attachment file. */
    private String m_strAttachmentName = "";

    /** Name of the machine from which the attachment comes. */
    private String m_strMachineName = "";

    /** Progress indicator. */
    private IProgressIndicator m_indicator;

    /** Worker thread. */
    private system.Threading.Thread m_workerThread;

    /**
     * Any error that occurs while loading or saving is stored here instead of being thrown.
     */
    private Object m_oError;

    /**
     * Constructor.
     *
     * @param svc The parent service on which the attachment worker works.
     * @param store File storage that's used for saving the attachment.
     * @param busOb Parent object of the attachment.
     * @param strAttachmentName Name of the attachment file.
     * @param file Attachment file.
     * @param indicator Progress indicator that displays progress of the download / upload.
     * @param strMachineName Name of the machine on which the attachment comes from.
     * @param strAttachmentId ID of the attachment in the object store.
     */
    public AttachmentWorker(AttachmentService svc, IFileStore store, BusinessObject busOb, String strAttachmentName, FileInfo file, IProgressIndicator indicator, String strMachineName, String strAttachmentId)
    {
        m_svc = svc;
        m_store = store;
        m_busOb = busOb;
        m_strAttachmentName = strAttachmentName;
        m_file = file;
        m_indicator = indicator;
        m_strMachineName = strMachineName;
        // The ID passed in is kept as the save key. It is overwritten only when registration
        // creates a new attachment object.
        m_strAttachmentId = strAttachmentId;
    }

    /**
    Delete the attachment object with the given ID from the attachment relationship.
    @param strAttachmentId ID of the attachment.
    */
    private void DeleteAttachmentFromRelationship(String strAttachmentId)
    {
        // Find the relationship that points to the attachment.
        ICollection relationships = get_BusOb().GetRelationships();
        Relationship relationship = null;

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

        if (relationship != null)
        {
            IEnumerator itObjects = relationship.GetObjects().GetEnumerator();
            while (itObjects.MoveNext())
            {
                BusinessObject busOb = (BusinessObject)itObjects.get_Current();

                // Objects are matched by exact, case-sensitive ID. Only the first match is
                // deleted, and the relationship is then refreshed.
                if (busOb.get_Id().equals(strAttachmentId))
                {
                    relationship.DeleteObject(busOb.get_RecId());
                    relationship.Refresh(false);
                    break;
                }
            }
        }
    }

    /**
    Load the attachment synchronously.
    */
    public void Load()
    {
        try
        {
            // Use the ID of the parent object plus the name of the attachment to come up with a unique key.
            String strAttachmentKey = m_busOb.get_Id() + Path.DirectorySeparatorChar + m_strAttachmentName;

            // Load the attachment from the file store.
            m_file = m_store.Load(strAttachmentKey, m_indicator);
        }
        catch (system.Exception exc)
        {
            // A load failure is stored in the error field instead of being thrown, so callers must
            // check get_Error(). On failure m_file keeps its previous value.
            m_oError = new SiteviewException(Res.get_Default().GetString("AttachmentService.ErrorLoading"), exc);
        }
    }

    /**
    Save the attachment synchronously.
    */
    public void Save()
    {
        // A web-client attachment was registered by StartSaving just before this.
        Boolean bRegistered = get_FromWebClient() && get_Register();
        try
        {
            // A web-client attachment was already registered in StartSaving, so registration is
            // skipped here to avoid creating a second attachment object.
            if (!get_FromWebClient())
            {
                // Register the attachment if required. This is not done for the WebClient.
                if (get_Register())
                {
                    BusinessObject busOb = m_svc.RegisterAttachment(this);
                    m_strAttachmentId = busOb.get_Id();
                    bRegistered = true;
                }
            }

            // This does all the work, with the assistance of the configured FileStore.
            m_store.Save(m_strAttachmentId, m_file, m_indicator);
        }
        catch (system.Exception exc)
        {
            // If the exception is related to the fact that the attachment has been aborted, we don't report it.
            if (!(exc instanceof ThreadAbortException) && !(exc.get_InnerException() instanceof ThreadAbortException))
                m_oError = new SiteviewException(Res.get_Default().GetString("AttachmentService.ErrorUploading"), exc);

            // The attachment object this save registered has no file, so it is removed again.
            if (bRegistered)
                DeleteAttachmentFromRelationship(m_strAttachmentId);

            // Abort the transfer.
            m_indicator.End();
        }
    }

    /**
    Load the attachment.
    */
    public void StartLoading()
    {
        // Loading runs on the calling thread. No worker thread is started, so get_WorkerThread()
        // stays null.
        Load();
    }

    /**
    Save the attachment. Attachments from the WebClient are registered before saving.
    */
    public void StartSaving()
    {
        // For the web client, registration happens here, before Save, so the ID already exists
        // when Save runs and Save skips registering again.
        if (get_FromWebClient())
        {
            if (get_Register())
            {
                BusinessObject busOb = m_svc.RegisterAttachment(this);
                m_strAttachmentId = busOb.get_Id();
            }
        }

        Save();
    }

    /**
    Parent business object of the attachment.
    */
    public BusinessObject get_BusOb(){ return m_busOb; }
    public void set_BusOb(BusinessObject value){ m_busOb = value; }

    /**
    Error object of the attachment worker.
    */
    public Object get_Error(){ return m_oError; }

    /**
    Attachment file.
    */
    public FileInfo get_File(){ return m_file; }
    public void set_File(FileInfo value){ m_file = value; }

    /**
    Does the attachment come from a WebClient?
    */
    public Boolean get_FromWebClient(){ return m_bFromWebClient; }
    public void set_FromWebClient(Boolean value){ m_bFromWebClient = value; }

    /**
    Name of the machine from which the attachment comes.
    */
    public String get_MachineName(){ return m_strMachineName; }
    public void set_MachineName(String value){ m_strMachineName = value; }

    /**
    Name of the attachment.
    */
    public String get_Name(){ return m_strAttachmentName; }
    public void set_Name(String value){ m_strAttachmentName = value; }

    /**
    Progress indicator of the transfer.
    */
    public IProgressIndicator get_ProgressIndicator(){ return m_indicator; }
    public void set_ProgressIndicator(IProgressIndicator value){ m_indicator = value; }

    /**
    Should this attachment be registered as an attachment?
    */
    public Boolean get_Register(){ return m_bRegisterAttachment; }
    public void set_Register(Boolean value){ m_bRegisterAttachment = value; }

    /**
    Worker thread.
    */
    public system.Threading.Thread get_WorkerThread(){ return m_workerThread; }
}
