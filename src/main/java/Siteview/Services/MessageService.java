/*
 * Resolves message texts from per-module resource files and fills in their placeholders. A message
 * id is split on "." into a module name and a resource file name. The module must have been passed
 * to RegisterModule, and its resource info for the "MESSAGE" service gives a base name. A
 * ResxReader is loaded from the module's assembly under that base name and cached. GetMessage then
 * replaces plain "$$(name)$$" parameters, then formatted "$$F(name,format)F$$" parameters, then
 * one "$$L(format)L$$" item list, all on one shared string. It falls back to the message's own
 * text when no resource text is found.
 */
package Siteview.Services;

import Siteview.IMessageService;
import Siteview.IModuleService;
import Siteview.MessageInfo;
import Siteview.ModuleInfo;
import Siteview.RWHashtable;
import Siteview.ReflectionUtils;
import Siteview.ResourceInfo;
import Siteview.ResxReader;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import java.io.IOException;
import java.util.IllegalFormatException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import system.Collections.Hashtable;
import system.Collections.IEnumerator;
import system.Environment;
import system.Reflection.Assembly;

public class MessageService implements IModuleService, IMessageService
{
  	/**
  	 * Opening marker of a formatted parameter. The plain marker "$$(" never matches it, because
  	 * the "F" follows the "$$".
  	 */
  	private String           BEGIN_FORMAT_PARAMETER = "$$F(";
  	/**
  	 * Opening marker of the list holder; only the first such holder in a message is expanded.
  	 */
  	private String           BEGIN_LIST_HOLDER      = "$$L(";
  	private String           END_FORMAT_PARAMETER   = ")F$$";
  	private String           END_LIST_HOLDER        = ")L$$";
  	/**
  	 * ResxReaders keyed by "MODULE.FILE" in upper case. Only readers that loaded are stored, so a
  	 * module without a matching resource is looked up again on every call.
  	 */
  	private Hashtable        m_htResourceCache      = new Hashtable();
    /**
     * Modules keyed by ModuleInfo.get_KeyName(), while GetResourceManager looks them up with the
     * upper-cased module name taken from the message id.
     */
    private RWHashtable      m_Modules              = new RWHashtable();
  	private String           MESSAGEID_SEPARATOR    = ".";
  	/**
  	 * Put before the expanded list and after each list item.
  	 */
  	private String           MESSAGELIST_SEPARATOR  = Environment.get_NewLine();
  	private String           PARAMETER_SEPARATOR    = ",";
    /**
     * Passed to ModuleInfo.GetResourceInfo to select this service's resource entries.
     */
    private String SERVICENAME = "MESSAGE";
    //----------------------------------------------------------------------------------------------------
    private void AddResourceManagerToCache(String strModuleName,  String strResourceFileName, ResxReader resourceManager)
    {
        String strKey = GetKeyForResourceManagerCache(strModuleName, strResourceFileName);
        m_htResourceCache.set_Item(strKey, resourceManager);
    }
    //----------------------------------------------------------------------------------------------------
    private String GetKeyForResourceManagerCache(String strModuleName, String strResourceFileName)
    {
        // Upper-casing makes lookups ignore case: module "Core" with file "Errors" and module
        // "CORE" with file "errors" both give the key "CORE.ERRORS".
        return (strModuleName.toUpperCase() +  "." + strResourceFileName.toUpperCase());
    }
    //----------------------------------------------------------------------------------------------------
    public String GetMessage(MessageInfo mif)
    {
        String strMessageString = ""; 
        // With an empty resource id no resource is read, and the message's own text is returned
        // below.
        if (!"".equals(mif.get_ResourceId())) {
        	strMessageString = GetResourceString(mif.get_ResourceId());
		}
        
        // An empty id, a module without a reader, or an empty or null result from the reader all
        // end here.
        if ( (strMessageString == null) || "".equals(strMessageString) )
        {
            return mif.get_Message();
        }
        else
        {
            // The helpers replace element 0 of this array, so each step works on the text left by
            // the previous one.
            String[] messageHolder = new String[] {strMessageString};
            // Both kinds of parameter are replaced before the list holder is expanded.
            ReplaceParameters(mif, messageHolder);
            ReplaceMessageList(mif, messageHolder);

            return messageHolder[0];
        }
    }
    //----------------------------------------------------------------------------------------------------
    private String GetModuleName(String strMessageId)
    {
        // Piece 1 of the id around MESSAGEID_SEPARATOR, as StringUtils.GetSubString numbers the
        // pieces; the file name below is piece 2. The whole id, not just its last piece, is later
        // used as the key inside the resource file.
        return StringUtils.GetSubString(strMessageId, MESSAGEID_SEPARATOR, 1);
    }
    //----------------------------------------------------------------------------------------------------
    private String GetResourceFileName(String strMessageId)
    {
        return StringUtils.GetSubString(strMessageId, MESSAGEID_SEPARATOR, 2);
    }
    //----------------------------------------------------------------------------------------------------
    public ResxReader GetResourceManager(String strModuleName,  String strResourceFileName)
    {
        ResxReader resourceManager = null;

        String strKey = GetKeyForResourceManagerCache(strModuleName, strResourceFileName);
        // A cache hit returns at once, without checking that the module is still registered.
        if (m_htResourceCache.ContainsKey(strKey) == true)
        {
            resourceManager = (ResxReader) m_htResourceCache.get_Item(strKey);
            return resourceManager;
        }

        // An unregistered module throws a SiteviewException carrying the name in its MODULE token,
        // which leaves GetMessage as well.
        ModuleInfo moduleInfo =(ModuleInfo) m_Modules.Item(strModuleName.toUpperCase());
        if (moduleInfo == null) {
        	throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ModuleService.ModuleNotRegistered"),
	                    "MODULE", strModuleName), "MessageService.GetResourceManager", null);
		}
     
        // When the module has no entry for this file under the "MESSAGE" service, null is returned
        // and nothing is cached.
        ResourceInfo resourceInfo = moduleInfo.GetResourceInfo(SERVICENAME, strResourceFileName);
        if (resourceInfo != null)
        {
            resourceManager = LoadResourceManager(moduleInfo.get_AssemblyName(), resourceInfo.GetBaseName());
            if (resourceManager != null)
            {
                AddResourceManagerToCache(strModuleName, strResourceFileName, resourceManager);
            }
        }
        return resourceManager;
    }
    //----------------------------------------------------------------------------------------------------
    public String GetResourceString(String strMessageId)
    {
        return GetStringFromResource(strMessageId);
    }
    //----------------------------------------------------------------------------------------------------
    private String GetStringFromResource(String strMessageId)
    {
        String strMsg;
        ResxReader resourceManager;

        strMsg = "";
        String strModuleName = GetModuleName(strMessageId);
        String strResourceFileName = GetResourceFileName(strMessageId);

        // Exceptions thrown here, for an unknown module or an assembly that cannot be loaded, are
        // not caught and pass through GetMessage.
        resourceManager = GetResourceManager(strModuleName, strResourceFileName);
        // A module with no such resource file, or one that could not be read, gives no reader; the
        // text stays empty and GetMessage falls back to the plain message.
        if (resourceManager != null)
            strMsg = resourceManager.GetString(strMessageId);
        return strMsg;
    }
    //----------------------------------------------------------------------------------------------------
    private ResxReader LoadResourceManager(String strAssemblyName,  String strBaseName)
    {
        Assembly assembly = null;
        ResxReader resourceManager = null;
        try
        {
            // A failed assembly load becomes a SiteviewException with the ASSEMBLY and BASE tokens
            // set. Failures while reading the resource (SAX, IO, parser setup) only print a stack
            // trace and yield null.
            assembly = ReflectionUtils.LoadAssembly(strAssemblyName);
            try 
            {
                resourceManager = new ResxReader(strBaseName, assembly);
			} 
            catch (SAXException e) 
            {
				e.printStackTrace();
			} 
            catch (IOException e) 
            {
				e.printStackTrace();
			} 
            catch (ParserConfigurationException e) 
            {
				e.printStackTrace();
			}
        }
        catch (system.Exception ee)
        {    	
            throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString(
                "MessageService.ErrorLoadingResMgr"), "ASSEMBLY", strAssemblyName), "BASE", strBaseName), 
                  "MessageService.LoadResourceManager", ee);
        }
        
        return resourceManager;
    }
    //----------------------------------------------------------------------------------------------------
    @Override
    public void RegisterModule(ModuleInfo moduleInfo)
    {
    	// Registering the same key again replaces the entry, but readers already in
    	// m_htResourceCache for that module are kept and still returned.
    	m_Modules.set(moduleInfo.get_KeyName(), moduleInfo);    	
    }
    //----------------------------------------------------------------------------------------------------
    private void ReplaceFormatParameterHolder( MessageInfo mif,  String[] strMessageString)
    {
        Integer iBegin;
        Integer iEnd;
        String strParameterString  = null;
        String strValue  = "";
        String strFormat  = "";
        try
        {
            iEnd = -1;
            // Each pass takes the first remaining opening marker and the first closing marker
            // anywhere in the text, then rescans from the start.
            iBegin = strMessageString[0].indexOf(BEGIN_FORMAT_PARAMETER);

            while (iBegin > -1)
            {
                iEnd = strMessageString[0].indexOf(END_FORMAT_PARAMETER);
                // An opening marker with no closing marker after it ends the loop.
                if (iEnd > 0)
                {
                    // Parameter text holds a name before the first comma and a format after it.
                    // The format loses the final character of the text, so "Count,%5s;" gives the
                    // name "Count" and the format "%5s".
                    strParameterString = strMessageString[0].substring((iBegin + BEGIN_FORMAT_PARAMETER.length()), (iEnd));

                    if (strParameterString.indexOf(PARAMETER_SEPARATOR) > -1)
                    {
                    	  strValue = mif.GetParameterValue(this, strParameterString.substring(0, (strParameterString.indexOf(PARAMETER_SEPARATOR))));
                    	  strFormat = strParameterString.substring((strParameterString.indexOf(PARAMETER_SEPARATOR) + 1), (strParameterString.length() - 1));
                    }
                    else
                    {
                    	  // Without a comma there is no name to look up, so the holder is removed
                    	  // below.
                    	  strValue = "";
                    	  strFormat = "";
                    }

                    // An empty value removes the whole holder, markers included, and leaves no
                    // text in its place.
                    if ("".equals(strValue))
                    {
                        strMessageString[0] = strMessageString[0].substring(0, iBegin) + strMessageString[0].substring((iEnd + END_FORMAT_PARAMETER.length()), strMessageString[0].length());
                    }
                    else
                    {
                        // The value is passed to String.format as a String. An
                        // IllegalFormatException is not caught in this method and passes out of
                        // GetMessage.
                        strMessageString[0] = strMessageString[0].substring(0, iBegin) + String.format(strFormat, strValue) + strMessageString[0].substring((iEnd + END_FORMAT_PARAMETER.length()), strMessageString[0].length());
                    }
                }
                else break;
                  
                iBegin = strMessageString[0].indexOf(BEGIN_FORMAT_PARAMETER);
            }
        }
        catch (IndexOutOfBoundsException e)
        {
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void ReplaceMessageList( MessageInfo mif,  String[] strMessageString)
    {
        Integer iEnd;
        String strMessageList  = "";
        String strFormat  = "";
        try
        {
            iEnd = -1;
            // This is a single check, not a loop, so a second list holder stays in the text
            // unchanged.
            Integer iBegin = strMessageString[0].indexOf(BEGIN_LIST_HOLDER);
            if (iBegin > -1)
            {
                iEnd = strMessageString[0].indexOf(END_LIST_HOLDER);
                if (iEnd > 0)
                {
                    // The text between the markers is the format applied to every item.
                    strFormat = strMessageString[0].substring((iBegin + BEGIN_LIST_HOLDER.length()), (iEnd));
                    IEnumerator enumerator = mif.get_ItemList().GetEnumerator();
                    while (enumerator.MoveNext()) 
                    {
                        String strItem  = (String) enumerator.get_Current();
                        // Example: format "- %s" with items "a" and "b" builds "- a" NL "- b" NL,
                        // where NL is the platform newline.
                        strMessageList += String.format(strFormat, strItem) + MESSAGELIST_SEPARATOR;
					}

                    // The holder is replaced by a newline followed by the built list, so the list
                    // always starts on a new line.
                    strMessageString[0] = strMessageString[0].substring(0, iBegin) + MESSAGELIST_SEPARATOR 
                    		+ strMessageList 
                    		+ strMessageString[0].substring((iEnd + END_LIST_HOLDER.length()), strMessageString[0].length());
                    
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
        }
        catch (IllegalFormatException e)
        {
        }
    }
    //----------------------------------------------------------------------------------------------------
    private void ReplaceParameters(MessageInfo mif,  String[] strMessageString)
    {
        // Plain holders are replaced first; ")F$$" does not contain ")$$", so this pass leaves
        // formatted holders alone.
        ReplaceStandardParameterHolder(mif, strMessageString);
        ReplaceFormatParameterHolder(mif, strMessageString);
    }
    //----------------------------------------------------------------------------------------------------
    private void ReplaceStandardParameterHolder(MessageInfo mif,  String[] strMessageString)
    {
        Integer iBegin;
        Integer iEnd;
        String strParameterString  = null;
        try
        {
            iEnd = -1;
            iBegin = strMessageString[0].indexOf("$$(");
            while (iBegin > -1)
            {
                iEnd = strMessageString[0].indexOf(")$$");
                if (iEnd > 0)
                {
                    strParameterString = strMessageString[0].substring((iBegin + "$$(".length()), (iEnd));

                    // The whole text between the markers is the parameter name, and its value is
                    // inserted with no formatting.
                    strMessageString[0] = strMessageString[0].substring(0, iBegin) + mif.GetParameterValue(this, strParameterString)+ strMessageString[0].substring((iEnd + ")$$".length()), strMessageString[0].length());    
                }
                else break;
                iBegin = strMessageString[0].indexOf("$$(");
            }
        }
        catch (IndexOutOfBoundsException e)
        {
        }
    }
    //----------------------------------------------------------------------------------------------------
    @Override
    public void UnregisterModule(ModuleInfo moduleInfo)
    {
    	 // Only the module entry is removed; cached readers for that module stay in
    	 // m_htResourceCache and still serve its ids.
    	 m_Modules.SafeRemove(moduleInfo.get_KeyName());	    
    }
	
}
