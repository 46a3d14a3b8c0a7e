/*
 * Holds one IOrchestrator in a static field for the whole process; get_Instance returns whatever
 * set_Instance stored last, or null before any call.
 */
package Siteview.Services;

public class Orchestrator
{
    private static IOrchestrator m_orchestrator;
    //----------------------------------------------------------------------------------------------------
    public static IOrchestrator get_Instance()
    {
        return m_orchestrator;
    }
    //----------------------------------------------------------------------------------------------------
    public static void set_Instance(IOrchestrator value)
    {
        m_orchestrator = value;
    }
}
