package Siteview;

/**
 * Shows the progress of a transfer.
 */
public interface IProgressIndicator
{
    /** The transfer has ended, done or aborted. */
    void End();
}
