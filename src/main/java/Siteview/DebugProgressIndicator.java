package Siteview;

import java.util.logging.Logger;

/**
 * The progress indicator used when the caller gives none: it writes to the debug log.
 */
public class DebugProgressIndicator implements IProgressIndicator
{
    public void End()
    {
        // Logged at FINE, so it appears only when this logger's level lets FINE through.
        Logger.getLogger(DebugProgressIndicator.class.getName()).fine("Transfer ended.");
    }
}
