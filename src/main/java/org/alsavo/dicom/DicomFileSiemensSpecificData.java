/*
 * Parses the vendor's private protocol text into an insertion-ordered map from attribute name to
 * raw value text. That text is a run of "name = value" lines that follows an "### ASCCONV BEGIN"
 * marker. One constructor loads a DICOM file through DicomHandler and scans the bytes of private
 * tag (0029,1120). The other reads lines from a stream and collects only those between the begin
 * and end markers. Both fill the same map, which exists before either constructor body runs, and
 * getSiemensAttributes hands it out afterwards. The public constants hold attribute names exactly
 * as stored, for use as lookup keys; values stay unparsed strings.
 */
package org.alsavo.dicom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dcm4che2.data.DicomObject;
import org.alsavo.io.dicom.DicomHandler;

/**
 * A reader for Siemens specific data coded into the standard DICOM file structure.
 *
 */
public class DicomFileSiemensSpecificData
{
    
    /**Constructs an object of DicomFileSiemensSpecificData from a file.
     * @param fileRef the reference of the dicom file.
     */
    public DicomFileSiemensSpecificData (String fileRef)
    {
        //create the dicom object, full dataset
        DicomObject object = DicomHandler.getDicomObject(fileRef);
        //search for the CSA data tag (0x0029,1120).
        if (object.contains(Integer.parseInt("00291120",16)))
        {
            //get the bytes of the CSA data
            byte[] res = object.getBytes(Integer.parseInt("00291120",16));
            // Everything below runs only when tag (0029,1120) is present; with no such tag the map
            // stays empty. Integer.parseInt("00291120",16) yields 0x00291120, with the group in
            // the high 16 bits and the element in the low 16 bits, as dcm4che2 tag ints expect.
            // The try exists only for the checked charset lookup in new String(res,"ASCII"); any
            // other exception raised while parsing is not caught here.
            try
            {
                //find the start of the ASCII part of the CSA string.
                byte []beginmark = "### ASCCONV BEGIN".getBytes();
                // posaux counts how many marker bytes have matched in a row, so it is also the
                // index of the next marker byte to compare against.
                int posaux = 0;
                // startpos stays 0 when the marker never occurs. The copy below then takes the
                // whole tag value, and the skip of the first line drops the first line of the
                // whole buffer instead of the marker remainder.
                int startpos = 0;
                // Linear scan over the tag bytes that stops at the first complete occurrence of
                // the marker. Later occurrences are never looked at.
                for (int i=0;i<res.length;i++)
                {
                    // Bytes are compared as raw values, so the match is exact and case-sensitive
                    // against the 17 characters of the marker.
                    if (Byte.compare(res[i], beginmark[posaux]) == 0)
                    {
                        // A matching byte moves the comparison on to the next marker byte.
                        posaux++;
                    }
                    else
                    {
                        // On a mismatch the count restarts at zero. The current byte is not
                        // compared again with the first marker byte; scanning continues at the
                        // next one.
                        posaux = 0;
                    }
                    // posaux equals beginmark.length only right after the last marker byte
                    // matched. Since the loop ends at that point, beginmark[posaux] is never read
                    // with an index past the end.
                    if (posaux == beginmark.length)
                    {
                        // startpos is the index of the marker's last byte, the final N of BEGIN,
                        // so the copied text starts with that N plus the rest of the marker line.
                        // Example: a marker starting at byte 100 gives startpos 116.
                        startpos = i;
                        // Setting i to res.length acts as a break. The i++ makes i exceed
                        // res.length, and the loop condition fails.
                        i = res.length;
                    }
                }
                
                //extract the ASCII part (the rest of the begin marker line is included)
                res = Arrays.copyOfRange(res, startpos, res.length);
                //convert the part to ASCII
                String stringaux = new String(res,"ASCII");

                //assume separator between lines is \n (UNIX)
                String [] lines = stringaux.split("\n");

                //the first line is the rest of the begin marker, skip it
                for (int j=1;j<lines.length;j++)
                {
                    // The pattern needs at least one whitespace character on each side of '='. So
                    // "lAverages = 1" splits into ["lAverages","1"], while "a=b" stays one part
                    // and is dropped. A line such as "a = b = c" gives three parts and is also
                    // dropped. "name = " loses its trailing empty part to split and ends up with
                    // one part.
                    String[]parts = lines[j].split("((\\s+)|(\\t))\\=((\\s+)|(\\t))");
                    // Only lines with exactly one non-empty name and one non-empty value are
                    // stored. Nothing is trimmed here, so leading whitespace on a line stays part
                    // of the key.
                    if ( (parts.length == 2) && (!parts[0].isEmpty()) && (!parts[1].isEmpty()))
                    {
                        // A value opening with two double-quote characters has every such pair
                        // removed. For example, `""abc""` becomes `abc`. A value wrapped in single
                        // double-quotes keeps them.
                        if (parts[1].startsWith("\"\""))
                        {
                            // replace removes every doubled quote in the value, including inner
                            // ones, so `""a""b""` becomes `ab`.
                            parts[1] = parts[1].replace("\"\"", "");
                        }
                        // A repeated name overwrites the earlier value but keeps its first
                        // position in the LinkedHashMap's iteration order. The map field is
                        // initialised at its declaration, which runs before this constructor body,
                        // so it is not null here.
                        m_siemensDicomAttributes.put(parts[0],parts[1]);
                    }
                }
            }
            catch (UnsupportedEncodingException ex)
            {
                // Only a missing ASCII charset ends up here. The error is logged under
                // DicomHandler's logger name rather than this class's. The map stays empty in that
                // case, because decoding comes before any put.
                Logger.getLogger(DicomHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    } 

    /**Constructs an object of DicomFileSiemensSpecificData from the data of a file.
     * @param sopUID the sopInstanceUID of the Dicom File which was read.
     * @param in the inputstream from where to read.
     */
    public DicomFileSiemensSpecificData (String sopUID, InputStream in)
    {
        // asciiPart is true only between a begin-marker line and an end-marker line. It starts
        // false, so every line before the first begin marker is ignored.
        boolean asciiPart=false;
        //read from the stream
        try
        {
            // InputStreamReader without a charset argument decodes with the platform default.
            // readLine strips \n, \r or \r\n endings, so stored values carry no line-break
            // characters.
            BufferedReader dataInputStream = new BufferedReader( new InputStreamReader(in));
            //read the data line by line
            String readFromFile = dataInputStream.readLine();
            // Lines are handled one at a time until readLine returns null at the end of the
            // stream. Each line goes through the parse step, then the begin check, then the end
            // check, in that order.
            while (readFromFile != null)
            {
                //if the part which holds the proprietary info is started
                if (asciiPart)
                {
                    //search for the = sign as separator for name/value pair
                    int equalSignPos = readFromFile.indexOf("=");
                    // indexOf finds the first '=', so a value holding further '=' signs keeps
                    // them: "a = b=c" gives name "a" and value "b=c". Unlike the tag-based
                    // constructor, this reader needs no whitespace around '='. A line starting
                    // with '=' stores an empty name.
                    if (equalSignPos != -1)
                    {
                        // The name is everything before '=', and the trim below takes out the
                        // space in "name = value". Example: in "lAverages = 1" the '=' is at
                        // index 10, and the substring 0..9 trims to "lAverages".
                        String attribName = readFromFile.substring(0,equalSignPos);
                        //remove the whitespace from the left and right side of the tag name
                        attribName = attribName.trim();
                        // The value is everything after the first '=' up to the end of the line.
                        // Quotes are kept as they are here, unlike in the tag-based constructor. A
                        // line such as "x =" still stores an empty value under "x".
                        String attribValue = readFromFile.substring(equalSignPos+1,readFromFile.length());
                        //remove the whitespace from the left and right side of the value
                        attribValue = attribValue.trim();
                        //put into the map 
                        m_siemensDicomAttributes.put(attribName, attribValue);
                    }
                }
                //check if the part which holds the proprietary info is started
                if ( readFromFile.lastIndexOf("### ASCCONV BEGIN ###") != -1)
                {
                    // The flag is set only after the current line was examined, so the
                    // begin-marker line itself is never parsed as an attribute.
                    asciiPart = true;
                }
                //check if the end of the part which holds the proprietary info is reached
                if (readFromFile.lastIndexOf("### ASCCONV END ###") != -1)
                {
                    // The end check runs after the begin check, so a line holding both markers
                    // leaves the flag false. The end-marker line was already examined above while
                    // the flag was still true. A later begin marker reopens collection, so several
                    // blocks merge into one map, with later duplicates overwriting earlier values.
                    asciiPart = false;
                }
                //read the next line               
                readFromFile = dataInputStream.readLine();
            }
            // The caller's stream is closed here once the end of the stream is reached, so the
            // caller should not read from it afterwards.
            in.close();
        }
        catch (IOException ioex)
        {
            // A read failure ends parsing without rethrowing. The message goes to standard output,
            // and the map keeps every pair read before the failure. sopUID is used only in this
            // message.
            System.out.println("DicomFileSiemensSpecificData -> dicom file with SOPinstanceUID : " + sopUID + " not found!");
        }
    }
    
    /**Gets the proprietary attributes.
     *
     *@return the LinkedHashMap (name/value pairs) of the proprietary attributes.
     */
    public LinkedHashMap getSiemensAttributes()
    {
        // Returns the map field itself, typed as a raw LinkedHashMap, so changes made by a caller
        // appear in this object. Iteration follows first insertion order. The map is empty when no
        // tag, marker or pair was found, and get on a missing name returns null.
        return m_siemensDicomAttributes;
    }
    
    /**All defined proprietary attributes Siemens Medical Syngo for DICOM
     *
     */
    private LinkedHashMap<String,String> m_siemensDicomAttributes = new LinkedHashMap<>();
// GENERAL ATTRIBUTES
    public static final String ulVersion                                                    = new String("ulVersion");
    /**
     * Each constant's value is the exact key text the constructors store. The field name is that
     * text with '.' and brackets turned into '_': for example, "sGRADSPEC.lOffsetX" becomes
     * sGRADSPEC_lOffsetX and "alTR[0]" becomes alTR_0_. new String creates a distinct object, so
     * compare with equals, not ==; map lookups already use equals.
     */
    public static final String tSequenceFileName                                            = new String("tSequenceFileName");
    public static final String tProtocolName                                                = new String("tProtocolName");
    public static final String tReferenceImage0                                             = new String("tReferenceImage0");
    public static final String tReferenceImage1                                             = new String("tReferenceImage1");
    public static final String tReferenceImage2                                             = new String("tReferenceImage2");
    public static final String ucScanRegionPosValid                                         = new String("ucScanRegionPosValid");
    
    /**
     * Dotted names are single flat keys. The parsers store "sProtConsistencyInfo.flNominalB0" as
     * one string, not as a nested structure, so a lookup must give the full dotted name.
     */
    public static final String sProtConsistencyInfo_tBaselineString                         = new String("sProtConsistencyInfo.tBaselineString");
    public static final String sProtConsistencyInfo_flNominalB0                             = new String("sProtConsistencyInfo.flNominalB0");
    public static final String sProtConsistencyInfo_flGMax                                  = new String("sProtConsistencyInfo.flGMax");
    public static final String sProtConsistencyInfo_flRiseTime                              = new String("sProtConsistencyInfo.flRiseTime");
// GRADSPEC
    public static final String sGRADSPEC_sEddyCompensationX_aflAmplitude_0_                 = new String("sGRADSPEC.sEddyCompensationX.aflAmplitude[0]");
    /**
     * Array elements are separate flat keys with the index kept in brackets. This group lists
     * indices 0 to 4; any other index in the data still lands in the map, reachable only by its
     * literal name.
     */
    public static final String sGRADSPEC_sEddyCompensationX_aflAmplitude_1_                 = new String("sGRADSPEC.sEddyCompensationX.aflAmplitude[1]");
    public static final String sGRADSPEC_sEddyCompensationX_aflAmplitude_2_                 = new String("sGRADSPEC.sEddyCompensationX.aflAmplitude[2]");
    public static final String sGRADSPEC_sEddyCompensationX_aflAmplitude_3_                 = new String("sGRADSPEC.sEddyCompensationX.aflAmplitude[3]");
    public static final String sGRADSPEC_sEddyCompensationX_aflAmplitude_4_                 = new String("sGRADSPEC.sEddyCompensationX.aflAmplitude[4]");
    /**
     * Each value is the raw text that followed the separator, so numeric entries must be parsed by
     * the caller. An index absent from the data returns null from the map.
     */
    public static final String sGRADSPEC_sEddyCompensationX_aflTimeConstant_0_              = new String("sGRADSPEC.sEddyCompensationX.aflTimeConstant[0]");
    public static final String sGRADSPEC_sEddyCompensationX_aflTimeConstant_1_              = new String("sGRADSPEC.sEddyCompensationX.aflTimeConstant[1]");
    public static final String sGRADSPEC_sEddyCompensationX_aflTimeConstant_2_              = new String("sGRADSPEC.sEddyCompensationX.aflTimeConstant[2]");
    public static final String sGRADSPEC_sEddyCompensationX_aflTimeConstant_3_              = new String("sGRADSPEC.sEddyCompensationX.aflTimeConstant[3]");
    public static final String sGRADSPEC_sEddyCompensationX_aflTimeConstant_4_              = new String("sGRADSPEC.sEddyCompensationX.aflTimeConstant[4]");
    
    /**
     * Same layout as the X group, with only the axis letter changed in the key. String keys are
     * case-sensitive, so the upper-case letter must match exactly.
     */
    public static final String sGRADSPEC_sEddyCompensationY_aflAmplitude_0_                 = new String("sGRADSPEC.sEddyCompensationY.aflAmplitude[0]");
    public static final String sGRADSPEC_sEddyCompensationY_aflAmplitude_1_                 = new String("sGRADSPEC.sEddyCompensationY.aflAmplitude[1]");
    public static final String sGRADSPEC_sEddyCompensationY_aflAmplitude_2_                 = new String("sGRADSPEC.sEddyCompensationY.aflAmplitude[2]");
    public static final String sGRADSPEC_sEddyCompensationY_aflAmplitude_3_                 = new String("sGRADSPEC.sEddyCompensationY.aflAmplitude[3]");
    public static final String sGRADSPEC_sEddyCompensationY_aflAmplitude_4_                 = new String("sGRADSPEC.sEddyCompensationY.aflAmplitude[4]");
    public static final String sGRADSPEC_sEddyCompensationY_aflTimeConstant_0_              = new String("sGRADSPEC.sEddyCompensationY.aflTimeConstant[0]");
    public static final String sGRADSPEC_sEddyCompensationY_aflTimeConstant_1_              = new String("sGRADSPEC.sEddyCompensationY.aflTimeConstant[1]");
    public static final String sGRADSPEC_sEddyCompensationY_aflTimeConstant_2_              = new String("sGRADSPEC.sEddyCompensationY.aflTimeConstant[2]");
    public static final String sGRADSPEC_sEddyCompensationY_aflTimeConstant_3_              = new String("sGRADSPEC.sEddyCompensationY.aflTimeConstant[3]");
    public static final String sGRADSPEC_sEddyCompensationY_aflTimeConstant_4_              = new String("sGRADSPEC.sEddyCompensationY.aflTimeConstant[4]");
    
    /**
     * Z-axis keys follow the same pattern of amplitude indices 0 to 4, then time-constant indices
     * 0 to 4.
     */
    public static final String sGRADSPEC_sEddyCompensationZ_aflAmplitude_0_                 = new String("sGRADSPEC.sEddyCompensationZ.aflAmplitude[0]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflAmplitude_1_                 = new String("sGRADSPEC.sEddyCompensationZ.aflAmplitude[1]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflAmplitude_2_                 = new String("sGRADSPEC.sEddyCompensationZ.aflAmplitude[2]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflAmplitude_3_                 = new String("sGRADSPEC.sEddyCompensationZ.aflAmplitude[3]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflAmplitude_4_                 = new String("sGRADSPEC.sEddyCompensationZ.aflAmplitude[4]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflTimeConstant_0_              = new String("sGRADSPEC.sEddyCompensationZ.aflTimeConstant[0]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflTimeConstant_1_              = new String("sGRADSPEC.sEddyCompensationZ.aflTimeConstant[1]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflTimeConstant_2_              = new String("sGRADSPEC.sEddyCompensationZ.aflTimeConstant[2]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflTimeConstant_3_              = new String("sGRADSPEC.sEddyCompensationZ.aflTimeConstant[3]");
    public static final String sGRADSPEC_sEddyCompensationZ_aflTimeConstant_4_              = new String("sGRADSPEC.sEddyCompensationZ.aflTimeConstant[4]");
    
    /**
     * Flags such as this come back as whatever text followed the separator. Nothing in this class
     * turns them into booleans.
     */
    public static final String sGRADSPEC_bEddyCompensationValid                             = new String("sGRADSPEC.bEddyCompensationValid");
    
    /**
     * The B0 groups list indices 0 to 2 only, unlike the five-index eddy groups above. Higher
     * indices, if present in the data, are reachable only by literal name.
     */
    public static final String sGRADSPEC_sB0CompensationX_aflAmplitude_0_                   = new String("sGRADSPEC.sB0CompensationX.aflAmplitude[0]");
    public static final String sGRADSPEC_sB0CompensationX_aflAmplitude_1_                   = new String("sGRADSPEC.sB0CompensationX.aflAmplitude[1]");
    public static final String sGRADSPEC_sB0CompensationX_aflAmplitude_2_                   = new String("sGRADSPEC.sB0CompensationX.aflAmplitude[2]");
    public static final String sGRADSPEC_sB0CompensationX_aflTimeConstant_0_                = new String("sGRADSPEC.sB0CompensationX.aflTimeConstant[0]");
    public static final String sGRADSPEC_sB0CompensationX_aflTimeConstant_1_                = new String("sGRADSPEC.sB0CompensationX.aflTimeConstant[1]");
    public static final String sGRADSPEC_sB0CompensationX_aflTimeConstant_2_                = new String("sGRADSPEC.sB0CompensationX.aflTimeConstant[2]");
    
    /**
     * Y-axis B0 keys follow the same three-index layout as the X group.
     */
    public static final String sGRADSPEC_sB0CompensationY_aflAmplitude_0_                   = new String("sGRADSPEC.sB0CompensationY.aflAmplitude[0]");
    public static final String sGRADSPEC_sB0CompensationY_aflAmplitude_1_                   = new String("sGRADSPEC.sB0CompensationY.aflAmplitude[1]");
    public static final String sGRADSPEC_sB0CompensationY_aflAmplitude_2_                   = new String("sGRADSPEC.sB0CompensationY.aflAmplitude[2]");
    public static final String sGRADSPEC_sB0CompensationY_aflTimeConstant_0_                = new String("sGRADSPEC.sB0CompensationY.aflTimeConstant[0]");
    public static final String sGRADSPEC_sB0CompensationY_aflTimeConstant_1_                = new String("sGRADSPEC.sB0CompensationY.aflTimeConstant[1]");
    public static final String sGRADSPEC_sB0CompensationY_aflTimeConstant_2_                = new String("sGRADSPEC.sB0CompensationY.aflTimeConstant[2]");
    
    /**
     * Z-axis B0 keys follow the same three-index layout.
     */
    public static final String sGRADSPEC_sB0CompensationZ_aflAmplitude_0_                   = new String("sGRADSPEC.sB0CompensationZ.aflAmplitude[0]");
    public static final String sGRADSPEC_sB0CompensationZ_aflAmplitude_1_                   = new String("sGRADSPEC.sB0CompensationZ.aflAmplitude[1]");
    public static final String sGRADSPEC_sB0CompensationZ_aflAmplitude_2_                   = new String("sGRADSPEC.sB0CompensationZ.aflAmplitude[2]");
    public static final String sGRADSPEC_sB0CompensationZ_aflTimeConstant_0_                = new String("sGRADSPEC.sB0CompensationZ.aflTimeConstant[0]");
    public static final String sGRADSPEC_sB0CompensationZ_aflTimeConstant_1_                = new String("sGRADSPEC.sB0CompensationZ.aflTimeConstant[1]");
    public static final String sGRADSPEC_sB0CompensationZ_aflTimeConstant_2_                = new String("sGRADSPEC.sB0CompensationZ.aflTimeConstant[2]");
    
    public static final String sGRADSPEC_bB0CompensationValid                               = new String("sGRADSPEC.bB0CompensationValid");
    
    /**
     * Only index 0 is listed for each cross-term pair of axes.
     */
    public static final String sGRADSPEC_sCrossTermCompensationXY_aflAmplitude_0_           = new String("sGRADSPEC.sCrossTermCompensationXY.aflAmplitude[0]");
    public static final String sGRADSPEC_sCrossTermCompensationXY_aflTimeConstant_0_        = new String("sGRADSPEC.sCrossTermCompensationXY.aflTimeConstant[0]");
    
    public static final String sGRADSPEC_sCrossTermCompensationXZ_aflAmplitude_0_           = new String("sGRADSPEC.sCrossTermCompensationXZ.aflAmplitude[0]");
    public static final String sGRADSPEC_sCrossTermCompensationXZ_aflTimeConstant_0_        = new String("sGRADSPEC.sCrossTermCompensationXZ.aflTimeConstant[0]");
    
    public static final String sGRADSPEC_sCrossTermCompensationYZ_aflAmplitude_0_           = new String("sGRADSPEC.sCrossTermCompensationYZ.aflAmplitude[0]");
    public static final String sGRADSPEC_sCrossTermCompensationYZ_aflTimeConstant_0_        = new String("sGRADSPEC.sCrossTermCompensationYZ.aflTimeConstant[0]");
    
    public static final String sGRADSPEC_bCrossTermCompensationValid                        = new String("sGRADSPEC.bCrossTermCompensationValid");
    
    /**
     * Offset, delay and sensitivity entries come per axis, each group followed by its own validity
     * flag key.
     */
    public static final String sGRADSPEC_lOffsetX                                           = new String("sGRADSPEC.lOffsetX");
    public static final String sGRADSPEC_lOffsetY                                           = new String("sGRADSPEC.lOffsetY");
    public static final String sGRADSPEC_lOffsetZ                                           = new String("sGRADSPEC.lOffsetZ");
    public static final String sGRADSPEC_bOffsetValid                                       = new String("sGRADSPEC.bOffsetValid");
    
    public static final String sGRADSPEC_lDelayX                                            = new String("sGRADSPEC.lDelayX");
    public static final String sGRADSPEC_lDelayY                                            = new String("sGRADSPEC.lDelayY");
    public static final String sGRADSPEC_lDelayZ                                            = new String("sGRADSPEC.lDelayZ");
    public static final String sGRADSPEC_bDelayValid                                        = new String("sGRADSPEC.bDelayValid");
    
    public static final String sGRADSPEC_flSensitivityX                                     = new String("sGRADSPEC.flSensitivityX");
    public static final String sGRADSPEC_flSensitivityY                                     = new String("sGRADSPEC.flSensitivityY");
    public static final String sGRADSPEC_flSensitivityZ                                     = new String("sGRADSPEC.flSensitivityZ");
    public static final String sGRADSPEC_bSensitivityValid                                  = new String("sGRADSPEC.bSensitivityValid");
    
    /**
     * Indices 0 to 4 are listed; a missing index returns null from the map.
     */
    public static final String sGRADSPEC_alShimCurrent_0_                                   = new String("sGRADSPEC.alShimCurrent[0]");
    public static final String sGRADSPEC_alShimCurrent_1_                                   = new String("sGRADSPEC.alShimCurrent[1]");
    public static final String sGRADSPEC_alShimCurrent_2_                                   = new String("sGRADSPEC.alShimCurrent[2]");
    public static final String sGRADSPEC_alShimCurrent_3_                                   = new String("sGRADSPEC.alShimCurrent[3]");
    public static final String sGRADSPEC_alShimCurrent_4_                                   = new String("sGRADSPEC.alShimCurrent[4]");
    public static final String sGRADSPEC_bShimCurrentValid                                  = new String("sGRADSPEC.bShimCurrentValid");
    
    /**
     * If a value is written in 0x form, Integer.parseInt rejects it, while Integer.decode accepts
     * it.
     */
    public static final String sGRADSPEC_ucMode                                             = new String("sGRADSPEC.ucMode");
// TXSPEC    
    public static final String sTXSPEC_asNucleusInfo_0_tNucleus                             = new String("sTXSPEC.asNucleusInfo[0].tNucleus");
    /**
     * Nucleus entries are keyed per array element. For element 1 only the three validity flags are
     * listed.
     */
    public static final String sTXSPEC_asNucleusInfo_0_lFrequency                           = new String("sTXSPEC.asNucleusInfo[0].lFrequency");
    public static final String sTXSPEC_asNucleusInfo_0_bFrequencyValid                      = new String("sTXSPEC.asNucleusInfo[0].bFrequencyValid");
    public static final String sTXSPEC_asNucleusInfo_0_flReferenceAmplitude                 = new String("sTXSPEC.asNucleusInfo[0].flReferenceAmplitude");
    public static final String sTXSPEC_asNucleusInfo_0_bReferenceAmplitudeValid             = new String("sTXSPEC.asNucleusInfo[0].bReferenceAmplitudeValid");
    public static final String sTXSPEC_asNucleusInfo_0_flAmplitudeCorrection                = new String("sTXSPEC.asNucleusInfo[0].flAmplitudeCorrection");
    public static final String sTXSPEC_asNucleusInfo_0_bAmplitudeCorrectionValid            = new String("sTXSPEC.asNucleusInfo[0].bAmplitudeCorrectionValid");
    
    public static final String sTXSPEC_asNucleusInfo_1_bFrequencyValid                      = new String("sTXSPEC.asNucleusInfo[1].bFrequencyValid");
    public static final String sTXSPEC_asNucleusInfo_1_bReferenceAmplitudeValid             = new String("sTXSPEC.asNucleusInfo[1].bReferenceAmplitudeValid");
    public static final String sTXSPEC_asNucleusInfo_1_bAmplitudeCorrectionValid            = new String("sTXSPEC.asNucleusInfo[1].bAmplitudeCorrectionValid");
    
    /**
     * Quoted text values differ by constructor. The stream reader keeps the quotes, while the tag
     * reader strips doubled quotes, so the same name can hold different text depending on how the
     * object was built.
     */
    public static final String sTXSPEC_aRFPULSE_0_tName                                     = new String("sTXSPEC.aRFPULSE[0].tName");
    public static final String sTXSPEC_aRFPULSE_0_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[0].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_0_flAmplitude                               = new String("sTXSPEC.aRFPULSE[0].flAmplitude");
    
    /**
     * Pulse entries run from index 0 to 6, each with a name, a flag and an amplitude key.
     */
    public static final String sTXSPEC_aRFPULSE_1_tName                                     = new String("sTXSPEC.aRFPULSE[1].tName");
    public static final String sTXSPEC_aRFPULSE_1_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[1].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_1_flAmplitude                               = new String("sTXSPEC.aRFPULSE[1].flAmplitude");
    
    public static final String sTXSPEC_aRFPULSE_2_tName                                     = new String("sTXSPEC.aRFPULSE[2].tName");
    public static final String sTXSPEC_aRFPULSE_2_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[2].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_2_flAmplitude                               = new String("sTXSPEC.aRFPULSE[2].flAmplitude");
    
    public static final String sTXSPEC_aRFPULSE_3_tName                                     = new String("sTXSPEC.aRFPULSE[3].tName");
    public static final String sTXSPEC_aRFPULSE_3_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[3].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_3_flAmplitude                               = new String("sTXSPEC.aRFPULSE[3].flAmplitude");
    
    public static final String sTXSPEC_aRFPULSE_4_tName                                     = new String("sTXSPEC.aRFPULSE[4].tName");
    public static final String sTXSPEC_aRFPULSE_4_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[4].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_4_flAmplitude                               = new String("sTXSPEC.aRFPULSE[4].flAmplitude");
    
    public static final String sTXSPEC_aRFPULSE_5_tName                                     = new String("sTXSPEC.aRFPULSE[5].tName");
    public static final String sTXSPEC_aRFPULSE_5_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[5].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_5_flAmplitude                               = new String("sTXSPEC.aRFPULSE[5].flAmplitude");
    
    public static final String sTXSPEC_aRFPULSE_6_tName                                     = new String("sTXSPEC.aRFPULSE[6].tName");
    public static final String sTXSPEC_aRFPULSE_6_bAmplitudeValid                           = new String("sTXSPEC.aRFPULSE[6].bAmplitudeValid");
    public static final String sTXSPEC_aRFPULSE_6_flAmplitude                               = new String("sTXSPEC.aRFPULSE[6].flAmplitude");
    
    /**
     * A count stored as text; the caller parses it before use, e.g. with Integer.parseInt.
     */
    public static final String sTXSPEC_lNoOfTraPulses                                       = new String("sTXSPEC.lNoOfTraPulses");
    
    /**
     * Four capacity keys share one validity flag key that follows them.
     */
    public static final String sTXSPEC_lBTB1ParallelCapacity                                = new String("sTXSPEC.lBTB1ParallelCapacity");
    public static final String sTXSPEC_lBTB1SerialCapacity                                  = new String("sTXSPEC.lBTB1SerialCapacity");
    public static final String sTXSPEC_lBTB2ParallelCapacity                                = new String("sTXSPEC.lBTB2ParallelCapacity");
    public static final String sTXSPEC_lBTB2SerialCapacity                                  = new String("sTXSPEC.lBTB2SerialCapacity");
    public static final String sTXSPEC_bBTBValid                                            = new String("sTXSPEC.bBTBValid");
    
    /**
     * Min, max and clip keys are independent entries; nothing here checks one against another.
     */
    public static final String sTXSPEC_flKDynMagnitudeMin                                   = new String("sTXSPEC.flKDynMagnitudeMin");
    public static final String sTXSPEC_flKDynMagnitudeMax                                   = new String("sTXSPEC.flKDynMagnitudeMax");
    public static final String sTXSPEC_flKDynMagnitudeClipLow                               = new String("sTXSPEC.flKDynMagnitudeClipLow");
    public static final String sTXSPEC_flKDynMagnitudeClipHigh                              = new String("sTXSPEC.flKDynMagnitudeClipHigh");
    public static final String sTXSPEC_flKDynPhaseMax                                       = new String("sTXSPEC.flKDynPhaseMax");
    public static final String sTXSPEC_flKDynPhaseClip                                      = new String("sTXSPEC.flKDynPhaseClip");
    public static final String sTXSPEC_bKDynValid                                           = new String("sTXSPEC.bKDynValid");
    
    /**
     * Single-valued keys directly under the sTXSPEC prefix.
     */
    public static final String sTXSPEC_ucRFPulseType                                        = new String("sTXSPEC.ucRFPulseType");
    public static final String sTXSPEC_ucExcitMode                                          = new String("sTXSPEC.ucExcitMode");
    
    public static final String sTXSPEC_ucSimultaneousExcitation                             = new String("sTXSPEC.ucSimultaneousExcitation");
// RXSPEC
    public static final String sRXSPEC_lGain                                                = new String("sRXSPEC.lGain");
    /**
     * Gain and its validity flag are separate keys under the sRXSPEC prefix.
     */
    public static final String sRXSPEC_bGainValid                                           = new String("sRXSPEC.bGainValid");
    
    /**
     * The underscore in aFFT_SCALE is part of the stored name, not a mapped '.', so field names
     * cannot be turned back into keys mechanically; use the constant's value.
     */
    public static final String sRXSPEC_aFFT_SCALE_0_lRxChannel                              = new String("sRXSPEC.aFFT_SCALE[0].lRxChannel");
    public static final String sRXSPEC_aFFT_SCALE_0_flFactor                                = new String("sRXSPEC.aFFT_SCALE[0].flFactor");
    public static final String sRXSPEC_aFFT_SCALE_0_bValid                                  = new String("sRXSPEC.aFFT_SCALE[0].bValid");
    
    public static final String sRXSPEC_bVariCapVoltagesValid                                = new String("sRXSPEC.bVariCapVoltagesValid");
    /**
     * Only dwell-time index 0 is listed.
     */
    public static final String sRXSPEC_alDwellTime_0_                                       = new String("sRXSPEC.alDwellTime[0]");
// AdjFreSpec
    public static final String sAdjFreSpec_ulMode                                           = new String("sAdjFreSpec.ulMode");
// AdjShimSpec
    public static final String sAdjShimSpec_ulMode                                          = new String("sAdjShimSpec.ulMode");
// AdjWatSupSpec
    public static final String sAdjWatSupSpec_ulMode                                        = new String("sAdjWatSupSpec.ulMode");
    
    /**
     * Top-level array keys such as alTR[0] carry no dotted prefix; the bracketed index is still
     * part of the key.
     */
    public static final String alTR_0_                                                      = new String("alTR[0]");
    
    /**
     * Plain top-level name with no prefix or index.
     */
    public static final String lContrasts                                                   = new String("lContrasts");
    
    /**
     * alTE[0] is a separate key from any other index that may appear in the data.
     */
    public static final String alTE_0_                                                      = new String("alTE[0]");
    
    /**
     * Plain top-level key; its value is raw text like every other entry.
     */
    public static final String lCombinedEchoes                                              = new String("lCombinedEchoes");
    
// SliceArray   
    public static final String sSliceArray_asSlice_0_sNormal_dTra                           = new String("sSliceArray.asSlice[0].sNormal.dTra");
    /**
     * Only slice 0 is listed. Other slices appear in the map under their own indexed names.
     */
    public static final String sSliceArray_asSlice_0_dThickness                             = new String("sSliceArray.asSlice[0].dThickness");
    public static final String sSliceArray_asSlice_0_dPhaseFOV                              = new String("sSliceArray.asSlice[0].dPhaseFOV");
    public static final String sSliceArray_asSlice_0_dReadoutFOV                            = new String("sSliceArray.asSlice[0].dReadoutFOV");
    /**
     * lSize and lConc hang directly off sSliceArray, not off an element of asSlice.
     */
    public static final String sSliceArray_lSize                                             = new String("sSliceArray.lSize");
    public static final String sSliceArray_lConc                                             = new String("sSliceArray.lConc");
    public static final String sSliceArray_ucMode                                           = new String("sSliceArray.ucMode");
    /**
     * A nested name two levels deep, still stored as one flat key.
     */
    public static final String sSliceArray_sTSat_dThickness                                 = new String("sSliceArray.sTSat.dThickness");
// sGroupArray
    public static final String sGroupArray_asGroup_0_nSize                                  = new String("sGroupArray.asGroup[0].nSize");
    /**
     * Group 0 fields are listed, plus anMember at index 1 only.
     */
    public static final String sGroupArray_asGroup_0_dDistFact                              = new String("sGroupArray.asGroup[0].dDistFact");
    public static final String sGroupArray_anMember_1_                                      = new String("sGroupArray.anMember[1]");
    public static final String sGroupArray_lSize                                            = new String("sGroupArray.lSize");
    /**
     * Nested sPSat key under sGroupArray, stored flat like the rest.
     */
    public static final String sGroupArray_sPSat_dThickness                                 = new String("sGroupArray.sPSat.dThickness");
// sNavigatorPara
    public static final String sNavigatorPara_ucRespComp                                    = new String("sNavigatorPara.ucRespComp");
    
    /**
     * The sPrepPulses names below are independent keys, each looked up on its own.
     */
    public static final String sPrepPulses_ucFatSat                                         = new String("sPrepPulses.ucFatSat");
    
    public static final String sPrepPulses_ucWaterSat                                       = new String("sPrepPulses.ucWaterSat");
    
    public static final String sPrepPulses_ucInversion                                      = new String("sPrepPulses.ucInversion");
    
    public static final String sPrepPulses_ucSatRecovery                                    = new String("sPrepPulses.ucSatRecovery");
    
    public static final String sPrepPulses_ucFatSatMode                                     = new String("sPrepPulses.ucFatSatMode");
    
    /**
     * sKSpace keys; the leading letter of each name is part of the key text and must be kept in
     * lookups.
     */
    public static final String sKSpace_lBaseResolution                                      = new String("sKSpace.lBaseResolution");
    public static final String sKSpace_lPhaseEncodingLines                                  = new String("sKSpace.lPhaseEncodingLines");
    public static final String sKSpace_dPhaseResolution                                     = new String("sKSpace.dPhaseResolution");
    public static final String sKSpace_lPartitions                                          = new String("sKSpace.lPartitions");
    public static final String sKSpace_lImagesPerSlab                                       = new String("sKSpace.lImagesPerSlab");
    public static final String sKSpace_dSliceResolution                                     = new String("sKSpace.dSliceResolution");
    public static final String sKSpace_ucPhasePartialFourier                                = new String("sKSpace.ucPhasePartialFourier");
    public static final String sKSpace_ucSlicePartialFourier                                = new String("sKSpace.ucSlicePartialFourier");
    public static final String sKSpace_ucAveragingMode                                      = new String("sKSpace.ucAveragingMode");
    public static final String sKSpace_ucMultiSliceMode                                     = new String("sKSpace.ucMultiSliceMode");
    public static final String sKSpace_ucDimension                                          = new String("sKSpace.ucDimension");
    public static final String sKSpace_unReordering                                         = new String("sKSpace.unReordering");
    
    /**
     * sFastImaging keys; values are raw text, so a caller wanting a number parses it.
     */
    public static final String sFastImaging_lEPIFactor                                      = new String("sFastImaging.lEPIFactor");
    public static final String sFastImaging_lTurboFactor                                    = new String("sFastImaging.lTurboFactor");
    public static final String sFastImaging_lSegments                                       = new String("sFastImaging.lSegments");
    
    public static final String sFastImaging_ulEnableRFSpoiling                              = new String("sFastImaging.ulEnableRFSpoiling");
    
    /**
     * sPhysioImaging keys, with three levels of nesting for the sPhysioECG, sPhysioPulse,
     * sPhysioExt and sPhysioResp groups.
     */
    public static final String sPhysioImaging_lSignal1                                      = new String("sPhysioImaging.lSignal1");
    public static final String sPhysioImaging_lMethod1                                      = new String("sPhysioImaging.lMethod1");
    public static final String sPhysioImaging_lSignal2                                      = new String("sPhysioImaging.lSignal2");
    public static final String sPhysioImaging_lMethod2                                      = new String("sPhysioImaging.lMethod2");
    public static final String sPhysioImaging_lPhases                                       = new String("sPhysioImaging.lPhases");
    public static final String sPhysioImaging_lRetroGatedImages                             = new String("sPhysioImaging.lRetroGatedImages");
    /**
     * Keys under sPhysioECG include one more entry than those under sPhysioPulse and sPhysioExt.
     */
    public static final String sPhysioImaging_sPhysioECG_lTriggerPulses                     = new String("sPhysioImaging.sPhysioECG.lTriggerPulses");
    public static final String sPhysioImaging_sPhysioECG_lTriggerWindow                     = new String("sPhysioImaging.sPhysioECG.lTriggerWindow");
    public static final String sPhysioImaging_sPhysioECG_lArrhythmiaDetection               = new String("sPhysioImaging.sPhysioECG.lArrhythmiaDetection");
    public static final String sPhysioImaging_sPhysioECG_lCardiacGateOnThreshold            = new String("sPhysioImaging.sPhysioECG.lCardiacGateOnThreshold");
    public static final String sPhysioImaging_sPhysioECG_lCardiacGateOffThreshold           = new String("sPhysioImaging.sPhysioECG.lCardiacGateOffThreshold");
    public static final String sPhysioImaging_sPhysioPulse_lTriggerPulses                   = new String("sPhysioImaging.sPhysioPulse.lTriggerPulses");
    public static final String sPhysioImaging_sPhysioPulse_lTriggerWindow                   = new String("sPhysioImaging.sPhysioPulse.lTriggerWindow");
    public static final String sPhysioImaging_sPhysioPulse_lCardiacGateOnThreshold          = new String("sPhysioImaging.sPhysioPulse.lCardiacGateOnThreshold");
    public static final String sPhysioImaging_sPhysioPulse_lCardiacGateOffThreshold         = new String("sPhysioImaging.sPhysioPulse.lCardiacGateOffThreshold");
    public static final String sPhysioImaging_sPhysioExt_lTriggerPulses                     = new String("sPhysioImaging.sPhysioExt.lTriggerPulses");
    public static final String sPhysioImaging_sPhysioExt_lTriggerWindow                     = new String("sPhysioImaging.sPhysioExt.lTriggerWindow");
    public static final String sPhysioImaging_sPhysioExt_lCardiacGateOnThreshold            = new String("sPhysioImaging.sPhysioExt.lCardiacGateOnThreshold");
    public static final String sPhysioImaging_sPhysioExt_lCardiacGateOffThreshold           = new String("sPhysioImaging.sPhysioExt.lCardiacGateOffThreshold");
    /**
     * Only three sPhysioResp keys are listed.
     */
    public static final String sPhysioImaging_sPhysioResp_lRespGateThreshold                = new String("sPhysioImaging.sPhysioResp.lRespGateThreshold");
    public static final String sPhysioImaging_sPhysioResp_lRespGatePhase                    = new String("sPhysioImaging.sPhysioResp.lRespGatePhase");
    public static final String sPhysioImaging_sPhysioResp_dGatingRatio                      = new String("sPhysioImaging.sPhysioResp.dGatingRatio");
    
    /**
     * sSpecPara keys, including nested sVoI position and normal entries per direction.
     */
    public static final String sSpecPara_lVectorSize                                        = new String("sSpecPara.lVectorSize");
    public static final String sSpecPara_lPreparingScans                                    = new String("sSpecPara.lPreparingScans");
    public static final String sSpecPara_lPhaseCyclingType                                  = new String("sSpecPara.lPhaseCyclingType");
    public static final String sSpecPara_lPhaseEncodingType                                 = new String("sSpecPara.lPhaseEncodingType");
    public static final String sSpecPara_lRFExcitationBandwidth                             = new String("sSpecPara.lRFExcitationBandwidth");
    /**
     * Position and normal each have dSag, dCor and dTra keys under sVoI.
     */
    public static final String sSpecPara_sVoI_sPosition_dSag                                = new String("sSpecPara.sVoI.sPosition.dSag");
    public static final String sSpecPara_sVoI_sPosition_dCor                                = new String("sSpecPara.sVoI.sPosition.dCor");
    public static final String sSpecPara_sVoI_sPosition_dTra                                = new String("sSpecPara.sVoI.sPosition.dTra");
    public static final String sSpecPara_sVoI_sNormal_dSag                                  = new String("sSpecPara.sVoI.sNormal.dSag");
    public static final String sSpecPara_sVoI_sNormal_dCor                                  = new String("sSpecPara.sVoI.sNormal.dCor");
    public static final String sSpecPara_sVoI_sNormal_dTra                                  = new String("sSpecPara.sVoI.sNormal.dTra");
    public static final String sSpecPara_sVoI_dThickness                                    = new String("sSpecPara.sVoI.dThickness");
    public static final String sSpecPara_sVoI_dPhaseFOV                                     = new String("sSpecPara.sVoI.dPhaseFOV");
    public static final String sSpecPara_sVoI_dReadoutFOV                                   = new String("sSpecPara.sVoI.dReadoutFOV");
    public static final String sSpecPara_sVoI_dInPlaneRot                                   = new String("sSpecPara.sVoI.dInPlaneRot");
    /**
     * A flag at the sSpecPara level, not under sVoI.
     */
    public static final String sSpecPara_ucVoIValid                                         = new String("sSpecPara.ucVoIValid");
    public static final String sSpecPara_ucRemoveOversampling                               = new String("sSpecPara.ucRemoveOversampling");
    public static final String sSpecPara_lDecouplingType                                    = new String("sSpecPara.lDecouplingType");
    public static final String sSpecPara_lNOEType                                           = new String("sSpecPara.lNOEType");
    public static final String sSpecPara_lExcitationType                                    = new String("sSpecPara.lExcitationType");
    public static final String sSpecPara_dDeltaFrequency                                    = new String("sSpecPara.dDeltaFrequency");
    
    /**
     * Single mode key under the sDiffusion prefix.
     */
    public static final String sDiffusion_ulMode                                            = new String("sDiffusion.ulMode");
    
    /**
     * The space in "new String (" is only formatting; the stored key text is unchanged.
     */
    public static final String sAngio_ucPCFlowMode                                          = new String ("sAngio.ucPCFlowMode");
    public static final String sAngio_ucTOFInflow                                           = new String("sAngio.ucTOFInflow");
    
    /**
     * Single mode key under the sEllipticalFilter prefix.
     */
    public static final String sEllipticalFilter_ucMode                                     = new String("sEllipticalFilter.ucMode");
    
    /**
     * sPat keys, two acceleration values and two mode values.
     */
    public static final String sPat_lAccelFactPE                                            = new String("sPat.lAccelFactPE");
    public static final String sPat_lAccelFact3D                                            = new String("sPat.lAccelFact3D");
    public static final String sPat_ucPATMode                                               = new String("sPat.ucPATMode");
    public static final String sPat_ucRefScanMode                                           = new String("sPat.ucRefScanMode");
    
    /**
     * Top-level keys starting with uc, each a plain name with no prefix.
     */
    public static final String ucEnableIntro                                                = new String("ucEnableIntro");
    public static final String ucDisableChangeStoreImages                                   = new String("ucDisableChangeStoreImages");
    public static final String ucReconstructionMode                                         = new String("ucReconstructionMode");
    public static final String ucPHAPSMode                                                  = new String("ucPHAPSMode");
    public static final String ucDixon                                                      = new String("ucDixon");
    
    /**
     * The stream constructor's own example line, "lAverages = 1", stores "1" under this key.
     */
    public static final String lAverages                                                    = new String("lAverages");
    
    /**
     * Plain top-level key; its value is raw text.
     */
    public static final String dFlipAngleDegree                                             = new String("dFlipAngleDegree");
    
    /**
     * Two separate keys; nothing here relates one value to the other.
     */
    public static final String lScanTimeSec                                                 = new String("lScanTimeSec");
    public static final String lTotalScanTimeSec                                            = new String("lTotalScanTimeSec");
    
    /**
     * dRefSNR and dRefSNR_VOI are distinct keys. The underscore in the second belongs to the
     * stored name itself.
     */
    public static final String dRefSNR                                                      = new String("dRefSNR");
    public static final String dRefSNR_VOI                                                  = new String("dRefSNR_VOI");
    
    /**
     * Only index 0 is listed.
     */
    public static final String aulServicePara_0_                                            = new String("aulServicePara[0]");
    
    /**
     * Coil element fields for list index 0 only. The underscores in sCOIL_SELECT_MEAS are part of
     * the key text.
     */
    public static final String sCOIL_SELECT_MEAS_asList_0_sCoilElementID_tCoilID            = new String("sCOIL_SELECT_MEAS.asList[0].sCoilElementID.tCoilID");
    public static final String sCOIL_SELECT_MEAS_asList_0_sCoilElementID_lCoilCopy          = new String("sCOIL_SELECT_MEAS.asList[0].sCoilElementID.lCoilCopy");
    public static final String sCOIL_SELECT_MEAS_asList_0_sCoilElementID_tElement           = new String("sCOIL_SELECT_MEAS.asList[0].sCoilElementID.tElement");
    public static final String sCOIL_SELECT_MEAS_asList_0_lElementSelected                  = new String("sCOIL_SELECT_MEAS.asList[0].lElementSelected");
    public static final String sCOIL_SELECT_MEAS_asList_0_lRxChannelConnected               = new String("sCOIL_SELECT_MEAS.asList[0].lRxChannelConnected");
    
    /**
     * Plug id keys for indices 0 to 4 under the nested sCOILPLUGS name.
     */
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_aulPlugId_0_                    = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.aulPlugId[0]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_aulPlugId_1_                    = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.aulPlugId[1]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_aulPlugId_2_                    = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.aulPlugId[2]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_aulPlugId_3_                    = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.aulPlugId[3]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_aulPlugId_4_                    = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.aulPlugId[4]");
    
    /**
     * Keys for indices 0 to 4, parallel in layout to the plug id group above.
     */
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_auiNmbrOfNibbles_0_             = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.auiNmbrOfNibbles[0]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_auiNmbrOfNibbles_1_             = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.auiNmbrOfNibbles[1]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_auiNmbrOfNibbles_2_             = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.auiNmbrOfNibbles[2]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_auiNmbrOfNibbles_3_             = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.auiNmbrOfNibbles[3]");
    public static final String sCOIL_SELECT_MEAS_sCOILPLUGS_auiNmbrOfNibbles_4_             = new String("sCOIL_SELECT_MEAS.sCOILPLUGS.auiNmbrOfNibbles[4]");

    /**
     * A flag key under the sEFISPEC prefix; like every constant here, it only names a possible map
     * entry, and a lookup returns null if the data lacked it.
     */
    public static final String sEFISPEC_bEFIDataValid                                       = new String("sEFISPEC.bEFIDataValid");
}
