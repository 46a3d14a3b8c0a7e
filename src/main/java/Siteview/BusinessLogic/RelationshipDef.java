package Siteview.BusinessLogic;

import java.util.Arrays;

/**
 * The definition of a relationship: its name, the definition of the objects it holds, its
 * annotations, and whether a derived definition may stand for the target.
 */
public class RelationshipDef
{
    private final String m_strName;
    private final BusObDef m_target;
    private final Boolean m_bAllowDerivations;
    private final String m_strDefaultDerivation;
    private final String[] m_annotations;

    /**
     * The annotations array is kept as passed, not copied. The example passes false, "" and the
     * annotation ATTACHMENTRELATIONSHIP.
     */
    public RelationshipDef(String strName, BusObDef target, Boolean bAllowDerivations, String strDefaultDerivation, String... annotations)
    {
        m_strName = strName;
        m_target = target;
        m_bAllowDerivations = bAllowDerivations;
        m_strDefaultDerivation = strDefaultDerivation;
        m_annotations = annotations;
    }

    public String get_Name()
    {
        return m_strName;
    }

    public BusObDef get_Target()
    {
        return m_target;
    }

    public String get_TargetName()
    {
        // A null target makes this throw NullPointerException, while get_Target simply returns
        // null.
        return m_target.get_Name();
    }

    public Boolean get_AllowDerivations()
    {
        return m_bAllowDerivations;
    }

    public String get_DefaultDerivation()
    {
        return m_strDefaultDerivation;
    }

    public Boolean HasAnnotation(String strAnnotation)
    {
        // Exact, case-sensitive match.
        return Arrays.asList(m_annotations).contains(strAnnotation);
    }
}
