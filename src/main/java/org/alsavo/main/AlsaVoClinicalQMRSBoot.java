package org.alsavo.main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.alsavo.settings.GlobalSettings;

/**
 * The boot settings of AlsaVo clinical qMRS, kept in user.home, and the start of the program.
 * The only boot setting is the "Alsavo clinical base path", the directory that holds the user
 * data (settings, TDFDFit, CSI grid presets).
 */
public class AlsaVoClinicalQMRSBoot extends Properties
{
    /**
     * Private constructor that sets the default property values and reads the boot file.
     */
    private AlsaVoClinicalQMRSBoot()
    {
        setProperty(ALSAVO_CLINICAL_BASE_PATH, System.getProperty("user.home") + System.getProperty("file.separator") + ".AlsaVoClinicalQMRS");
        load();
    }

    public static AlsaVoClinicalQMRSBoot getInstance()
    {
        if (theInstance == null) {
            theInstance = new AlsaVoClinicalQMRSBoot();
        }
        return theInstance;
    }

    /**
     * Reads the boot file; when it is missing the defaults stay.
     */
    public void load()
    {
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(getBootFileName()));
            try {
                load(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            //no boot file yet: the defaults apply
        }
    }

    /**
     * Writes the boot file.
     */
    public void save()
    {
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(getBootFileName()));
            save(out, "//This is a generated file : do not edit");
            out.close();
        } catch (IOException e) {
            System.out.println("IO-error occured while attempting to write " + getBootFileName());
        }
    }

    private static String getBootFileName()
    {
        return System.getProperty("user.home") + System.getProperty("file.separator") + ".AlsaVoClinicalQMRSBoot.ini";
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    UIManager.put("swing.boldMetal", Boolean.FALSE);
                    // reads the boot settings; the first start asks where the user data go
                    GlobalSettings.getInstance();
                    new AlsaVoClinicalQMRSMainWindow().setVisible(true);
                }
            });
    }

    private static AlsaVoClinicalQMRSBoot theInstance = null;

    public final static String ALSAVO_CLINICAL_BASE_PATH = "Alsavo clinical base path";

    private final static long serialVersionUID = 1L;
}
