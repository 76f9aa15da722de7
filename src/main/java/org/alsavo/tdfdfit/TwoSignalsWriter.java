/*
 * Writes one or two signals, in float or double form, to a plain text file with one value per
 * CRLF-terminated line, optionally preceded by a title and an x axis. Each constructor first calls
 * handleOutputFileNaming, which sets m_file from m_path and m_fileName, either directly or through
 * a save dialog. A null m_file means nothing is written. The file is truncated and then written in
 * this order: the optional title, the signal_1 count, the signal_2 count, the optional x values,
 * all signal_1 values, then all signal_2 values. I/O errors are printed to standard output and
 * never reach the caller.
 */
package org.alsavo.tdfdfit;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;

import org.alsavo.lib.Dialogs;

public class TwoSignalsWriter
{
    /**
     * Target chosen by handleOutputFileNaming; it stays null when a save dialog is not approved,
     * and then the constructors skip writing.
     */
    private File m_file;
    /**
     * Together with m_fileName, decides which naming case handleOutputFileNaming runs; null means
     * not given.
     */
    private String m_path;
    private String m_fileName;
    /**
     * Applied to the save dialog only in the path-only and name-only cases; the case where both
     * are null ignores it.
     */
    private String m_dialogTitle;

    /**
     * Leaves every field null, picks no file and writes nothing.
     */
    public TwoSignalsWriter()
    {

    }

    public TwoSignalsWriter(String dialogTitle, float[] signal_1, float[] signal_2, String path, String fileName)
    {
        m_path = path;
        m_dialogTitle = dialogTitle;
        m_fileName = fileName;

        // Must run before the null check below, since it is the only place m_file is set.
        handleOutputFileNaming();

        if (m_file != null)
        {
            try
            {
                RandomAccessFile writer = new RandomAccessFile(m_file, "rw");
                try
                {
                // Opening in "rw" mode keeps the old contents, so the file is truncated here;
                // without this, shorter new output would leave the tail of a longer old file in
                // place.
                writer.setLength(0);

                // Write amount of signal_1 and signal_2 points
                writer.writeBytes(new Integer(signal_1.length).toString());
                writer.writeBytes("\r\n");
                writer.writeBytes(new Integer(signal_2.length).toString());
                writer.writeBytes("\r\n");

                // Write all signal_1 points
                for (int i=0; i < signal_1.length; i++)
                {
                    // Float.toString prints the shortest decimal that reads back to the same
                    // float, so 2.0f is written as 2.0.
                    writer.writeBytes(new Float(signal_1[i]).toString());
                    writer.writeBytes("\r\n");
                }

                // Write all signal_2 points
                for (int i=0; i < signal_2.length; i++)
                {
                    writer.writeBytes(new Float(signal_2[i]).toString());
                    writer.writeBytes("\r\n");
                }
                }
                finally
                {
                // Closed in finally so the handle is released even if a write fails partway; in
                // that case the file may hold only part of the data.
                writer.close();
                }
            }
            catch (IOException ioe)
            {
                // Failures are reported only on standard output, and the constructor returns
                // normally either way.
                System.out.println(ioe.getMessage());
            }
        }
    }

    /**
     * Uses the same layout, with a title line first and an x axis block between the counts and
     * signal_1. writeBytes keeps only the low eight bits of each char, so only an ASCII title is
     * written unchanged, and a null title throws NullPointerException. xaxis must hold at least
     * signal_1.length values: a shorter array throws ArrayIndexOutOfBoundsException, which the
     * IOException handler does not catch, and any extra values are not written.
     */
    public TwoSignalsWriter(String dialogTitle, String title, float[] xaxis, float[] signal_1, float[] signal_2, String path, String fileName)
    {
        m_path = path;
        m_dialogTitle = dialogTitle;
        m_fileName = fileName;
        
        handleOutputFileNaming();

        if (m_file != null)
        {
            try
            {
                RandomAccessFile writer = new RandomAccessFile(m_file, "rw");
                try
                {
                writer.setLength(0);

                // Write title of signals
                writer.writeBytes(title);
                writer.writeBytes("\r\n");
                
                // Write amount of signal_1 and signal_2 points
                writer.writeBytes(new Integer(signal_1.length).toString());
                writer.writeBytes("\r\n");
                writer.writeBytes(new Integer(signal_2.length).toString());
                writer.writeBytes("\r\n");

                // Write all x axis points
                for (int i=0; i < signal_1.length; i++)
                {
                    // Bounded by signal_1's length, so the x block always has as many lines as
                    // signal_1, and no separate x count is stored.
                    writer.writeBytes(new Float(xaxis[i]).toString());
                    writer.writeBytes("\r\n");
                }
                
                // Write all signal_1 points
                for (int i=0; i < signal_1.length; i++)
                {
                    writer.writeBytes(new Float(signal_1[i]).toString());
                    writer.writeBytes("\r\n");
                }

                // Write all signal_2 points
                for (int i=0; i < signal_2.length; i++)
                {
                    writer.writeBytes(new Float(signal_2[i]).toString());
                    writer.writeBytes("\r\n");
                }
                }
                finally
                {
                writer.close();
                }
            }
            catch (IOException ioe)
            {
                System.out.println(ioe.getMessage());
            }
        }
    }
    
    /**
     * Double overload of the two-signal writer. new Float(double) narrows each value to float
     * before printing, so the output has float precision; for example, 1.0000000001 is written as
     * 1.0.
     */
    public TwoSignalsWriter(String dialogTitle, double[] signal_1, double[] signal_2, String path, String fileName)
    {
        m_path = path;
        m_dialogTitle = dialogTitle;
        m_fileName = fileName;
        
        handleOutputFileNaming();

        if (m_file != null)
        {
            try
            {
                RandomAccessFile writer = new RandomAccessFile(m_file, "rw");
                try
                {
                writer.setLength(0);

                // Write amount of signal_1 and signal_2 points
                writer.writeBytes(new Integer(signal_1.length).toString());
                writer.writeBytes("\r\n");
                writer.writeBytes(new Integer(signal_2.length).toString());
                writer.writeBytes("\r\n");

                // Write all signal_1 points
                for (int i=0; i < signal_1.length; i++)
                {
                    writer.writeBytes(new Float(signal_1[i]).toString());
                    writer.writeBytes("\r\n");
                }

                // Write all signal_2 points
                for (int i=0; i < signal_2.length; i++)
                {
                    writer.writeBytes(new Float(signal_2[i]).toString());
                    writer.writeBytes("\r\n");
                }
                }
                finally
                {
                writer.close();
                }
            }
            catch (IOException ioe)
            {
                System.out.println(ioe.getMessage());
            }
        }
    }
    
    /**
     * Double overload with a title and an x axis; x and signal values are likewise narrowed to
     * float, and xaxis must again hold at least signal_1.length values.
     */
    public TwoSignalsWriter(String dialogTitle, String title, double[] xaxis, double[] signal_1, double[] signal_2, String path, String fileName)
    {
        m_path = path;
        m_dialogTitle = dialogTitle;
        m_fileName = fileName;
        
        handleOutputFileNaming();

        if (m_file != null)
        {
            try
            {
                RandomAccessFile writer = new RandomAccessFile(m_file, "rw");
                try
                {
                writer.setLength(0);

                // Write title of signals
                writer.writeBytes(title);
                writer.writeBytes("\r\n");
                
                // Write amount of signal_1 and signal_2 points
                writer.writeBytes(new Integer(signal_1.length).toString());
                writer.writeBytes("\r\n");
                writer.writeBytes(new Integer(signal_2.length).toString());
                writer.writeBytes("\r\n");

                // Write all x axis points
                for (int i=0; i < signal_1.length; i++)
                {
                    writer.writeBytes(new Float(xaxis[i]).toString());
                    writer.writeBytes("\r\n");
                }
                
                // Write all signal_1 points
                for (int i=0; i < signal_1.length; i++)
                {
                    writer.writeBytes(new Float(signal_1[i]).toString());
                    writer.writeBytes("\r\n");
                }

                // Write all signal_2 points
                for (int i=0; i < signal_2.length; i++)
                {
                    writer.writeBytes(new Float(signal_2[i]).toString());
                    writer.writeBytes("\r\n");
                }

                }
                finally
                {
                writer.close();
                }
            }
            catch (IOException ioe)
            {
                System.out.println(ioe.getMessage());
            }
        }
    }
    
    /**
     * Sets m_file from m_path and m_fileName. The four if blocks test exclusive null combinations
     * and none of them changes those fields, so exactly one runs. When both are null or only a
     * path is given, a save dialog is shown. When only a name is given, a default file is created
     * first and offered in a dialog. When both are given, the file is built with no dialog.
     */
    private void handleOutputFileNaming()
    {
        JFileChooser fileChooser = new JFileChooser();

        // get the current directory
        String defaultPath = fileChooser.getCurrentDirectory().getPath();

        if ((m_path == null) && (m_fileName == null))
        {
            // Shown with no parent component; any result other than approval leaves m_file null.
            int result = fileChooser.showSaveDialog(null);
            
            switch(result)
            {
                case JFileChooser.APPROVE_OPTION:
                {
                    m_file = fileChooser.getSelectedFile();
                }
                break;

                case JFileChooser.CANCEL_OPTION:
                break;
            }
        }

        if ((m_path != null) && (m_fileName == null))
        {
            // Construct the FileChooser with m_path
            fileChooser = new JFileChooser(new File(m_path));

            // Only the cases with a path or with a name apply the dialog title.
            if (m_dialogTitle != null)
                fileChooser.setDialogTitle(m_dialogTitle);
                
            int result = fileChooser.showSaveDialog(null);

            switch(result)
            {
                case JFileChooser.APPROVE_OPTION:
                {
                    m_file = fileChooser.getSelectedFile();
                }
                break;

                case JFileChooser.CANCEL_OPTION:
                break;
            }
        }

        if ((m_path == null) && (m_fileName != null))
        {
            // Construct default output file
            File constructedFile = new File(defaultPath + System.getProperty("file.separator"), m_fileName);
            // The empty file is created so the dialog opens with it present and selected; a
            // creation failure is ignored and the dialog still offers the name. Example: with a
            // default directory of /home/u and m_fileName fit.txt, the file is /home/u/fit.txt.
            try
            {
                // Create the output file
                constructedFile.createNewFile();
            }
            catch (IOException e) { }

            // Construct dialog with constructedFile
            fileChooser = new JFileChooser(constructedFile);
            // Preselects the default name, so approving without typing writes to it.
            fileChooser.setSelectedFile(constructedFile);

            if (m_dialogTitle != null)
                fileChooser.setDialogTitle(m_dialogTitle);

            int result = fileChooser.showSaveDialog(null);

            switch(result)
            {
                // createNewFile leaves an existing file untouched, so the length checks below
                // delete only a file that is still empty and keep any earlier file of that name
                // that holds data.
                case JFileChooser.APPROVE_OPTION:
                {
                    m_file = fileChooser.getSelectedFile();
                    // Remove constructedFile if another file was chosen and it is still empty
                    if (!constructedFile.getAbsoluteFile().equals(m_file.getAbsoluteFile()) && constructedFile.length() == 0)
                        constructedFile.delete();
                }
                break;

                case JFileChooser.CANCEL_OPTION:
                {
                    // Remove constructedFile if not used
                    if (constructedFile.length() == 0)
                    {
                        // delete reports ordinary failure by returning false; a SecurityException
                        // arises only when a security manager denies the deletion.
                        try
                        {
                            constructedFile.delete();
                        }
                        catch(SecurityException se)
                        {
                            System.out.println(se.getMessage());
                        }
                    }
                }
                break;
            }
        }
        
        if ((m_path != null) && (m_fileName != null))
        {
            // No dialog here, because the caller fixes the file. Example: m_path /data and
            // m_fileName out.txt give /data/out.txt, and File absorbs the trailing separator on
            // the parent string.
            m_file = new File(m_path + System.getProperty("file.separator"), m_fileName);
            
            // File exists so delete it
            if (m_file.exists())
                m_file.delete();
                
            // m_file is set even if creation fails, so the constructor still opens it in "rw" mode
            // and reports any failure there.
            try
            {
                // Create the file
                m_file.createNewFile();
            }
            catch (IOException e)
            {
                // Only informs the user; m_file stays set.
                Dialogs.messageBox(null, "Could not create: " + m_file.getName(), "File Creation Error", org.alsavo.lib.MessageBox.MB_OK);
            }
        }
    }
}
