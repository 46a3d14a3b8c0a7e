package Siteview;

/**
 * The result of a change to business objects; the in-memory objects report nothing into it.
 */
public class UpdateResult
{
}
