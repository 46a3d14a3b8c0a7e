package Siteview.BusinessLogic;

/**
 * Gives the role that the process set as current; null until one is set.
 */
public class RoleManager
{
    /**
     * Static, so every RoleManager instance gives the same role; it is set through the static
     * setter.
     */
    private static RoleDef s_currentRole;

    public RoleDef GetCurrentRole()
    {
        return s_currentRole;
    }

    public static void set_CurrentRole(RoleDef value)
    {
        s_currentRole = value;
    }
}
