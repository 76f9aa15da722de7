package org.alsavo.lib;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event dispatching thread,
 * so a long task (e.g. scanning a folder) does not block the user interface.
 */
public abstract class SwingWorker
{
    private Thread m_thread;

    /**
     * The work; runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event dispatching thread once construct() has returned, also after interrupt().
     */
    public abstract void finished();

    public void start()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    construct();
                }
                finally
                {
                    synchronized (SwingWorker.this)
                    {
                        m_thread = null;
                    }
                }
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        });
        synchronized (this)
        {
            m_thread = thread;
        }
        thread.start();
    }

    /**
     * Interrupts the worker thread; construct() ends when its work checks for it.
     */
    public synchronized void interrupt()
    {
        if (m_thread != null)
        {
            m_thread.interrupt();
        }
        m_thread = null;
    }
}
