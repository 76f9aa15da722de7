package org.alsavo.lib;

/**
 * Told by a DualProgressBar when the user cancels the work it shows.
 */
public interface DualProgressBarListener
{
    /**
     * The user pressed Cancel or closed the progress window: stop the work.
     */
    void stopMounting();
}
