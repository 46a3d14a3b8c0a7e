package Siteview;

/**
 * The application settings; the calling program hands them in. A setting that is not there reads
 * as "".
 */
public interface ISettings
{
    /**
     * A missing setting reads as "" rather than null.
     */
    String GetSettingAsString(String strName);

    /**
     * The value lasts only for this process until Flush is called for the same name.
     */
    void SetSetting(String strName, String strValue);

    /** Makes the setting last beyond this process. */
    void Flush(String strName);
}
