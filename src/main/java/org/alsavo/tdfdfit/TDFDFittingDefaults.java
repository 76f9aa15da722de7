package org.alsavo.tdfdfit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alsavo.main.AlsaVoClinicalQMRSBoot;
import org.alsavo.settings.GlobalSettings;
import org.alsavo.tdfdfit.quantitativeresults.MetaboliteRelaxationTimesDatabase;

/**
 * Singleton holding the TDFDFit default settings, backed by TDFDfit.ini
 */
public final class TDFDFittingDefaults extends Properties {

    private TDFDFittingDefaults() {
        // hidden

        GlobalSettings globSettings = GlobalSettings.getInstance();
        String TDFDFittingDefaultsPath = globSettings.getAlsavoRootDir();

        String userPreferenceFileName = TDFDFittingDefaultsPath + System.getProperty("file.separator") + "TDFDFit" + System.getProperty("file.separator") + "TDFDfit.ini";

        
        // WRITE THE DEFAULT SETTINGS IF THE INI FILE DOES NOT EXIST YET
        File testExistenceOfFile = new File(userPreferenceFileName);
        if (!testExistenceOfFile.exists()) {
            
            String sep = System.getProperty("file.separator");
            AlsaVoClinicalQMRSBoot instance = AlsaVoClinicalQMRSBoot.getInstance();
            String alsavoRootDir = instance.getProperty("Alsavo clinical base path");
            
            setProperty(TDFDFIT_MODELS_BASE_PATH , alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFit_FitModelsDir" + sep);
            setProperty(DEFAULT_TDFDFIT_FIT_MODEL_NAME, "Undefined");
            setProperty(TDFDFIT_WATER_MODEL_PATH, alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFit_FitModelsDir" + sep);
            setProperty(TDFDFIT_WATER_MODEL_NAME,  "Undefined");
            setProperty(FIT_PROJECT_DATABASE_PATH,  System.getProperty("user.home"));
            setProperty(DICOM_MOUNT_PATH,  System.getProperty("user.home"));

            /*
             ... And a couple of standard preferences for reference file /DB paths 
             */
            setProperty(TDFDFIT_NORMAL_VALUES_CONCENTRATIONS_PATH, alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFit_NormalConcentrationsDBaseDir" + sep);
            setProperty(TDFDFIT_RELAXATION_TIMES_DATABASE_PATH_AND_FILE, alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFit_NormalConcentrationsDBaseDir" + sep + "TDFDFitMetaboliteRelaxationTimesDatabase.txt");
            setProperty(TDFDFIT_INSTALLATION_PATH, alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFitExecutableDir" + sep);
            setProperty(BASELINE_SPLINE_MODEL_PATH, alsavoRootDir + sep + "TDFDFit" + sep + "BaselineSplineModels" + sep);
            setProperty(TDFDFIT_EXECUTABLE_NAME, "tdfdfit2017.exe");
            setProperty(LIB_HLSVD_PATH_AND_DLL_NAME, System.getProperty("user.home"));
            setProperty(CALL_FORTRAN_PATH_AND_DLL_NAME, System.getProperty("user.home"));
            
            setProperty(BASELINE_SPLINE_REMOVAL_MODE, MAGNITUDE);
            setProperty(DISPLAY_DOMAIN, FREQ_DOMAIN);
            setProperty(DISPLAY_CHANNEL, ABSORPTION);
            setProperty(DISPLAY_UNIT, FREQUENCY_DOMAIN_PPM);
            setProperty(EXPORT_MODEL_AS_PATTERN_APPLY_FILTER, YES);

            setProperty(PATTERN_EXPORT_CUTOFF_FREQ, "5.000");
            
            setProperty(APPLY_QUALITY, "false");
            setProperty(QUALITY_TYPE, QUALITY_TYPE_PHASE_ONLY);

            
            setProperty(PATIENT_DATABASE_ROOT_PATH, alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFitPatientDatabaseDir" + sep );

            setProperty(HLSVD_NUMBER_OF_DATAPOINTS, "1024");
            setProperty(HLSVD_TD_SAMPLE_STEP_SIZE, "1");
            setProperty(HLSVD_HANKEL_MATRIX_SIZE, "120");
            setProperty(HLSVD_NUMBER_OF_SINUSOIDS, "30");

            setProperty(HLSVD_MINUMUM_FILTER_FREQUENCY, "4.4");
            setProperty(HLSVD_MAXIMUM_FILTER_FREQUENCY, "5.4");
            
            setProperty(HLSVD_RANGES_FILTER_FREQUENCY, "4.4#5.4");
            
            setProperty(HLSVDPRO_VERSION, HLSVDPRO_VERSION_SERIAL);
            setProperty(HLSVD_FILTER_TYPE, HLSVD_FILTER_WATER_ONLY);
            setProperty(HLSVD_EXTREME_LINE_WIDTH_THRESSHOLD, "50");
            setProperty(HLSVDPRO_BATCH_SIZE, "32");
            
            setProperty(IMAGE_SEGMENTATION_GM_MINIMAL_PIXEL_VALUE, "0");
            setProperty(IMAGE_SEGMENTATION_GM_MAXIMAL_PIXEL_VALUE, "100");
            
            setProperty(IMAGE_SEGMENTATION_WM_MINIMAL_PIXEL_VALUE, "101");
            setProperty(IMAGE_SEGMENTATION_WM_MAXIMAL_PIXEL_VALUE, "200");
            
            setProperty(IMAGE_SEGMENTATION_CSF_MINIMAL_PIXEL_VALUE, "201");
            setProperty(IMAGE_SEGMENTATION_CSF_MAXIMAL_PIXEL_VALUE, "800");

            setProperty(LAST_RANDOMFOREST_REGRESSION_FILES_DIRECTORY, "not defined yet!");

            save();

        }
    }

    static public TDFDFittingDefaults getInstance() {
        if (theInstance == null) {
            theInstance = new TDFDFittingDefaults();
            theInstance.load();

            String sep = System.getProperty("file.separator");
            String userDirectory = System.getProperty("user.dir");

            AlsaVoClinicalQMRSBoot alsaVoClinicalQMRSBootInstance = AlsaVoClinicalQMRSBoot.getInstance();
            String alsavoRootDir = alsaVoClinicalQMRSBootInstance.getProperty("Alsavo clinical base path");

            File tdfdfitFile = new File(userDirectory + sep + "bin" + sep + "tdfdfit2017.exe");
            File toTDFDFitExeFile = new File(alsavoRootDir + sep + "TDFDFit" + sep + "TDFDFitExecutableDir" + sep + "tdfdfit2017.exe");
            
            if (tdfdfitFile.exists() && !toTDFDFitExeFile.exists()) {
                try {
                    Files.copy(tdfdfitFile.toPath(), toTDFDFitExeFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("tdfdfit2017.exe copied to : " + toTDFDFitExeFile.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            File callfortran_hlsvd_arr = new File(userDirectory + sep + "bin" + sep + "callfortran_hlsvd_arr.dll");
            File toDLLFileName = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep + "callfortran_hlsvd_arr.dll");
            
            if (callfortran_hlsvd_arr.exists() && !toDLLFileName.exists() ) {
                try {
                    Files.copy(callfortran_hlsvd_arr.toPath(), toDLLFileName.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("callfortran_hlsvd_arr.dll copied to : " + toDLLFileName.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            File libgcc_s_seh_1 = new File(userDirectory + sep + "bin" + sep + "libgcc_s_seh-1.dll");
            File toDLLFileName2 = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep + "libgcc_s_seh-1.dll");

            if (libgcc_s_seh_1.exists() && !toDLLFileName2.exists())  {
                try {
                    Files.copy(libgcc_s_seh_1.toPath(), toDLLFileName2.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("libgcc_s_seh-1.dll copied to : " + toDLLFileName2.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            File libgfortran_4 = new File(userDirectory + sep + "bin" + sep + "libgfortran-4.dll");
            File toDLLFileName3 = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep + "libgfortran-4.dll");

            
            if (libgfortran_4.exists() && !toDLLFileName3.exists()) {
                try {
                    Files.copy(libgfortran_4.toPath(), toDLLFileName3.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("libgfortran-4.dll copied to : " + toDLLFileName3.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            File libhlsvd = new File(userDirectory + sep + "bin" + sep + "libhlsvd.dll");
            File toDLLFileName4 = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep + "libhlsvd.dll");

            if (libhlsvd.exists() && !toDLLFileName4.exists()) {
                try {
                    Files.copy(libhlsvd.toPath(), toDLLFileName4.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("libhlsvd.dll copied to : " + toDLLFileName4.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            File libquadmath_0 = new File(userDirectory + sep + "bin" + sep + "libquadmath-0.dll");
            File toDLLFileName5 = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep +"libquadmath-0.dll");
            
            if (libquadmath_0.exists()&& !toDLLFileName5.exists()) {
                try {
                    Files.copy(libquadmath_0.toPath(), toDLLFileName5.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("libquadmath-0.dll copied to : " + toDLLFileName5);
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            File libwinpthread_1 = new File(userDirectory + sep + "bin" + sep + "libwinpthread-1.dll");
            File toDLLFileName6 = new File(alsavoRootDir + sep + "TDFDFit" + sep + "HLSVD-64" + sep + "libwinpthread-1.dll");

            
            if (libwinpthread_1.exists() && !toDLLFileName6.exists()) {
                try {
                    Files.copy(libwinpthread_1.toPath(), toDLLFileName6.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    
                    System.out.println("libwinpthread-1.dll copied to: " + toDLLFileName6.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            
        }
        return theInstance;
    }

    public void load() {
        GlobalSettings globSet = GlobalSettings.getInstance();
        String TDFDFittingDefaultsPath = globSet.getAlsavoRootDir();
        String userPreferenceFileName = TDFDFittingDefaultsPath + System.getProperty("file.separator") + "TDFDFit" + System.getProperty("file.separator") + "TDFDfit.ini" ;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
            load(is);
            is.close();
        } catch (java.io.IOException e) {
           /*
            if TDFDfit.ini cannot be read, create the TDFDFit directory layout
            when it is missing and write a new TDFDfit.ini
            */
            try {
                File f = new File(userPreferenceFileName);
                if (!f.exists()) {
                    File TDFDDir = new File(f.getParent());
                    if (!TDFDDir.exists()) {
                        TDFDDir.mkdir();
                        if ( TDFDDir.exists() ) {
                            
                            String TDFDFitInstallationDir = TDFDDir.getPath() + System.getProperty("file.separator") + "TDFDFitExecutableDir";
                             File TFDFitInstallationDirFile = new File(TDFDFitInstallationDir);
                            if ( !TFDFitInstallationDirFile.exists() )
                            {
                                TFDFitInstallationDirFile.mkdir();
                                if ( TFDFitInstallationDirFile.exists() )
                                {
                                    setProperty(TDFDFIT_INSTALLATION_PATH, TFDFitInstallationDirFile.getPath() );
                                }
                            }
                            
                            //HER WE CREATE THE DIRECTORY FOR THE PATIENT DATA BASE
                            String TDFDFitPatientDataBaseDir = TDFDDir.getPath() + System.getProperty("file.separator") + "TDFDFitPatientDatabaseDir";
                            File TDFDFitPatientDataBaseDirFile = new File(TDFDFitPatientDataBaseDir);
                            if ( !TDFDFitPatientDataBaseDirFile.exists() )
                            {
                                TDFDFitPatientDataBaseDirFile.mkdir();
                                setProperty(PATIENT_DATABASE_ROOT_PATH, TDFDFitPatientDataBaseDirFile.getPath() );

                            }

                            String TDFDFit_FitModelsDir = TDFDDir.getPath() + System.getProperty("file.separator") + "TDFDFit_FitModelsDir";
                            File TDFDFit_FitModelsDirFile = new File(TDFDFit_FitModelsDir);
                            if ( !TDFDFit_FitModelsDirFile.exists() )
                            {
                                TDFDFit_FitModelsDirFile.mkdir();
                                setProperty(TDFDFIT_MODELS_BASE_PATH, TDFDFit_FitModelsDirFile.getPath() );

                            }
                            
                            String TDFDFit_RelaxationDBaseDir = TDFDDir.getPath() + System.getProperty("file.separator") + "TDFDFit_RelaxationTimesDBaseDir";
                            File TDFDFit_RelaxationDBaseDirFile = new File(TDFDFit_RelaxationDBaseDir);
                            if ( !TDFDFit_RelaxationDBaseDirFile.exists() )
                            {
                                TDFDFit_RelaxationDBaseDirFile.mkdir();
                                
                                setProperty(TDFDFIT_RELAXATION_TIMES_DATABASE_PATH_AND_FILE, TDFDFit_RelaxationDBaseDir + System.getProperty("file.separator") + "TDFDFitMetaboliteRelaxationTimesDatabase.txt" );
                                MetaboliteRelaxationTimesDatabase.getInstance();
                            }

                            
                            String TDFDFit_NormalConcentrationsDBase = TDFDDir.getPath() + System.getProperty("file.separator") + "TDFDFit_NormalConcentrationsDBaseDir";
                            File TDFDFit_NormalConcentrationsDBaseFile = new File(TDFDFit_NormalConcentrationsDBase);
                            if ( !TDFDFit_NormalConcentrationsDBaseFile.exists() )
                            {
                                TDFDFit_NormalConcentrationsDBaseFile.mkdir();
                                setProperty(TDFDFIT_NORMAL_VALUES_CONCENTRATIONS_PATH, TDFDFit_NormalConcentrationsDBaseFile.getPath() );
                            }
                                                        
                            
                            String HLSVD64Path = TDFDDir.getPath() + System.getProperty("file.separator") + "HLSVD-64";
                            File HLSVD64FILE = new File( HLSVD64Path );
                            if ( !HLSVD64FILE.exists() ) {
                                    HLSVD64FILE.mkdir();
                                    
                                    setProperty( LIBHLSVD_DLL_PATH, HLSVD64FILE.getPath() );
                                    
                            }
                            
                            // set the ABSOLUTE PATH directly
                            String HLSVD_64__call_fortran_str = TDFDDir.getPath() + System.getProperty("file.separator") + "HLSVD-64" + System.getProperty("file.separator") + "callfortran_hlsvd_arr.dll";
                            setProperty( CALL_FORTRAN_PATH_AND_DLL_NAME,  HLSVD_64__call_fortran_str );
                            
                            String HLSVD_64__libhslvd_str = TDFDDir.getPath() + System.getProperty("file.separator") + "HLSVD-64" + System.getProperty("file.separator") + "libhlsvd.dll" ;
                            setProperty( LIB_HLSVD_PATH_AND_DLL_NAME,  HLSVD_64__libhslvd_str );            

                            String BaselineSplineNodeModelsDir = TDFDDir.getPath() + System.getProperty("file.separator") + "BaselineSplineNodeModels";
                            File BaselineSplineNodeModelsDirFile = new File(BaselineSplineNodeModelsDir);
                            if ( !BaselineSplineNodeModelsDirFile.exists() )
                            {
                                BaselineSplineNodeModelsDirFile.mkdir();
                                setProperty(BASELINE_SPLINE_MODEL_PATH, BaselineSplineNodeModelsDirFile.getPath() );
                            }
                            
                            
                                                        
                        }

                        String HLSVD64Path = TDFDDir.getPath() + System.getProperty("file.separator") + "HLSVD-64";
                        String systemAddItemToPATH = "setx PATH \"" + HLSVD64Path + ";%PATH%\"";

                        generateProperCommand(systemAddItemToPATH);
                        
                        System.out.println("Trying to extend the Windows search PATH environment variable : " + systemAddItemToPATH);
                        
                        try {
                            String[] setxCommand = {"setx", "PATH", HLSVD64Path + ";" + System.getenv("PATH")};
                            Process p = Runtime.getRuntime().exec(setxCommand);
                            InputStream in = p.getInputStream();
                            int c;

                            while ((c = in.read()) != -1) {
                               System.out.print((char) c);
                            }

                            p.waitFor();
                            
                            in.close();
                        } catch (IOException ioX) {
                            System.out.println("IOException occurred in : " + systemAddItemToPATH);
                        } catch (InterruptedException intX) {
                            System.out.println("InterruptedException occurred");
                        }
                        
                        
                        setProperty(FittingTolerance, "1.0E-007");
                        setProperty(NumberOfLineShapeFourierCoefficientsToFit, "0");
                        setProperty("TDFDFitFittingMode", "1");
                        setProperty(TDFDFitVerbosity, "0");
                        setProperty(ShowInfoOfComponent, "1");
                        setProperty(CalculateErrorsAfterFit, NO);
                        setProperty(NumberOfLineShapeFourierCoefficientsToFit, "0");

                    }
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(userPreferenceFileName));
                save(os, "// This is a generated file: do not edit!!");
                os.close();
            } catch (java.io.IOException ioe) {
                System.out.println("IO-error occured while attempting to write TFDFFit.ini");
            }
        }
        
        // try to load the preference file again
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
            load(is);
            is.close();
        } catch (java.io.IOException ex) {
            /*
              no configuration file available
             */
        }
    }

    private String generateProperCommand ( String cmd )
    {
        String out = "";
        
        for ( int i = 0; i < cmd.length(); i++ )
        {
            if ( cmd.substring(i,i+1).compareTo("\\") == 0 )
            {
                out += "\\\\";
            }
            else
            {
                out += cmd.substring(i,i+1);
            }
        }
        
        return out;
    }
    
    
    public void save() {
        try {
            GlobalSettings globSet = GlobalSettings.getInstance();
            String TDFDFittingDefaultsPath = globSet.getAlsavoRootDir();
            String userPreferenceFileName = TDFDFittingDefaultsPath + System.getProperty("file.separator") + "TDFDFit" + System.getProperty("file.separator") + "TDFDfit.ini";

            OutputStream out = new BufferedOutputStream(new FileOutputStream(userPreferenceFileName));
            save(out, "//This is a generated file : do not edit");
            out.close();
        } catch (java.io.IOException ex) {
            Logger.getLogger(TDFDFittingDefaults.class.getName()).log(Level.SEVERE, "Could not write TDFDfit.ini", ex);
        }
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        Object retObj = super.setProperty(key, value);
        if (key.compareTo(DISPLAY_UNIT) == 0) {
            save();

            notifyActionListeners(this, PROPERTY_CHANGED_EVENT, PROPERTY_CHANGED_CMD);

        }
        return retObj;
    }

    
    /**
     * Event listener facilities
     */
    public void addActionListener(ActionListener listener) {
        m_actionListeners.add(listener);
    }

    private void notifyActionListeners(Object obj, int eventType, String command) {
        Iterator<ActionListener> it = m_actionListeners.iterator();
        while (it.hasNext()) {
            it.next().actionPerformed(new ActionEvent(obj, eventType, command));
        }
    }

    static private TDFDFittingDefaults theInstance = null;

    public static final String TDFDFIT_MODELS_ROOT_PATH = "TDFDFit models root path";
    
    public static final String DEFAULT_TDFDFIT_FIT_MODEL_NAME = "Default used TDFDFit model name";
    
    public static final String DEFAULT_USED_TDFDFIT_MODEL_PATH = "Default used TDFDFit model path";
    
    public static final String TDFDFIT_WATER_MODEL_NAME = "Default used TDFDFit water model name";
    public static final String TDFDFIT_WATER_MODEL_PATH = "Default used TDFDFit water model path";
    
    public static final String LAST_USED_NUMERIC_PATTERN_LOAD_PATH = "Last used numeric pattern path";
    public static final String LAST_USED_PARAMETRIC_PATTERN_LOAD_PATH="Last used parametric pattern path";
    public static final String LAST_USED_METABOLITE_PATTERN_LOAD_PATH="Last used metabolite pattern path";
    
    public static final String FIT_PROJECT_DATABASE_PATH = "Fit project database path";
    public static final String DICOM_MOUNT_PATH = "Dicom mount path";
    public static final String PATIENT_DATABASE_ROOT_PATH = "Patient database root path";
    
    public static final String TDFDFIT_INSTALLATION_PATH = "TDFDFit installation path";
    public static final String TDFDFIT_EXECUTABLE_NAME = "TDFDFit executable name";
    public static final String TDFDFIT_MODELS_BASE_PATH = "TDFDFit models base path";
    public static final String TDFDFIT_NORMAL_VALUES_CONCENTRATIONS_PATH= "TDFDFit normal metabolite concentration path";
    public static final String BASELINE_SPLINE_MODEL_PATH = "Baseline spline model path";
    public static final String BASELINE_SPLINE_MODEL_NAME = "Baseline spline model name";
    public static final String BASELINE_SPLINE_REMOVAL_MODE = "Baseline spline model mode";
    
    public static final String HLSVD_64_CALL_FORTRAN_DLL_FILE_REF = "HLSVD callfortran_hlsvd_arr.dll path";
    public static final String HLSVD_64_LIBHLSVD_DLL_FILE_REF = "HLSVD libhlsvd.dll path";
    
    public static final String PYTHON_EXECUTABLE_FILENAME = "python.exe path";

    public static final String TDFDFIT_RELAXATION_TIMES_DATABASE_PATH_AND_FILE = "TDFDFit relaxation times data base path and file";
    
    public static final String DISPLAY_CHANNEL = "display channel";
    public static final String DISPLAY_DOMAIN = "display domain";
    public static final String DISPLAY_UNIT = "display unit";

    public static final String FREQ_DOMAIN = "freq-domain";
    public static final String TIME_DOMAIN = "time-domain";
    public static final String ABSORPTION = "absorption";
    public static final String DISPERSION = "dispersion";
    public static final String MAGNITUDE = "magnitude";
    public static final String POWER = "power";
    public static final String PHASE = "phase";
    public static final String TIME_DOMAIN_POINTS = "td_points";
    public static final String TIME_DOMAIN_SECONDS = "td_seconds";
    public static final String FREQUENCY_DOMAIN_POINTS = "fd_points";
    public static final String FREQUENCY_DOMAIN_HZ = "fd_hertz";
    public static final String FREQUENCY_DOMAIN_PPM = "fd_ppm";
    
    public static final String EXPORT_MODEL_AS_PATTERN_APPLY_FILTER = "When model exported as filter apply filter";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String PATTERN_EXPORT_CUTOFF_FREQ = "Pattern cut-off frequency";
    
    public static final String APPLY_QUALITY = "Apply QUALITY";
    public static final String QUALITY_TYPE = "QUALITY Type";
    public static final String QUALITY_TYPE_PHASE_ONLY = "Phase only";
    public static final String QUALITY_TYPE_AMPLITUDE_AND_PHASE = "Amplitude and Phase";
    
    
    LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
    public static final int PROPERTY_CHANGED_EVENT = 1000;
    public static final String PROPERTY_CHANGED_CMD = "PROPERTY_CHANGED";
    
    // 1H ParameterControlPanel value ranges ( min, max and area coeff. if needed ) keys
    public static final String AreaMaxFactorDecimalValue_1H = "AreaMaxFactorDecimalValue_1H";
    public static final String AreaMaxValDecimalValue_1H = "AreaMaxValDecimalValue_1H";
    public static final String AreaMinValDecimalValue_1H = "AreaMinValDecimalValue_1H";
    
    public static final String GaussianWidthMaxValDecimalValue_1H = "GaussianWidthMaxValDecimalValue_1H";
    public static final String GaussianWidthMinValDecimalValue_1H = "GaussianWidthMinValDecimalValue_1H";

    public static final String LorentzianWidthMaxValDecimalValue_1H = "LorentzianWidthMaxValDecimalValue_1H";
    public static final String LorentzianWidthMinValDecimalValue_1H = "LorentzianWidthMinValDecimalValue_1H";
    
    public static final String OffsetMaxValDecimalValue_1H = "OffsetMaxValDecimalValue_1H";
    public static final String OffsetMinValDecimalValue_1H = "OffsetMinValDecimalValue_1H";
    
    public static final String PhaseMaxValDecimalValue_1H = "PhaseMaxValDecimalValue_1H";
    public static final String PhaseMinValDecimalValue_1H = "PhaseMinValDecimalValue_1H";
    
    public static final String IsAreaMaxDeterminedByFactor_1H = "IsAreaMaxDeterminedByFactor_1H";

/************************************************************************************************************************************************************/
// 31P ParameterControlPanel value ranges ( min, max and area coeff. if needed ) keys

    public static final String AreaMaxFactorDecimalValue_31P = "AreaMaxFactorDecimalValue_31P";
    public static final String AreaMaxValDecimalValue_31P = "AreaMaxValDecimalValue_31P";
    public static final String AreaMinValDecimalValue_31P = "AreaMinValDecimalValue_31P";
    
    public static final String GaussianWidthMaxValDecimalValue_31P = "GaussianWidthMaxValDecimalValue_31P";
    public static final String GaussianWidthMinValDecimalValue_31P = "GaussianWidthMinValDecimalValue_31P";

    public static final String LorentzianWidthMaxValDecimalValue_31P = "LorentzianWidthMaxValDecimalValue_31P";
    public static final String LorentzianWidthMinValDecimalValue_31P = "LorentzianWidthMinValDecimalValue_31P";
    
    public static final String OffsetMaxValDecimalValue_31P = "OffsetMaxValDecimalValue_31P";
    public static final String OffsetMinValDecimalValue_31P = "OffsetMinValDecimalValue_31P";
    
    public static final String PhaseMaxValDecimalValue_31P = "PhaseMaxValDecimalValue_31P";
    public static final String PhaseMinValDecimalValue_31P = "PhaseMinValDecimalValue_31P";
    
    public static final String IsAreaMaxDeterminedByFactor_31P = "IsAreaMaxDeterminedByFactor_31P";

/************************************************************************************************************************************************************/
// 13C ParameterControlPanel value ranges ( min, max and area coeff. if needed ) keys

    public static final String AreaMaxFactorDecimalValue_13C = "AreaMaxFactorDecimalValue_13C";
    public static final String AreaMaxValDecimalValue_13C = "AreaMaxValDecimalValue_13C";
    public static final String AreaMinValDecimalValue_13C = "AreaMinValDecimalValue_13C";
    
    public static final String GaussianWidthMaxValDecimalValue_13C = "GaussianWidthMaxValDecimalValue_13C";
    public static final String GaussianWidthMinValDecimalValue_13C = "GaussianWidthMinValDecimalValue_13C";

    public static final String LorentzianWidthMaxValDecimalValue_13C = "LorentzianWidthMaxValDecimalValue_13C";
    public static final String LorentzianWidthMinValDecimalValue_13C = "LorentzianWidthMinValDecimalValue_13C";
    
    public static final String OffsetMaxValDecimalValue_13C = "OffsetMaxValDecimalValue_13C";
    public static final String OffsetMinValDecimalValue_13C = "OffsetMinValDecimalValue_13C";
    
    public static final String PhaseMaxValDecimalValue_13C = "PhaseMaxValDecimalValue_13C";
    public static final String PhaseMinValDecimalValue_13C = "PhaseMinValDecimalValue_13C";
    
    public static final String IsAreaMaxDeterminedByFactor_13C = "IsAreaMaxDeterminedByFactor_13C";

/************************************************************************************************************************************************************/
// 23Na ParameterControlPanel value ranges ( min, max and area coeff. if needed ) keys

    public static final String AreaMaxFactorDecimalValue_23Na = "AreaMaxFactorDecimalValue_23Na";
    public static final String AreaMaxValDecimalValue_23Na = "AreaMaxValDecimalValue_23Na";
    public static final String AreaMinValDecimalValue_23Na = "AreaMinValDecimalValue_23Na";
    
    public static final String GaussianWidthMaxValDecimalValue_23Na = "GaussianWidthMaxValDecimalValue_23Na";
    public static final String GaussianWidthMinValDecimalValue_23Na = "GaussianWidthMinValDecimalValue_23Na";

    public static final String LorentzianWidthMaxValDecimalValue_23Na = "LorentzianWidthMaxValDecimalValue_23Na";
    public static final String LorentzianWidthMinValDecimalValue_23Na = "LorentzianWidthMinValDecimalValue_23Na";
    
    public static final String OffsetMaxValDecimalValue_23Na = "OffsetMaxValDecimalValue_23Na";
    public static final String OffsetMinValDecimalValue_23Na = "OffsetMinValDecimalValue_23Na";
    
    public static final String PhaseMaxValDecimalValue_23Na = "PhaseMaxValDecimalValue_23Na";
    public static final String PhaseMinValDecimalValue_23Na = "PhaseMinValDecimalValue_23Na";
    
    public static final String IsAreaMaxDeterminedByFactor_23Na = "IsAreaMaxDeterminedByFactor_23Na";
/********************************************************************************************************************************************************************************************/
    public static final String FittingTolerance = "FittingTolenancce";
    public static final String FittingMode = "TDFDFitFittingMode";
    public static final String TDFDFitVerbosity = "Verbosity";
    public static final String ShowInfoOfComponent = "ShowComponentInfoDuringFit";
    

    public static final String CalculateErrorsAfterFit = "CalculateErrorsAfterFit";
    public static final String NumberOfLineShapeFourierCoefficientsToFit = "NumberOfLineShapeFourierCoefficientsToFit";
    
/********************************************************************************************************************************************************************************************/
//HLSVD-64 CRITITAL PARAMETERS   
    public static final String HLSVD_NUMBER_OF_DATAPOINTS = "Number of HLSVD data points";
    public static final String HLSVD_TD_SAMPLE_STEP_SIZE = "HLSVD time domain sample step size";
    public static final String HLSVD_HANKEL_MATRIX_SIZE = "HLSVD Hankel matrix size";
    public static final String HLSVD_NUMBER_OF_SINUSOIDS = "HLSVD number of sinusoids";
    
    public static final String HLSVD_MINUMUM_FILTER_FREQUENCY = "HLSVD minimum filter frequency";
    public static final String HLSVD_MAXIMUM_FILTER_FREQUENCY = "HLSVD maximum filter frequency";
    public static final String HLSVD_RANGES_FILTER_FREQUENCY = "HLSVD ranges filter frequency";
    
    public static final String HLSVD_EXTREME_LINE_WIDTH_THRESSHOLD = "HLSVD extreme broad line width limit";
    public static final String HLSVD_PPM_REFERENCE_VALUE = "HLSVD assume reference frequency";
    

    public static final String HLSVDPRO_BATCH_SIZE = "HLSVDPro batch size";
    public static final String EPSI_MIDAS_LAST_LOADED_RESONANCE_FREQUENCY = "EPSI MIDAS LAST RESONANCE FREQUENCY";
    public static final String EPSI_MIDAS_LAST_LOADED_SAMPLING_FREQUENCY = "EPSI MIDAS LAST SAMPLING FREQUENCY";
    public static final String EPSI_MIDAS_LAST_PPM_REFERENCE_VALUE = "EPSI MIDAS LAST PPM REFERENCE VALUE";
    
/********************************************************************************************************************************************************************************************/
//IMAGE SEGMENTATION PARAMETERS
    public static final String IMAGE_SEGMENTATION_GM_MINIMAL_PIXEL_VALUE = "Image segmentation GM minimal pixel value";
    public static final String IMAGE_SEGMENTATION_GM_MAXIMAL_PIXEL_VALUE = "Image segmentation GM maximal pixel value";
    
    public static final String IMAGE_SEGMENTATION_WM_MINIMAL_PIXEL_VALUE = "Image segmentation WM minimal pixel value";
    public static final String IMAGE_SEGMENTATION_WM_MAXIMAL_PIXEL_VALUE = "Image segmentation WM maximal pixel value";
    
    public static final String IMAGE_SEGMENTATION_CSF_MINIMAL_PIXEL_VALUE = "Image segmentation CSF minimal pixel value";
    public static final String IMAGE_SEGMENTATION_CSF_MAXIMAL_PIXEL_VALUE = "Image segmentation CSF maximal pixel value";

    public static final String LAST_RANDOMFOREST_REGRESSION_FILES_DIRECTORY = "Last Random Forest regression data load directory";
    
    public static final String IMAGE_SEGMENTATION_DISPLAY_TRANSPARENCY = "Image segmentation transparency";
    
    public static final String IMAGE_SEGMENTATION_GM_RED_COMPONENT = "Image segmentation GM red";
    public static final String IMAGE_SEGMENTATION_GM_GREEN_COMPONENT = "Image segmentation GM green";
    public static final String IMAGE_SEGMENTATION_GM_BLUE_COMPONENT = "Image segmentation GM blue";
    
    public static final String IMAGE_SEGMENTATION_WM_RED_COMPONENT = "Image segmentation WM red";
    public static final String IMAGE_SEGMENTATION_WM_GREEN_COMPONENT = "Image segmentation WM green";
    public static final String IMAGE_SEGMENTATION_WM_BLUE_COMPONENT = "Image segmentation WM blue";
    
    public static final String IMAGE_SEGMENTATION_CSF_RED_COMPONENT = "Image segmentation CSF red";
    public static final String IMAGE_SEGMENTATION_CSF_GREEN_COMPONENT = "Image segmentation CSF green";
    public static final String IMAGE_SEGMENTATION_CSF_BLUE_COMPONENT = "Image segmentation CSF blue";
    public static final String TISSUE_TYPE_ORDER = "Tissue type ordering";

/********************************************************************************************************************************************************************************************/
// HLSVD, CALL_FORTRAN AND LIBHLSVD PATH KEYS    
    public static final String HLSVD_FILTER_TYPE = "HLSVD filter type";
    public static final String LIBHLSVD_DLL_PATH = "HLSVD installation path";
    public static final String CALL_FORTRAN_PATH_AND_DLL_NAME = "Call fortran dll path and name";
    public static final String LIB_HLSVD_PATH_AND_DLL_NAME = "Libhlslvd dll path and name";
    
    public static final String HLSVD_FILTER_WATER_ONLY = "Water only";
    public static final String HLSVD_FILTER_EXTREME_BROAD_LINES_ONLY = "Extreme broad components";
    public static final String HLSVD_FILTER_WATER_AND_EXTREME_BROAD_LINES = "Water and extreme broad components";
    
    public static final String HLSVDPRO_VERSION = "HLSVDPro version";
    public static final String HLSVDPRO_VERSION_PARALLEL = "HLSVDPro multithreading version";
    public static final String HLSVDPRO_VERSION_SERIAL = "HLSVDPro serial version";
/********************************************************************************************************************************************************************************************/
// TDFDFIT FIT OUTPUTFILES REMOVAL KEYS

    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN = "Delete TDFDFit .bin file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_FIT = "Delete TDFDFit .bin.fit file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_FIT0 = "Delete TDFDFit .bin.fit0 file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_ORG = "Delete TDFDFit .bin.org file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_FITRES = "Delete TDFDFit .bin.fitres file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_RES = "Delete TDFDFit .bin.res file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_CORORG = "Delete TDFDFit .bin.cororg file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_EXL = "Delete TDFDFit .bin.exl file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_NLN0 = "Delete TDFDFit .bin.nln0 file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_MAT = "Delete TDFDFit .bin.mat file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_BIN_ERR = "Delete TDFDFit .bin.err file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_DOT_PAR = "Delete TDFDFit .par file";
    public static final String DELETE_TDFDFIT_OUTPUTFILE_DOT_VERBOSE_PAR = "Delete TDFDFit verbose .par file";
/********************************************************************************************************************************************************************************************/

    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN = "Store TDFDFit .bin file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_FIT = "Store TDFDFit .bin.fit file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_FIT0 = "Store TDFDFit .bin.fit0 file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_ORG = "Store TDFDFit .bin.org file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_FITRES = "Store TDFDFit .bin.fitres file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_RES = "Store TDFDFit .bin.res file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_CORORG = "Store TDFDFit .bin.cororg file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_EXL = "Store TDFDFit .bin.exl file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_NLN0 = "Store TDFDFit .bin.nln0 file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_MAT = "Store TDFDFit .bin.mat file in one single file";
    public static final String STORE_SINGLE_TDFDFIT_OUTPUTFILE_BIN_ERR = "Store TDFDFit .bin.err file in one single file";
    
    public static final String SELECTED_EPSI_BINARY_FILE_REFERENCE_FIRST = "Selected EPSI binary file reference first";
    public static final String SELECTED_EPSI_BINARY_FILE_REFERENCE_SECOND = "Selected EPSI binary file reference second";
    private static final long serialVersionUID = 8882232191119213L;
    
}
