package Siteview;

/**
 * Resolves message text from the modules' message files.
 */
public interface IMessageService extends IModuleService
{
    /**
     * Takes the whole MessageInfo; GetResourceString takes only a message id.
     */
    String GetMessage(MessageInfo mif);

    ResxReader GetResourceManager(String strModuleName, String strResourceFileName);

    String GetResourceString(String strMessageId);
}
