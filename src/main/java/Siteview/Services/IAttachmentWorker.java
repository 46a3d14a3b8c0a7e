package Siteview.Services;

import Siteview.BusinessLogic.BusinessObject;
import Siteview.IProgressIndicator;

import system.IO.FileInfo;

/**
This interface belongs to the worker that saves and loads a single attachment.
*/
public abstract interface IAttachmentWorker
{
    /**
    Load the attachment synchronously.
    */
    void Load();

    /**
    Save the attachment synchronously.
    */
    void Save();

    /**
    Load the attachment.
    */
    void StartLoading();

    /**
    Save the attachment.
    */
    void StartSaving();

    /**
    Parent business object of the attachment.
    */
    BusinessObject get_BusOb();
    /**
     * After RegisterAttachment has run, changing the parent object does not move the attachment
     * object that was already created.
     */
    void set_BusOb(BusinessObject value);

    /**
    Error object of the attachment worker.
    */
    Object get_Error();

    /**
    Attachment file.
    */
    FileInfo get_File();
    /**
     * RegisterAttachment reads the file's name and directory, so a file must be set before a save
     * that registers.
     */
    void set_File(FileInfo value);

    /**
    Does the attachment come from a WebClient?
    */
    Boolean get_FromWebClient();
    /**
     * Must be set before StartSaving, because it decides whether registration runs before Save or
     * inside Save.
     */
    void set_FromWebClient(Boolean value);

    /**
    Name of the machine from which the attachment comes.
    */
    String get_MachineName();
    void set_MachineName(String value);

    /**
    Name of the attachment.
    */
    String get_Name();
    void set_Name(String value);

    /**
    Progress indicator of the transfer.
    */
    IProgressIndicator get_ProgressIndicator();
    void set_ProgressIndicator(IProgressIndicator value);

    /**
    Should this attachment be registered as an attachment?
    */
    Boolean get_Register();
    /**
     * When false, no attachment object is created, and the save uses the ID passed in at
     * construction as its key.
     */
    void set_Register(Boolean value);

    /**
    Worker thread.
    */
    system.Threading.Thread get_WorkerThread();
}
