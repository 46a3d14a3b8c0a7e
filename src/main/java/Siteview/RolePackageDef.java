package Siteview;

import system.Xml.XmlElement;

/**
 * A role package that a module ships: {@code <RolePackageDef Name="…" Package="…"/>}.
 */
public class RolePackageDef extends DefinitionObject
{
    public RolePackageDef(XmlElement element)
    {
        // Adds no state of its own to DefinitionObject.
        super(element);
    }
}
