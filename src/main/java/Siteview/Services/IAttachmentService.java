package Siteview.Services;

import Siteview.BusinessLogic.BusinessObject;
import Siteview.IFileStore;
import Siteview.IProgressIndicator;

import system.IO.FileInfo;

/**
This interface belongs to the service that saves and loads attachments.
*/
public abstract interface IAttachmentService
{
    /**
    Does the attachment exist?
    @param parentBusOb Parent business object.
    @param strAttachmentName Name of the attachment.
    @param strAttachmentPath Path of the attachment.
    @param strAttachmentId Returns the ID of the attachment.
    @return TRUE if the attachment exists.
    */
    Boolean AttachmentExists(BusinessObject parentBusOb, String strAttachmentName, String strAttachmentPath, String[] strAttachmentId);

    /**
    Delete an attachment.
    @param strAttachmentName Name of the attachment to delete.
    */
    void DeleteAttachment(String strAttachmentName);

    /**
    Load an attachment.
    @param busOb Parent object of the attachment.
    @param strAttachmentName Name of the attachment to load.
    @return Worker object that has loaded the attachment.
    */
    IAttachmentWorker LoadAttachment(BusinessObject busOb, String strAttachmentName);

    /**
    Load an attachment.
    @param busOb Parent object of the attachment.
    @param strAttachmentName Name of the attachment to load.
    @param indicator Progress indicator to use.
    @return Worker object that has loaded the attachment.
    */
    IAttachmentWorker LoadAttachment(BusinessObject busOb, String strAttachmentName, IProgressIndicator indicator);

    /**
    Register a new attachment in the attachment business object and relationship.
     
    This should only be called by the worker in save or load mode.
     
    @param worker Worker that manages the attachment.
    @return The newly created attachment object.
    */
    BusinessObject RegisterAttachment(IAttachmentWorker worker);

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, String strAttachmentId);

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator that checks whether the save process is to be terminated.
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, String strAttachmentId);

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator that checks whether the save process is to be terminated.
    @param bCreateAttachmentObject Should a new attachment object be created?
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, Boolean bCreateAttachmentObject, String strAttachmentId);

    /**
    Save an attachment.
    @param busOb Parent object of the attachment.
    @param file File to save.
    @param indicator Progress indicator that checks whether the save process is to be terminated.
    @param bCreateAttachmentObject Should a new attachment object be created?
    @param bFromWebClient Does the attachment come from a Web Client?
    @param strAttachmentId ID of the attachment object associated with this file.
    @return Worker object that has saved the attachment.
    */
    IAttachmentWorker SaveAttachment(BusinessObject busOb, FileInfo file, IProgressIndicator indicator, Boolean bCreateAttachmentObject, Boolean bFromWebClient, String strAttachmentId);

    /**
    Get the file storage used by the attachment service.
    */
    IFileStore get_FileStorage();
}
