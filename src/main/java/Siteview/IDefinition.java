package Siteview;

/**
 * A definition of the application, as the definition repository gives it.
 */
public interface IDefinition
{
}
