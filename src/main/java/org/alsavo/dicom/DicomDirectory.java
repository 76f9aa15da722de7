/*
 * Scans a directory tree of DICOM files on a background SwingWorker, reads each file's header into
 * a FileInfo, and indexes the headers so that files can be found by series number, series
 * description, instance number, slice position and UIDs. A constructor calls
 * createHashTableOfDicomDirectory, which starts the worker. The worker's construct step walks the
 * top level and then each subdirectory recursively, filling m_dicomFileHeaders and the UID maps.
 * Its finished step builds the series-number-to-description map and then notifies the registered
 * ActionListeners, so the maps are only complete once that notification arrives. Several queries
 * refill shared list fields and m_lastFileInfo, so a list returned earlier can change when a later
 * query runs. The progress bar's cancel callback, stopMounting, clears the worker reference, which
 * ends the scan loops.
 */
package org.alsavo.dicom;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;

import org.dcm4che2.data.DicomObject;
import org.alsavo.io.dicom.DicomHandler;
import org.alsavo.lib.DualProgressBar;
import org.alsavo.lib.DualProgressBarListener;
import org.alsavo.lib.SwingWorker;
import org.alsavo.signalprocessing.QuickSortFloat;

/**
 * Diese Klasse nimmt ein Verzeichnis von *.dcm-Dateien im Argument : Dicomdir entgegen
 * und erzeugt eine HashTabelle, die alle Informationen aus den Dcm-Headern enthält.
 * Die darin enthaltenen Routinen können dann spezielle Informationen, wie z.B. Seriennummern oder
 * gleiche Instance Numbers angeben.
 * 
 * Beispiel:
 * 
 *  Identifiziert alle zu einer Serie gehörigen Files der Serien-Description "t2_tse tra"
 *  Vector fileRefs = myDicomDir.getFileReferences("t2_tse tra",1);
 *
 */

public class DicomDirectory implements DualProgressBarListener
{
    /**
     * Owner window for the progress bar dialog created for each scan.
     */
    private JFrame m_parent;

    /**
     * Im folgenden Konstruktor wird das DicomDirectory nur untersucht, aber nicht in
     * den Speicher geladen
     */
    public DicomDirectory(JFrame parent,File dicom_dir)
    {
        // The scan starts before the constructor returns, so the header table fills later on the
        // worker thread. Callers learn that it has finished through the ActionListeners.
        m_parent = parent;
        m_dicomdir = dicom_dir;
        createHashTableOfDicomDirectory(dicom_dir);
        m_sender = this;
    }

    /**
     * Im folgenden Konstruktor wird das DicomDirectory nur untersucht, aber nicht in
     * den Speicher geladen
     */
    public DicomDirectory(JFrame parent,File dicom_dir,ActionListener listener)
    {
        // The listener is registered before the scan starts, so it is already in m_listeners when
        // finished() walks that list.
        m_parent = parent;
        m_dicomdir = dicom_dir;
        addActionListener(listener);
        createHashTableOfDicomDirectory(dicom_dir);
        m_sender = this;
    }
    
    /**
     * Lists the directory's entries, replaces any earlier progress bar and worker, and starts a
     * new SwingWorker. Its construct() scans the files and its finished() builds the series map
     * and notifies the listeners. It reads m_dicomdir, so that field must be set before the call,
     * as both constructors do.
     */
    private synchronized void createHashTableOfDicomDirectory(File dicom_dir)
    {
        // Only entry names are kept here. The scan joins each name with m_dicomdir's path to build
        // a File.
        m_dcm_filelist = m_dicomdir.list();
        if(m_dualProgressBar!=null)
        {
             m_dualProgressBar.dispose();
        }
        // Interrupting and nulling a previous worker stops its scan, because both scan loops keep
        // running only while worker is non-null.
        if (worker != null) 
        {
             worker.interrupt();
             worker = null;
        }
        
        // The new bar reports a user cancel to stopMounting, because this object is set as its
        // listener on the next line.
        m_dualProgressBar = new DualProgressBar( m_parent, 100, 100,
                                                 new Dimension(900,150), false);
        m_dualProgressBar.setListener(DicomDirectory.this);
        m_dualProgressBar.setTitle("Analyzing Dicom Directory");
        m_dualProgressBar.setUpperProgress(0);
        m_dualProgressBar.setUpperLabel("        Total progress ");
        // Only the lower bar is shown during the scan, and it carries the per-file percentage.
        m_dualProgressBar.setUpperProgressVisible(false);
        // With zero entries the label shows no file name, which avoids reading element 0 of an
        // empty array.
        m_dualProgressBar.setLowerLabel("<HTML><BR>     Analyzing Dicom image : "
                                        + (m_dcm_filelist.length > 0 ? m_dcm_filelist[0] : "") + "</HTML>");
        worker = new SwingWorker() 
        {
                 @Override
                 public Object construct() 
                 {
                     // Runs on the worker thread, so the header table and UID maps are written off
                     // the event thread.
                     analyzeDirectoryTree();
                     return null;
                 }
                 @Override
                 public void finished() 
                 {
                     // The bar is hidden and the series map is built before any listener is
                     // called, so a listener can query series numbers and descriptions right away.
                     // Each listener gets an ActionEvent with id 0 and an empty command.
                     m_dualProgressBar.setVisible(false);
                     Iterator it = m_listeners.iterator();
                     /** Erzeugt eine Map, die alle Serien-Nummern auf alle Serienbeschreibungen mappt */ 
                     resolveSeriesNumberToSeriesDescriptionMap();
                     while(it.hasNext())
                     {
                          ((ActionListener)it.next()).actionPerformed( new ActionEvent(m_sender,0,""));
                     }
                 }
         };
         worker.start();
    }

    private void analyzeDirectoryTree()
    {
        // The condition checks worker on every pass, so once stopMounting sets it to null the scan
        // ends after the current entry.
        for(int i=0; ((i<m_dcm_filelist.length) && (worker!=null)); i++)
        {
            // The percentage comes from the entry index, e.g. entry 25 of 200 gives
            // (int)(100.0*25/200) = 12. Files inside subdirectories do not move this value.
            m_dualProgressBar.setLowerProgress((int) (100.0 * i / m_dcm_filelist.length));
            m_dualProgressBar.setLowerLabel("    Analyzing Dicom image : "+m_dcm_filelist[i]);
            
            File file = new File(m_dicomdir.getPath()+File.separatorChar+m_dcm_filelist[i]);
            
            // A file is accepted when it is a regular file larger than 512 bytes and either ends
            // in ".dcm" or passes DicomHandler.isDicom. Because || short-circuits, isDicom is only
            // consulted for names without that ending.
            if(file.isFile() && (file.length()>512  && (file.getName().endsWith(".dcm")
                                                       ||DicomHandler.isDicom(file) ))) 
            {
                DicomDecoder dicom_deco = new DicomDecoder(m_dicomdir.getPath()+File.separatorChar,
                                                                                m_dcm_filelist[i]);
                FileInfo dicom_fileinfo = null;
                try
                {
                        dicom_fileinfo = dicom_deco.getFileInfo();
                        // Modality and patient name are overwritten by every accepted file, so
                        // after the scan they hold the values of the last file read.
                        m_image_modality = dicom_fileinfo.getImageModality();
                        m_patientName = dicom_fileinfo.getPatientName();
                        
                        // TE extrahieren
                        DicomObject object = DicomHandler.getDicomObject( m_dicomdir.getPath() + File.separatorChar + m_dcm_filelist[i] );

                        // The TE value and the description override are written into the FileInfo
                        // only when a DicomObject was obtained.
                        double TE = -1;
                        String fakeSeriesDescription = null;
                        
                        // When the manufacturer text contains "Philips", the protocol name becomes
                        // the series description, which the description-based queries below then
                        // match on.
                        if( dicom_fileinfo.getManufacturer().contains( "Philips" ) )
                        {
                            fakeSeriesDescription = object.getString( DicomDecoder.PROTOCOL_NAME );
                        }
                        
                        if( object != null )
                        {
                            // TE aus dem Header auslesen
                            TE = object.getDouble( 0x00189082 );
                            
                            // The series description is read when no Philips protocol name
                            // stands in for it.
                            if( fakeSeriesDescription == null )
                            {
                                fakeSeriesDescription = object.getString( DicomDecoder.SERIES_DESCRIPTION );
                            }
                            
                            // The echo time is stored as the text of the double, e.g. 12.5 becomes
                            // "12.5". getDifferentEchoTimesInSeries parses it back.
                            dicom_fileinfo.setEchoTime( "" + TE );
                            dicom_fileinfo.setSeriesDescription( fakeSeriesDescription );
                        }
                        
                        // Each of these maps keeps one value per key, so a later file with the
                        // same key replaces the earlier entry.
                        UID2FileMap.put(dicom_fileinfo.getMediaStorageSOPInstanceUID(),file.toString());
                        // Together with the next three maps this links series to study, study to
                        // patient ID and date, and patient ID to name, giving a patient > study >
                        // series hierarchy.
                        seriesUID2studyUID.put( dicom_fileinfo.getSeriesInstanceUID(),
                                                dicom_fileinfo.getStudyInstanceUID() );
                        
                        studyUID2patientID.put( dicom_fileinfo.getStudyInstanceUID(),
                                                dicom_fileinfo.getPatientID());
                        
                        studyUID2studyDate.put(dicom_fileinfo.getStudyInstanceUID(),
                                               dicom_fileinfo.getStudyDate());
                        
                        // The value joins the patient name and birth date with a hyphen, e.g. name
                        // "A" and birth date "B" give "A-B".
                        patientID2patientNameBDate.put(dicom_fileinfo.getPatientID(),
                                                       dicom_fileinfo.getPatientName()+"-"+
                                                       dicom_fileinfo.getPatientBirthDate());
                        
                } catch (IOException e)
                {
                    dicom_deco.closeInputStream();
                }
                dicom_deco.closeInputStream();
                // If getFileInfo threw an IOException, dicom_fileinfo is still null and the file
                // is left out of the header table.
                if(dicom_fileinfo != null)
                {
                    // Top-level files are keyed by their bare name. The query methods prepend the
                    // directory path to rebuild a full path.
                    m_dicomFileHeaders.put(m_dcm_filelist[i], dicom_fileinfo);
                }
            }
            // Directories are handled recursively. Their files do not advance the percentage but
            // do update the label.
            if(file.isDirectory())
            {
                analyzeSubDirectory(file);            
            } 
        }
    }

    /**
     * Walks one subdirectory with the same size and name filter as the top level, recursing into
     * nested directories. It does not read a DicomObject, so the echo time and the series
     * description override are not applied to files found here.
     */
    private void analyzeSubDirectory(File subDirectory)
    {
        String[] dcmSubDirFilelist = subDirectory.list();
        // File.list returns null when the path cannot be listed, and the whole subtree is then
        // skipped.
        if(dcmSubDirFilelist != null)
        {
            // Checks worker on every pass like the top-level loop, so a cancel also stops the
            // recursion.
            for(int i=0; ((i<dcmSubDirFilelist.length) && (worker!=null)); i++)
            {
                m_dualProgressBar.setLowerLabel("    Analyzing file : "+subDirectory.getPath()+File.separatorChar+dcmSubDirFilelist[i]);
                
                File file = new File(subDirectory.getPath()+File.separatorChar+dcmSubDirFilelist[i]);
                
                if(file.isFile() && (file.length()>512  && (file.getName().endsWith(".dcm") 
                                                               ||DicomHandler.isDicom(file) )))
                {
                    DicomDecoder dicom_deco = new DicomDecoder(subDirectory.getPath()+File.separatorChar,
                                                                                    dcmSubDirFilelist[i]);
                    FileInfo dicom_fileinfo = null;
                    try
                    {
                            dicom_fileinfo = dicom_deco.getFileInfo();
                            m_image_modality = dicom_fileinfo.getImageModality();
                            m_patientName = dicom_fileinfo.getPatientName();
                            // The stored path is built from the subdirectory path and the entry
                            // name, which is the same text that file.toString() gives at the top
                            // level.
                            UID2FileMap.put(dicom_fileinfo.getMediaStorageSOPInstanceUID(),
                                           subDirectory.getPath()+File.separatorChar+dcmSubDirFilelist[i]);
                            
                            seriesUID2studyUID.put(dicom_fileinfo.getSeriesInstanceUID(),
                                                   dicom_fileinfo.getStudyInstanceUID());
                            
                            studyUID2patientID.put(dicom_fileinfo.getStudyInstanceUID(),
                                                   dicom_fileinfo.getPatientID());
                            
                            studyUID2studyDate.put(dicom_fileinfo.getStudyInstanceUID(),
                                                  dicom_fileinfo.getStudyDate());
                            
                            patientID2patientNameBDate.put(dicom_fileinfo.getPatientID(),
                                                           dicom_fileinfo.getPatientName()+"-"+
                                                           dicom_fileinfo.getPatientBirthDate());
                    } catch (IOException e)
                    {
                        dicom_deco.closeInputStream();
                    }
                    dicom_deco.closeInputStream();
                    // partialPath is the subdirectory path with the root prefix removed, e.g. root
                    // "/data" and subdirectory "/data/a/b" give "/a/b". The key then becomes
                    // "/a/b/img1.dcm", which keeps equal file names in different folders apart.
                    String partialPath = subDirectory.getPath().substring( m_dicomdir.getPath().length(), 
                                                                           subDirectory.getPath().length()   );
                    if(dicom_fileinfo != null)
                    {
                        m_dicomFileHeaders.put(partialPath+File.separatorChar+dcmSubDirFilelist[i], dicom_fileinfo);
                    }
                }
                if(file.isDirectory())
                {
                    analyzeSubDirectory(file);            
                } 
            }
        }
    }
    
    /**
     * Erzeugt eine Map, die alle Serien Nummern auf alle Serien Beschreibungen legt
     */
    public void resolveSeriesNumberToSeriesDescriptionMap()
    {
        // Hashtable enumeration order is unspecified, so when several headers share a series
        // number, that order decides which description ends up stored.
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String series_description = fi.getSeriesDescription();
            int series_number;
            // The text "N.A." maps to series 0. Any other value must parse as an integer after
            // trimming, or a NumberFormatException is thrown inside finished().
            if(fi.getSeriesNumber().compareTo("N.A.")!=0)
            {
                series_number = (new Integer(fi.getSeriesNumber().trim())).intValue();
            }
            else
            {
                series_number = 0;
            }
            // Integer keys in a TreeMap keep the series numbers in ascending order for every later
            // query on this map.
            m_seriesNumberToSeriesDescriptionMap.put(new Integer(series_number),series_description);
        }
        Collection smap = m_seriesNumberToSeriesDescriptionMap.keySet();
        Iterator it = smap.iterator();
        for(int i=0;i<m_seriesNumberToSeriesDescriptionMap.size();i++)
        {
            Integer integer = (Integer)it.next();
        }
    }

    /**
     * Prüft, ob es mehr als einen Ordner gibt, dessen Serienbeschreibung dem Serienprotokollnamen 
     * entspricht und gibt die größte Zahl umter den übereinstimmenden Seriennumemrn zurück.
     */
    public int getHighestSeriesNumber(String protocol_name)
    {
        // Keys come out in ascending order, so the last match is the largest. For example, {3:"t2
        // ", 7:"t2 "} queried with "t2" returns 7. With no match the result is -1.
        Iterator it = m_seriesNumberToSeriesDescriptionMap.keySet().iterator();
        int largestSeriesNumber = -1;
        
        while(it.hasNext())
        {
            Integer testInt = (Integer)it.next();
            String testStr = m_seriesNumberToSeriesDescriptionMap.get(testInt);
            // A match requires the description to equal the argument plus one trailing space.
            // getSeriesNumbers instead compares with no added space.
            if(testStr.contentEquals(new StringBuffer(protocol_name+" ")))
            {
                largestSeriesNumber = testInt.intValue();
            }
        }
        return largestSeriesNumber;
    }

    /** 
     * Gibt alle Serienummern zurück, die zur übergebenen Serienbeschreibung gehören
     */
    public Vector getSeriesNumbers(String protocol_name)
    {
        // A new Vector is created on each call, kept in the field and returned. It holds the
        // matching series numbers in ascending order and is empty when nothing matches.
        m_seriesNumbersBelongingToSpecificSeriesProtocolName = new Vector<Integer>();
        Iterator it = m_seriesNumberToSeriesDescriptionMap.keySet().iterator();
        
        int largestSeriesNumber = -1;
        while(it.hasNext())
        {
            Integer testInt = (Integer)it.next();
            String testStr = m_seriesNumberToSeriesDescriptionMap.get(testInt);
            if(testStr.compareTo(protocol_name)==0)
            {
                m_seriesNumbersBelongingToSpecificSeriesProtocolName.add(testInt);
            }
        }
        return m_seriesNumbersBelongingToSpecificSeriesProtocolName;
    }

     /**
      * Zählt alle Bilder, deren Protokollname und Serienbeschreibung den übergebenen
      * Werten entsprechen.
      */
    public int getTotalNumberOfImages(String protocol_name,String series_description)
    {
        // Both header values must equal the arguments with one trailing space appended. Every
        // header is checked, so the count covers all scanned files.
        Enumeration e = m_dicomFileHeaders.keys();
        int cntr = 0;
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String prot_name = fi.getProtocolName();
            String seriesDescription = fi.getSeriesDescription();
            if(prot_name.contentEquals(new StringBuffer(protocol_name+" "))&& 
               seriesDescription.contentEquals(new StringBuffer(series_description+" ")))
            {
                cntr++;
            }
        }
        return cntr;
    }

     /**
      * Liest alle Dateinamen ein und speichert sie in einer LinkedList
      */
    public LinkedList<String> getAllFileRefences()
    {
        // Returns the table keys, i.e. bare names or root-relative paths, not full paths, in
        // Hashtable enumeration order.
        LinkedList<String> fileRefs = new LinkedList<String>();
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String prot_name = fi.getFileName();
            fileRefs.add(alias);
        }
        return fileRefs;
    }

    /**
     * Gives the same list of table keys as getAllFileRefences.
     */
    public LinkedList<String> getAllExtendedFileRefences()
    {
        LinkedList<String> fileRefs = new LinkedList<String>();
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            fileRefs.add(alias);
        }
        return fileRefs;
    }

    /** 
     * Gibt alle Image FileReferences zu einer Serien-Nummer   zurück
     */
    public LinkedList<String> getImageFileReferencesOfSeriesNumber(int series_number )
    {
        // A TreeMap keyed by instance number sorts the result in ascending order. Two files with
        // the same instance number keep only the one enumerated later.
        Map<Integer, String> orderedFiles = new TreeMap<Integer, String>();
        // The returned list is the shared field. It is cleared here and also by
        // getImageFileReference, so a list from an earlier call changes when either method runs
        // again.
        m_imageFileReferencesOfSeriesNumber.clear();
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            // The series number is parsed without an "N.A." check, so a header whose series number
            // is not numeric throws a NumberFormatException here.
            int ser_number = new Integer(fi.getSeriesNumber().trim()).intValue();
            String prot_name = fi.getProtocolName();
            String sequence_name = fi.getSequenceName();
            if( series_number == ser_number)
            {
                String instance_num = fi.getInstanceNumber();
                // A full path is built from the directory path, the platform separator and the
                // table key.
                String fileName = m_dicomdir.getPath()+System.getProperty("file.separator")+alias;
                orderedFiles.put(Integer.valueOf(instance_num.trim()), fileName);
            }
        }
        m_imageFileReferencesOfSeriesNumber.addAll(orderedFiles.values());
        return m_imageFileReferencesOfSeriesNumber;
    }

    /**
     * Bestimmt alle unterschiedlichen Sequenznamen, die mit der übergebenen
     * seriesNumber assoziiert sind
     */
    public String[] getDifferentSequenceNamesSeries(int series_number)
    {
        TreeSet<String> imageFileReferencesOfSeriesNumber = new TreeSet<String>();
        Vector<String> tempSequenceNames = new Vector<String>();
        
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            int ser_number = new Integer(fi.getSeriesNumber().trim()).intValue();
            String prot_name = fi.getProtocolName();
            String sequence_name = fi.getSequenceName();
            boolean alreadyInList = false;
            if(series_number == ser_number)
            {
                imageFileReferencesOfSeriesNumber.add(m_dicomdir.getPath()+System.getProperty("file.separator")+alias);
                // Prints one line for each file of the series, giving its key, protocol name and
                // sequence name.
                System.out.println("File name belonging to series "+ser_number+" "+alias+" ( "+prot_name+" "+sequence_name+")");
                // A linear search skips names already collected, so the array lists each sequence
                // name once, in the order its first file was enumerated.
                for(int i=0;i<tempSequenceNames.size();i++)
                {
                    if(tempSequenceNames.elementAt(i).compareTo(sequence_name)==0)
                    {
                        alreadyInList = true;
                        break;
                    }
                }
                if(!alreadyInList)
                {
                    tempSequenceNames.add(sequence_name);
                }
            }
        }
        String[] allSequenceNames = new String[tempSequenceNames.size()];
        for (int i=0;i<tempSequenceNames.size();i++)
        {
            allSequenceNames[i] = tempSequenceNames.elementAt(i);
        }
        return allSequenceNames;
    }

    /**
     * Bestimmt alle unterschiedlichen Echozeiten, die mit der übergebenen
     * seriesNumber assoziiert sind
     */
    public int[] getDifferentEchoTimesInSeries(int series_number)
    {
        TreeSet<String> imageFileReferencesOfSeriesNumber = new TreeSet<String>();
        Vector<Double> tempTEs = new Vector<Double>();
        
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            int ser_number = new Integer(fi.getSeriesNumber().trim()).intValue();
            String prot_name = fi.getProtocolName();
            String sequence_name = fi.getSequenceName();
            // The echo time text is parsed as a Double, and text that is not numeric throws a
            // NumberFormatException.
            double TE = new Double(fi.getEchoTime());
            boolean alreadyInList = false;
            if(series_number == ser_number)
            {
                imageFileReferencesOfSeriesNumber.add(m_dicomdir.getPath()+System.getProperty("file.separator")+alias);
                System.out.println("File name belonging to series "+ser_number+" "+alias+" ( "+prot_name+" "+sequence_name+")");
                for(int i=0;i<tempTEs.size();i++)
                {
                    // Duplicates are detected with exact double equality on the parsed values.
                    if(tempTEs.elementAt(i).doubleValue()==TE)
                    {
                        alreadyInList = true;
                        break;
                    }
                }
                if(!alreadyInList)
                {
                    tempTEs.add(new Double(TE));
                }
            }
        }
        int[] allTEs = new int[tempTEs.size()];
        for (int i=0;i<tempTEs.size();i++)
        {
            // intValue truncates. Distinct echo times 12.5 and 12.9 both become 12, so the
            // returned array can hold the same int twice.
            allTEs[i] = tempTEs.elementAt(i).intValue();
        }
        return allTEs;
    }

    /** 
     *  Methode liefert anhand der Serien Nummer und der Instanz  Nummer einen String
     *  mit dem vollen Pfadnamen 
     */
    public String getImageFileReference(int seriesNumber, int instanceNumber)
    {
        // Clearing this shared list empties any list returned earlier by
        // getImageFileReferencesOfSeriesNumber.
        m_imageFileReferencesOfSeriesNumber.clear();
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            int ser_number = new Integer(fi.getSeriesNumber().trim()).intValue();
            String prot_name = fi.getProtocolName();
            String sequence_name = fi.getSequenceName();
            int inst_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            // Returns the first matching header in enumeration order as a full path, or "" when no
            // header matches.
            if( (seriesNumber == ser_number) && (instanceNumber == inst_number))
            {
                return m_dicomdir.getPath()+System.getProperty("file.separator")+alias;
            }
        }
        return "";
    }

    /**
     * Liefert anhand des Strings mit der MediaStoarePSopInstanceUID den zugehörigen 
     * Dateinamen.
     */
    public String getFileNameBelongingToMediaStorageSOPInstanceUID(String uid)
    {
        // HashMap.get returns null for a UID that no scanned file carried.
        return UID2FileMap.get(uid);
    }

    /**
     * Liefert anhand der Serien Nummer den assoziierten TR als double-Wert
     * oder (-1) , falls die Seriennummer nicht vorhanden ist.
     */
    public double getSeriesTR(int series_number)
    {
        Enumeration e = m_dicomFileHeaders.keys();
        while(e.hasMoreElements())
        {
            String alias = (String)e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            int ser_number = new Integer(fi.getSeriesNumber().trim()).intValue();
            if(series_number == ser_number)
            {
                // The TR comes from whichever header of the series is enumerated first, parsed
                // from its text.
                return new Double(fi.getTR()).doubleValue();
            }
        }
        return -1;
    }
    
    /**
     * Sammelt zu jeder übergebenen Seriennummer den Dateinamen mit der übergebenen
     * Instanznummer und speichert sie in einer LinkedList
     */
    public LinkedList<String> getAllImageFileReferencesHavingInstanceNumber(Vector seriesNumbers,int instanceNumber)
    {
        m_allImageFileReferencesOfInstanceNumber.clear();
        // The elements must be Integer objects. The result follows the iteration order of the
        // Vector, one entry per element.
        Iterator it = seriesNumbers.iterator();
        int cntr = 0;
        while(it.hasNext())
        {
            int seriesNumber =  ((Integer)it.next()).intValue();
            String reference = getImageFileReference(seriesNumber,instanceNumber);
            // The field is cleared at the start of each call. A missing series/instance pair
            // adds "".
            m_allImageFileReferencesOfInstanceNumber.add(reference);
            System.out.println((cntr++)+ " File reference : "+reference);
        }
        return m_allImageFileReferencesOfInstanceNumber;
    }
    /**
     * Fügt einen Actionlistener zum DicomDirectory hinzu
     */
    public void addActionListener(ActionListener e)
    {
        // No duplicate check is made, so a listener added twice is notified twice.
        m_listeners.add(e);
    }

    /** 
     * Gibt eine Map zurück, die alle Serienummern auf die Serien-Beschreibungen abbildet
     */
    public TreeMap getSeriesDescriptions()
    {
        // Returns the live map rather than a copy, so a caller's changes affect later queries.
        return m_seriesNumberToSeriesDescriptionMap;
    }

    /** 
     * Gibt einen String-Aray zurück, der alle Serien-Beschreibungen enthält
     */
    public String[] getSeriesDescriptionsAsStringArray()
    {
        // Values are copied in ascending series-number order, so index 0 holds the description of
        // the lowest series number.
        String[] output = new String[m_seriesNumberToSeriesDescriptionMap.size()];
        Collection col = m_seriesNumberToSeriesDescriptionMap.values();
        Iterator it = col.iterator();
        int cntr=0;
        while(it.hasNext())
        {
            output[cntr] = (String)it.next();
            cntr++;
        }
        return output;
    }

    /**
     * Gib die HashMap mit SeriesUID2studyUID zurück
     */
    public HashMap getSeriesUID2studyUID()
    {
        // These getters return the live maps filled during the scan.
        return seriesUID2studyUID;
    }

    /**
     * Gib die HashMap mit studyUID2patientID zurück
     */
    public HashMap getStudyUID2patientID()
    {
        return studyUID2patientID;
    }

    /**
     * Gib die HashMap mit studyUID2studyDate zurück
     */
    public HashMap getStudyUID2studyDate()
    {
        return studyUID2studyDate;
    }

     /**
     * Gib die HashMap mit patientID2patientNameBDate zurück
     */
    public HashMap getPatientID2patientNameBDate()
    {
        return patientID2patientNameBDate;
    }

    public String getPath()
    {
        // This root path is the prefix of every full path the queries build.
        return m_dicomdir.getPath();
    }

    public String getImageModality()
    {
        // Holds the modality of the last file read in the scan, and stays null until a file has
        // been read.
        return m_image_modality;
    }

    /** 
     * Gibt eine Dimension zurück, die die Matrix-Größe beinhaltet.
     */
    public Dimension getImageDimension(String ser_description, int instanceNumber)
    {
        // (-1,-1) signals no match. Otherwise the size of the first matching header in enumeration
        // order is returned.
        Dimension imDim = new Dimension(-1,-1);
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if ((series_description.compareTo(ser_description) == 0)
                    && (instance_number == instanceNumber))
            {
                imDim = new Dimension(fi.getImageWidth(),fi.getImageHeight());
                break;
            }
        }
        return imDim;
    }    
    
    /** 
     * Gibt eine Dimension zurück, die die Matrix-Größe beinhaltet.
     */
    public Dimension getImageDimension(String ser_description)
    {
        // Only the description decides the match. The first matching header in enumeration order
        // gives the width and height.
        Dimension imDim = new Dimension(-1,-1);
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if ((series_description.compareTo(ser_description) == 0) )
            {
                imDim = new Dimension(fi.getImageWidth(),fi.getImageHeight());
                break;
            }
        }
        return imDim;
    }    

    /** 
     *  Alle Files mit der übergebenen Serienbeschreibung und der übergebenen InstanceNumber sammel
     *  und in einem Vector mit Dateien sortiert nach Serien-Nummer zusammenfassen
     */
    public Vector<String> getFileReferences(String seriesDescription, int instanceNumber)
    {
        // Returns table keys, not full paths, ordered by series number. Each series number keeps
        // one key, the one enumerated last.
        Vector<String> fileReferences = new Vector<String>();
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            imageSize = fi.getImageHeight()*fi.getImageWidth();
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if ((series_description.compareTo(seriesDescription) == 0)
                    && (instance_number == instanceNumber))
            {
                fileRefMap.put(new Integer(fi.getSeriesNumber().trim()),alias);
            }
        }
        Iterator it = fileRefMap.keySet().iterator();
        while(it.hasNext())
        {
            fileReferences.add(fileRefMap.get((Integer)it.next()));
        }
        return fileReferences;
    }

    /** 
     *  Liefert die FileInfo des (zuletzt gefundenen) Files mit der übergebenen Serienbeschreibung
     *  und der übergebenen Slice Location oder null
     */
    public FileInfo getFileInfoOfSeriesDescriptionAndSliceLocation(String ser_description,String sliceLocationToSearch)
    {
        // Slice locations are compared as exact text, so "5.0" and "5" do not match. The last
        // match in enumeration order is returned, or null if none matches.
        FileInfo fileInfo = null;
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            imageSize = fi.getImageHeight()*fi.getImageWidth();
            String series_description = fi.getSeriesDescription();
            String sliceLocation = fi.getSliceLocation();
            
            if ((series_description.compareTo(ser_description)==0)&&(sliceLocation.compareTo(sliceLocationToSearch)==0))
            {
                fileInfo = fi;
            }
        }
        return fileInfo;
    }

    /**
     * Set by the series/instance and slice-position collectors to the last header they matched. A
     * later call that matches nothing leaves the earlier value in place.
     */
    private FileInfo m_lastFileInfo;

    /** 
     *  Alle Files mit der übergebenen Serienbeschreibung und der übergebenen InstanceNumber sammel
     *  und in einer Liste mit vollen Pfaden sortiert nach Serien-Nummer zusammenfassen
     */
    public LinkedList<String> getFileImageReferencesOfFilesHavingSameSeriesDesciptionAndInstanceNumber(
            String  ser_description,int instanceNumber  )
    {
        // Same selection as getFileReferences, but it returns full paths and also updates
        // m_lastFileInfo.
        LinkedList<String> fileReferences = new LinkedList<String>();
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            imageSize = fi.getImageHeight()*fi.getImageWidth();
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if ((series_description.compareTo(ser_description) == 0)
                    && (instance_number == instanceNumber))
            {
                fileRefMap.put(new Integer(fi.getSeriesNumber().trim()),alias);
                m_lastFileInfo = fi;
            }
        }
        Iterator it = fileRefMap.keySet().iterator();
        int[] allImageData = new int[imageSize*fileRefMap.size()];
        int k=0;
        while(it.hasNext())
        {
            String fileRef = m_dicomdir.getPath()+File.separatorChar+
                             fileRefMap.get((Integer)it.next());
            fileReferences.add(fileRef);
        }
        return fileReferences;
    }    

    /** 
     *  Alle Files mit der übergebenen Serienbeschreibung und der übergebenen InstanceNumber sammeln
     *  und ihre Pixeldaten sortiert nach Serien-Nummer in einem Array zusammenfassen
     */
    public int[] getFileImageDataOfFilesHavingSameSeriesDesciptionAndInstanceNumber(
            String  ser_description,int instanceNumber  )
    {
        // Selects files like the method above but loads their pixel data instead of returning
        // paths.
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if ((series_description.compareTo(ser_description) == 0)
                    && (instance_number == instanceNumber))
            {
                imageSize = fi.getImageHeight()*fi.getImageWidth();
                fileRefMap.put(new Integer(fi.getSeriesNumber().trim()),alias);
                m_lastFileInfo = fi;
            }
        }
        Iterator it = fileRefMap.keySet().iterator();
        // imageSize comes from the last matched header, and the series are packed back to back
        // in ascending series-number order.
        int[] allImageData = new int[imageSize*fileRefMap.size()];
        // For two matching series of 128x128 the array holds 32768 ints, and the second image
        // starts at 16384. With no match, imageSize stays 0 and the array is empty.
        int k=0;
        while(it.hasNext())
        {
            DicomImageData DicIma = new DicomImageData(m_dicomdir.getPath()+File.separatorChar+
                                                  fileRefMap.get((Integer)it.next()));
            // Exactly imageSize ints are copied from each file. A pixel array shorter than that
            // makes arraycopy throw an IndexOutOfBoundsException.
            System.arraycopy(DicIma.getPixelData(),0, allImageData,k*imageSize, imageSize);
            k++;
        }
        return allImageData;
    }

    /** 
     *  Alle Files der übergebenen Serienbeschreibung an der Schichtposition mit der übergebenen
     *  Schichtnummer sammeln und als Liste von Pfaden sortiert nach Instanz-Nummer zurückgeben
     */
    public LinkedList<String> getAllFileReferencesOfSameSlicePositionFromOneSeries(
            String  ser_description,int sliceNumber  )
    {
        // Works in two passes. The first numbers the distinct slice positions of the series, and
        // the second picks the files that lie at the requested position.
        TreeMap<Integer,Double> sliceNumberToSlicePositionMap = new TreeMap<Integer,Double>(); 
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        
        double slicePosition = -999999.999;
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            double slicePos;
            // A slice location of "N.A." counts as position 0, so images without a location share
            // the slot at 0.
            if(fi.getSliceLocation().compareTo("N.A.")!=0)
            {
                slicePos = new Double(fi.getSliceLocation()).doubleValue();
            }
            else
            {
                slicePos = 0;
            }
            // containsValue compares Double values, so each distinct position is stored once under
            // keys 1..n in the order first seen.
            if (   (fi.getSeriesDescription().compareTo(ser_description)==0)
                   &&!sliceNumberToSlicePositionMap.containsValue(new Double(slicePos))  )
            {
                sliceNumberToSlicePositionMap.put(new Integer(sliceNumberToSlicePositionMap.size()+1),new Double(slicePos));
            }
        }
        float[] imagePositions = new float[sliceNumberToSlicePositionMap.size()];
        /** Die Positionen werden in ein Array übertragen und der Größe nach sortiert */
        for(int i=1;i<=sliceNumberToSlicePositionMap.size();i++)
        {
            imagePositions[i-1]=  (float)(sliceNumberToSlicePositionMap.get(new Integer(i)).doubleValue()); 
        }
        // sliceNumber is a 1-based index into this sorted array. If the sorted array is {-10, 0,
        // 5.5}, sliceNumber 2 selects 0. A value outside 1..n throws an
        // ArrayIndexOutOfBoundsException.
        imagePositions = QuickSortFloat.quickSort(imagePositions);
        
        e =  m_dicomFileHeaders.keys();
        int cntr = 0;
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            imageSize = fi.getImageHeight()*fi.getImageWidth();
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if(fi.getSliceLocation().compareTo("N.A.")!=0)
            {
                slicePosition = new Double(fi.getSliceLocation()).doubleValue();
            }
            else
            {
                slicePosition = 0;
            }
            
            // Both sides are compared as floats, matching the float values stored in the sorted
            // array, so each collected position finds its own files again.
            if ( ((float)slicePosition == imagePositions[sliceNumber-1])
                     && (series_description.compareTo(ser_description) == 0))
            {
                // The result is ordered by instance number. Files that share an instance number
                // keep the one enumerated later.
                fileRefMap.put(new Integer(fi.getInstanceNumber().trim()),alias);
                m_lastFileInfo = fi;
            }
        }
        Iterator it = fileRefMap.keySet().iterator();
        LinkedList<String> fileRefs = new LinkedList<String>();
        int k=0;
        while(it.hasNext())
        {
            String fileRef = m_dicomdir.getPath()+File.separatorChar+
                              fileRefMap.get((Integer)it.next());
            fileRefs.add(fileRef);
            k++;
        }
        return fileRefs;
    }

    /** 
     *  Alle Files der übergebenen Serienbeschreibung an der Schichtposition mit der übergebenen
     *  Schichtnummer sammeln und ihre Pixeldaten sortiert nach Instanz-Nummer in einem Array zusammenfassen
     */
    public int[] getAllFilesOfSameSlicePositionFromOneSeries(
            String  ser_description,int sliceNumber  )
    {
        // Selects files exactly as getAllFileReferencesOfSameSlicePositionFromOneSeries does, then
        // loads their pixel data.
        TreeMap<Integer,Double> sliceNumberToSlicePositionMap = new TreeMap<Integer,Double>(); 
        TreeMap<Integer,String> fileRefMap = new TreeMap<Integer,String>(); 
        int imageSize = 0; 
        
        double slicePosition = -999999.999;
        Enumeration e = m_dicomFileHeaders.keys();
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            double slicePos;
            if(fi.getSliceLocation().compareTo("N.A.")!=0)
            {
                slicePos = new Double(fi.getSliceLocation()).doubleValue();
            }
            else
            {
                slicePos = 0;
            }
            if (   (fi.getSeriesDescription().compareTo(ser_description)==0)
                   &&!sliceNumberToSlicePositionMap.containsValue(new Double(slicePos))  )
            {
                sliceNumberToSlicePositionMap.put(new Integer(sliceNumberToSlicePositionMap.size()+1),new Double(slicePos));
            }
        }
        float[] imagePositions = new float[sliceNumberToSlicePositionMap.size()];
        /** Die Positionen werden in ein Array übertragen und der Größe nach sortiert */
        for(int i=1;i<=sliceNumberToSlicePositionMap.size();i++)
        {
            imagePositions[i-1]=  (float)(sliceNumberToSlicePositionMap.get(new Integer(i)).doubleValue()); 
        }
        // The same 1-based sliceNumber rule applies: it indexes this sorted array, and a value
        // outside 1..n throws.
        imagePositions = QuickSortFloat.quickSort(imagePositions);
        
        e =  m_dicomFileHeaders.keys();
        int cntr = 0;
        while (e.hasMoreElements())
        {
            String alias = (String) e.nextElement();
            FileInfo fi = m_dicomFileHeaders.get(alias);
            imageSize = fi.getImageHeight()*fi.getImageWidth();
            String series_description = fi.getSeriesDescription();
            int instance_number = new Integer(fi.getInstanceNumber().trim()).intValue();
            if(fi.getSliceLocation().compareTo("N.A.")!=0)
            {
                slicePosition = new Double(fi.getSliceLocation()).doubleValue();
            }
            else
            {
                slicePosition = 0;
            }
            
            if ( ((float)slicePosition == imagePositions[sliceNumber-1])
                     && (series_description.compareTo(ser_description) == 0))
            {
                fileRefMap.put(new Integer(fi.getInstanceNumber().trim()),alias);
                m_lastFileInfo = fi;
            }
        }
        /**
         * Array mit allen Image-Daten füllen
         */
        Iterator it = fileRefMap.keySet().iterator();
        // imageSize comes from the last matched header, so all matched images are assumed to
        // have the same matrix. For 256x256 and 3
        // files the array holds 196608 ints, and file k starts at k*65536.
        if(!fileRefMap.isEmpty())
        {
            imageSize = m_lastFileInfo.getImageHeight()*m_lastFileInfo.getImageWidth();
        }
        // With no matching file the map is empty, so the product is 0 and an empty array is
        // returned.
        int[] allImageData = new int[imageSize*fileRefMap.size()];
        int k=0;
        while(it.hasNext())
        {
            DicomImageData DicIma = new DicomImageData(m_dicomdir.getPath()+File.separatorChar+
                                                      fileRefMap.get((Integer)it.next()));
            // Each file fills one block of imageSize ints, in ascending instance-number order.
            System.arraycopy(DicIma.getPixelData(), 0, allImageData, k*imageSize, imageSize);
            k++;
        }
        return allImageData;
    }

    /**
    *  PatientNamen zurückgeben
    */
    public String getPatientName() 
    {
        // Holds the patient name from the last file read in the scan.
        return m_patientName;
    } 

   /**
    * Gibt die Dicom-Header aller Bilder zurück
    */
    public Hashtable<String,FileInfo> getDicomHeaderInformation()
   {
       // Returns the live table, keyed by bare name or root-relative path.
       return m_dicomFileHeaders;
   }

   /**
    * Gibt den zuletzt gefundenen Fileheader zurück
    */
    public FileInfo getLastFileInfo()
   {
       // Returns the header from the most recent collecting call that matched something, or null
       // before any such match.
       return m_lastFileInfo;
   }

    /**
     * Written by the worker thread and read by the queries. Hashtable's methods are synchronized.
     */
    private Hashtable<String,FileInfo>  m_dicomFileHeaders = new Hashtable<String,FileInfo>();
    private String[] m_dcm_filelist;
    private File m_dicomdir;
    private DualProgressBar m_dualProgressBar,m_loadTableProgressBar;
    private TreeMap<Integer, String> m_seriesNumberToSeriesDescriptionMap = new TreeMap<Integer, String>();
    private LinkedList<String> m_imageFileReferencesOfSeriesNumber =  new LinkedList<String>();
    private HashMap<String, String> seriesUID2studyUID = new HashMap<String, String>();
    private HashMap<String, String> studyUID2patientID = new HashMap<String, String>();
    private HashMap<String, String> studyUID2studyDate = new HashMap<String, String>();
    private HashMap<String, String> patientID2patientNameBDate = new HashMap<String, String>();
    private LinkedList<String> m_allImageFileReferencesOfInstanceNumber  = new LinkedList<String>();
    private String m_seriesProtocolName;
    private Vector<Integer> m_seriesNumbersBelongingToSpecificSeriesProtocolName;
    private LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();
    /**
     * Used as the source of the ActionEvents sent to the listeners.
     */
    private DicomDirectory m_sender;
    private String m_image_modality;
    private String m_patientName;
    private HashMap<String,String> UID2FileMap = new HashMap<String,String>();

    /**
     * Non-null while a scan may run. Both scan loops stop as soon as it becomes null.
     */
    private SwingWorker worker;

    @Override
    public void stopMounting() 
    {
        // Called through DualProgressBarListener when the bar is cancelled. Nulling worker ends
        // the scan loops at their next check.
        if (worker != null) 
        {
            worker.interrupt();
            System.out.println("Directory Mounting Cancelled!");
            worker = null;
        }
        if(m_dualProgressBar!=null)
        {
           m_dualProgressBar.dispose(); 
        }
    }
}
