package Siteview;

/**
 * The security service; the calling program hands it in.
 */
public interface ISecurity
{
}
