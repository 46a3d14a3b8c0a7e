package Siteview.BusinessLogic;

import system.Collections.ArrayList;

/**
 * A role: the extension modules or packages whose definitions it uses; an empty list uses them all.
 */
public class RoleDef
{
    private final ArrayList m_alExtensionModules;

    /**
     * The list is kept by reference: a caller's later changes to it change this role.
     */
    public RoleDef(ArrayList alExtensionModules)
    {
        m_alExtensionModules = alExtensionModules;
    }

    public ArrayList get_ExtensionModules()
    {
        return m_alExtensionModules;
    }
}
