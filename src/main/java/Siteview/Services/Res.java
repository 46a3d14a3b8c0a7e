/*
 * Loads the Siteview.Services.Res bundle once for the shared instance; GetString throws
 * MissingResourceException for an unknown key.
 */
package Siteview.Services;

import java.util.ResourceBundle;

/**
 * The strings of the services, read from Siteview/Services/Res.properties.
 */
public class Res
{
    private static final Res s_default = new Res();
    private final ResourceBundle m_bundle = ResourceBundle.getBundle("Siteview.Services.Res");

    public static Res get_Default()
    {
        return s_default;
    }

    public String GetString(String strName)
    {
        return m_bundle.getString(strName);
    }
}
