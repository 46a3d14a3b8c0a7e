/*
 * Holds a field name and its annotations. HasAnnotation looks for an exact, case-sensitive match
 * in the varargs array, so a field made with no annotations never matches.
 */
package Siteview.BusinessLogic;

import java.util.Arrays;

/**
 * The definition of a field: its name and annotations.
 */
public class FieldDef
{
    private final String m_strName;
    private final String[] m_annotations;

    public FieldDef(String strName, String... annotations)
    {
        m_strName = strName;
        m_annotations = annotations;
    }

    public String get_Name()
    {
        return m_strName;
    }

    public Boolean HasAnnotation(String strAnnotation)
    {
        return Arrays.asList(m_annotations).contains(strAnnotation);
    }
}
