package Siteview;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;

/**
 * A message: the id of its text in a module's message file, the plain text used when there is
 * none, its named parameters and its list items.
 */
public class MessageInfo
{
    private final String m_strResourceId;
    private final String m_strMessage;
    private final Hashtable m_htParameters = new Hashtable();
    private final ArrayList m_alItems = new ArrayList();

    public MessageInfo(String strResourceId, String strMessage)
    {
        m_strResourceId = strResourceId;
        m_strMessage = strMessage;
    }

    /** A value that is itself a MessageInfo is resolved through the message service. */
    public void AddParameter(String strName, Object value)
    {
        // A later value under the same name replaces the earlier one.
        m_htParameters.set_Item(strName, value);
    }

    public void AddItem(String strItem)
    {
        // Items keep the order they were added in, and duplicates are kept.
        m_alItems.Add(strItem);
    }

    /** The text of the parameter; an unknown parameter gives "". */
    public String GetParameterValue(IMessageService service, String strName)
    {
        Object value = m_htParameters.get_Item(strName);
        // The service is used only in this branch, so it may be null when no parameter holds a
        // MessageInfo.
        if (value instanceof MessageInfo)
            return service.GetMessage((MessageInfo) value);
        return (value == null) ? "" : value.toString();
    }

    public ICollection get_ItemList()
    {
        // This is the message's own list, so adding to it changes this message.
        return m_alItems;
    }

    public String get_Message()
    {
        return m_strMessage;
    }

    public String get_ResourceId()
    {
        return m_strResourceId;
    }
}
