package Siteview;

import system.Collections.ICollection;

/**
 * The application definition repository. A definition is found by its scope, owner, linked-to,
 * class and name; the AutoOwner calls look under the empty owner. A missing one gives null.
 */
public interface IAdr
{
    /**
     * Placeholders for every definition of the class under the empty owner; each one can be passed
     * to GetDefinition(PlaceHolder).
     */
    ICollection GetDefinitionPlaceHolderListAutoOwner(int iScope, String strLinkedTo, String strDefClassName);

    IDefinition GetDefinition(PlaceHolder ph);

    IDefinition GetDefinitionAutoOwner(int iScope, String strLinkedTo, String strDefClassName, String strName, Boolean bUseCache);

    IDefinition GetDefinition(int iScope, String strOwner, String strLinkedTo, String strDefClassName, String strName, Boolean bUseCache);
}
