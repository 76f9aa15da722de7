package org.alsavo.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JFileChooser;

import org.alsavo.main.AlsaVoClinicalQMRSBoot;

/**
 * A wrapper to the global settings of alsavo
 */
public class GlobalSettings {

    /**
     * AlsaVo root dir
     */
    private String alsavoRootDir;
    /**
     * CSI Grid preset folder
     */
    private String CSIGrdPrstFolder;
    /**
     * Exe to R
     */
    private String RExecutable;
    /**
     * min freq of signal free region
     */
    private double signalFreeFDMin;
    /**
     * max freq of signal free region
     */
    private double signalFreeFDMax;
    /**
     * properties
     */
    private Properties properties;
    /**
     * Singleton instance
     */
    private static GlobalSettings theInstance = null;

    /**
     * Constructor. private
     */
    private GlobalSettings() {
        this.loadProperties();
    }

    /**
     * @return Singleton instance
     */
    public static GlobalSettings getInstance() {
        // Created on first call, so the file is read once. Later edits to it need an explicit
        // loadProperties call.
        if ( theInstance == null ) {
            theInstance = new GlobalSettings();
        }
        return theInstance;
    }

    /**
     * load properties
     */
    public void loadProperties() {
        String sep = System.getProperty("file.separator");
        System.getProperty("user.dir");
        boolean firstTime=false;
        alsavoRootDir = System.getProperty("user.home") + System.getProperty("file.separator") + ".AlsaVoClinicalQMRS";

        // Read the Alsavo clinical base path from the boot settings
        AlsaVoClinicalQMRSBoot alsaVoClinicalQMRSBootInstance = AlsaVoClinicalQMRSBoot.getInstance();
        alsavoRootDir = alsaVoClinicalQMRSBootInstance.getProperty("Alsavo clinical base path");

        // When the boot setting points to a missing directory, the user picks a parent folder.
        // ".AlsaVoClinicalQMRS" is appended and saved back to the boot settings, so the choice
        // persists across runs. On cancel the stored path is kept, and the subdirectories below
        // are still created under it.
        if(!(new File(alsavoRootDir).exists())){
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Set location of the .AlsaVoClinicalQMRS directory." );
            File currentFolderFeats = new File(System.getProperty("user.home"));
            fileChooser.setCurrentDirectory(currentFolderFeats);
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            final int result = fileChooser.showOpenDialog(null);
            switch (result) {
                case JFileChooser.APPROVE_OPTION:
                    alsavoRootDir = fileChooser.getSelectedFile().getAbsolutePath() + sep + ".AlsaVoClinicalQMRS";
                    alsaVoClinicalQMRSBootInstance.setProperty("Alsavo clinical base path", alsavoRootDir);
                    alsaVoClinicalQMRSBootInstance.save();
                    firstTime=true;
                    break;
            }
        }
        //ensure that all user data dirs are there
        (new File(alsavoRootDir + File.separator + "settings")).mkdirs();
        (new File(alsavoRootDir + File.separator + "CSIGridPrst")).mkdirs();
        //load settings file
        this.properties = new Properties();
        // The user's settings file wins. The packaged resource is read only when that file can't
        // be opened. If both fail, the properties stay empty and every default below applies.
        InputStream is = null;
        try {
            File f = new File(alsavoRootDir + File.separator + "settings" + File.separator + "Settings.properties");
            is = new FileInputStream(f);
        } catch (Exception e) {
            is = null;
        }
        try {
            if (is == null) {
                is = this.getClass().getResourceAsStream("Settings.properties");
            }
            this.properties.load(is);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception e) { }
            }
        }
        //read and assign parameters
        this.CSIGrdPrstFolder = properties.getProperty("CSIGrdPrstFolder", alsavoRootDir + File.separator + "CSIGridPrst");
        this.RExecutable = properties.getProperty("RExecutable", "");
        // A non-numeric stored value makes Double.valueOf throw NumberFormatException here, out of
        // getInstance.
        this.signalFreeFDMin = Double.valueOf(this.properties.getProperty("SignalFreeFDMin", "8.5"));
        this.signalFreeFDMax = Double.valueOf(this.properties.getProperty("SignalFreeFDMax", "10.5"));
    }

    /**
     * method used to save the changes made to the parameters.
     */
    public void saveParamChanges() {
        // Writes the whole property set, including keys this class does not read. Failures are
        // only printed, not thrown.
        OutputStream out = null;
        try {
            File f = new File( this.alsavoRootDir + File.separator + "settings" + File.separator + "Settings.properties" );
            out = new FileOutputStream( f );
            this.properties.store(out, "General AlsaVo properties");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try { out.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    //getters
    public String getAlsavoRootDir() {
        return alsavoRootDir;
    }

    public String getCSIGrdPrstFolder() {
        return CSIGrdPrstFolder;
    }

    public String getRExecutable() {
        return RExecutable;
    }

    public double getSignalFreeFDMin() {
        return signalFreeFDMin;
    }

    public double getSignalFreeFDMax() {
        return signalFreeFDMax;
    }

    //setters
    public void setCSIGrdPrstFolder(String CSIGrdPrstFolder) {
        // Each setter updates both the stored property and the field. Nothing reaches disk until
        // saveParamChanges.
        this.properties.setProperty("CSIGrdPrstFolder", CSIGrdPrstFolder);
        this.CSIGrdPrstFolder = CSIGrdPrstFolder;
    }

    public void setRExecutable(String rexe) {
        this.properties.setProperty("RExecutable", rexe);
        this.RExecutable = rexe;
    }

    public void setSignalFreeFDMin(double val) {
        this.properties.setProperty("SignalFreeFDMin", String.valueOf(val));
        this.signalFreeFDMin = val;
    }

    public void setSignalFreeFDMax(double val) {
        this.properties.setProperty("SignalFreeFDMax", String.valueOf(val));
        this.signalFreeFDMax = val;
    }
}
