package org.alsavo.tdfdfit;

import java.io.IOException;
import java.io.RandomAccessFile;

/** 
 * MRSignalProperties.java
 * 
 * The MRSignalProperties class is the container for MR signal properties like the
 * number of sample points, the number of ignore points, the truncation point, the
 * line shape function for deconvolution (used in the fitting).
 */
public class MRSignalProperties {
    
  /**
   * MRSignalProperties()
   * 
   * Constructor for MRSignalProperties class. The MRSignalProperties is
   * implemented with a singleton class.
   */
    private MRSignalProperties() {
        // Defaults here must match resetMRSignalProperties(). Sample points, resonance frequency,
        // centre ppm, the line shape and reference arrays and the two flags are not set here, so
        // they keep the Java defaults (0, null, false) until set or read.
        m_fitModelName = "New TDFDFit model";
        m_lsfCoefs = 0;
        m_ignore = 0;
        m_phi_1 = 0.0f;
        m_truncate = 1024;
        m_frscl = 1.0f;
        m_nucleusType = PROTON;
        m_minimumNoiseIntervalPointNumber = 50;
        m_maximumNoiseIntervalPointNumber = 250;
    } /*MRSignalProperties()*/ 
    
    /**
     * getInstance( )
     * 
     * Gets the instance of MRSignalProperties (singleton implementation)
     * 
     * @return MRSignalProperties
     */     
    public static MRSignalProperties getInstance() {
      // The object is created on the first call, and every later call returns that same object, so
      // all callers share one set of properties.
      if( theInstance == null ) {
        theInstance = new MRSignalProperties();
      }
      return theInstance;
    } /*getInstance()*/
    
    /**
     * resetMRSignalProperties( )
     * 
     * (Re)sets the MRSignalProperties to default values
     *
     */     
    public void resetMRSignalProperties( ) {
      // This restores the same defaults as the constructor, but leaves sample points, resonance
      // frequency, centre ppm, the line shape and reference arrays and both flags unchanged.
      m_fitModelName = "New TDFDFit model";
      m_lsfCoefs = 0;
      m_ignore = 0;
      m_phi_1 = 0.0f;
      m_truncate = 1024;
      m_frscl = 1.0f;
      m_nucleusType = PROTON;
      m_minimumNoiseIntervalPointNumber = 50;
      m_maximumNoiseIntervalPointNumber = 250;
    } /*resetMRSignalProperties()*/
    
    /**
     * setMRSignalProperties( )
     * 
     * Method to set all properties of the MRSignalProperties class in a single
     * method call.
     * 
     * @param frscl the frequency scale in Hz
     * @param ignore the number of points to ignore at the beginning of the signal
     * @param truncate the point in the FID for truncation of (to remove noise tail)
     * @param phi_1 the first order phase correction
     * @param lsf_re the real part of the line shape function
     * @param lsf_im the imaginary part of the line shape function
     * @param ref_re the real part of the reference line
     * @param ref_im the imaginary part of the reference line
     * 
     */         
    public void setMRSignalProperties(float frscl,int ignore,
                                      int truncate,float phi_1,
                                      float lsf_re[],float lsf_im[],
                                      float ref_re[],float ref_im[]) {
      // The scalars are stored first, so a null array argument throws at its .length after frscl,
      // phi_1, ignore and truncate are already changed.
      m_frscl= frscl;
      m_phi_1 = phi_1;
      m_ignore = ignore;
      m_truncate = truncate;
      // The arrays are copied, so later changes to the caller's arrays do not reach the stored
      // ones. Real and imaginary lengths are not checked against each other.
      m_lsf_re = new float[lsf_re.length];
      System.arraycopy(lsf_re,0,m_lsf_re,0,lsf_re.length);
      m_lsf_im = new float[lsf_im.length];
      System.arraycopy(lsf_im,0,m_lsf_im,0,lsf_im.length);
      m_ref_re = new float[ref_re.length];
      System.arraycopy(ref_re,0,m_ref_re,0,ref_re.length);
      m_ref_im = new float[ref_im.length];
      System.arraycopy(ref_im,0,m_ref_im,0,ref_im.length);
    } /*setMRSignalProperties()*/
    
    /**
     * setNumberOfSamplePoints( )
     * 
     * Method to set the number of sample point.
     * 
     * @param samplePoints the number of sample points
     * 
     */     
    public void setNumberOfSamplePoints(int samplePoints) {
       // Bandwidth and ppm range multiply this by m_frscl, and setAcquisitionBandwidth() divides
       // by it, so set it before deriving the frequency scale from a bandwidth.
       m_samplePoints = samplePoints;
    
    } /*setNumberOfSamplePoints()*/

    /**
     * setHz_pp( )
     * 
     * Sets the frequency scale in Hz
     * 
     * @param frscl the frequency scale in Hz
     * 
     */     
    public void setHz_pp(float frscl) {
        // This writes the same field as setFrequencyScale() and setAcquisitionBandwidth().
        m_frscl=frscl;
    } /*setHz_pp()*/

    /**
     * setNumberOfLineShapeFunctionCoefs( )
     * 
     * Sets the number of line shape function coefficients that will be fitted.
     * 
     * @param lsfcoefs the number of line shape function coefficients
     */             
    void setNumberOfLineShapeFunctionCoefs(int lsfcoefs) {
        // Per the field comment, this is either the number of analytic coefficients or the number
        // of points of a measured line shape.
        m_lsfCoefs=lsfcoefs;
    } /*setNumberOfLineShapeFunctionCoefs()*/
    
    /**
     * setFrequencyScale( )
     * 
     * Sets the frequency scale in Hz (depends on the bandwidth)
     * 
     * @param frscl the frequency scale in Hz
     * 
     */     
    void setFrequencyScale(float frscl) {
        m_frscl=frscl;
    } /*setFrequencyScale()*/
    
    /**
     * setFirstOrderPhase( )
     * 
     * Sets the first order phase correction to be applied
     * 
     * @param phi_1 the first order phase correction
     * 
     */         
    void setFirstOrderPhase(float phi_1) {
        m_phi_1=phi_1;
    } /*setFirstOrderPhase()*/

    /**
     * setIgnoreNumberOfPoints( )
     * 
     * Sets the number of points to ignore in the signal. The first u.s. points
     * are typically ignored, so this is the number of points to ignore. 
     * 
     * @param ignore the number of points to ignore
     * 
     */             
    void setIgnoreNumberOfPoints(int ignore) {
        m_ignore=ignore;
    } /*setIgnoreNumberOfPoints()*/    
  
    
    /**
     * setTruncationPoint( )
     * 
     * Sets the truncation point of the signal. Truncating the tail of the signal will 
     * potentially suppress the noise at the end of the signal.
     * 
     * @param truncate the truncation point
     */
    public void setTruncationPoint(int truncate) {
        m_truncate=truncate;
    } /*setTruncationPoint()*/  
    
    /**
     * setLineShapeFunction( )
     * 
     * Sets the line shape function to be used in the fitting.
     * 
     * @param lsf_re the real part of the line shape function
     * @param lsf_im the imaginary part of the line shape function
     */     
    public void setLineShapeFunction(float lsf_re[],float lsf_im[]) {
        // Both arrays are copied; re and im lengths are not compared.
        m_lsf_re = new float[lsf_re.length];
        m_lsf_im = new float[lsf_im.length];
        System.arraycopy(lsf_re,0,m_lsf_re,0,lsf_re.length);
        System.arraycopy(lsf_im,0,m_lsf_im,0,lsf_im.length);
    } /*setLineShapeFunction( )*/
    
    /**
     * setReferenceLine( )
     * 
     * Method to set the reference line.
     * 
     * @param ref_re the real reference line
     * @param ref_im the imaginary reference line
     */         
    public void setReferenceLine(float ref_re[],float ref_im[]) {
        m_ref_re = new float[ref_re.length];
        m_ref_im = new float[ref_im.length];
        System.arraycopy(ref_re,0,m_ref_re,0,ref_re.length);
        System.arraycopy(ref_im,0,m_ref_im,0,ref_im.length);
   
    } /*setReferenceLine()*/
    
    /**
     * setFitModelName( )
     * 
     * Sets the fit model name. The name can be used to define the contents
     * of a particular fitting session.
     * 
     * @param modelName the name of the fit model
     *
     */     
    public void setFitModelName(String modelName) {
        m_fitModelName = modelName;
    } /*setFitModelName()*/
    
    /**
     * getTruncationPoint( )
     * 
     * Gets the data point beyond which the data are removed from the FID
     *  
     * @return the truncation point
     */  
    public int getTruncationPoint() {
        return(m_truncate);
    } /*getTruncationPoint()*/
    
    /**
     * getNumberOfSamplePoints( )
     * 
     * Gets the number of sample points in the data.
     *  
     * @return the number of sample points
     */      
    public int getNumberOfSamplePoints() {
        return(m_samplePoints);
    } /*getNumberOfSamplePoints()*/    
    
    /**
     * getNumberOfLineShapeFunctionCoefficients( )
     * 
     * Gets the number of line shape function coefficients
     * 
     * @return the number of line shape function coefficients
     */              
    public int getNumberOfLineShapeFunctionCoefficients() {
        return(m_lsfCoefs);
    } /*getNumberOfLineShapeFunctionCoefficients()*/    
    
    /**
     * getFrequencyScale( )
     * 
     * Gets the frequency scale in Hertz
     * 
     * @return the frequency scale in Hertz.
     */                 
    public float getFrequencyScale() {
        return(m_frscl);
    } /*getFrequencyScale()*/
    
    /**
     * getFirstOrderPhase( )
     * 
     * Gets the first order phase correction
     * 
     * @return the first order phase correction
     */     
    public float getFirstOrderPhase() {
        return(m_phi_1);
    } /*getFirstOrderPhase()*/
    
    
    /**
     * getIgnoreNumberOfPoints( )
     * 
     * Gets the number of ignore points. The first u.s. number of points are 
     * typically ignored in the calculation. 
     * 
     * @return the ignore number of points.
     */             
    public int getIgnoreNumberOfPoints() {
        return(m_ignore);
    } /*getIgnoreNumberOfPoints()*/
    
    /**
     * getLineShapeFunctionReal( )
     * 
     * Gets the real part of the line shape function.
     * 
     * @return the array of float values of the real part of the line shape function.
     */              
    public float[] getLineShapeFunctionReal() {
        // This returns the stored array itself, not a copy, and it stays null until a setter fills
        // it. read() does not restore the line shape or reference arrays.
        return(m_lsf_re);
    } /*getLineShapeFunctionReal()*/

    /**
     * getLineShapeFunctionImaginary( )
     * 
     * Gets the imaginary part of the line shape function.
     * 
     * @return the array of float values of the imaginary part of the line shape function.
     */    
    public float[] getLineShapeFunctionImaginary() {
        return(m_lsf_im);
    } /*getLineShapeFunctionImaginary()*/
    
    /**
     * getReferenceLineReal( )
     * 
     * Gets the real part of the reference line.
     * 
     * @return the real part of the reference line
     */         
    public float[] getReferenceLineReal() {
        return(m_ref_re);
    } /*getReferenceLineReal()*/

    /**
     * getReferenceLineImaginary( )
     * 
     * Gets the imaginary part of the reference line.
     * 
     * @return the imaginary part of the reference line
     */             
    public float[] getReferenceLineImaginary() {
        return(m_ref_im);
    } /*getReferenceLineImaginary()*/
    
    
    /**
     * getFitModelName( )
     * 
     * Get the name of the fit model
     * 
     * @return the name of the fit model
     */
    public String getFitModelName() {
        return(m_fitModelName);
    } /*getFitModelName()*/

    /**
     * setDetermineNonAnalyticLSF ( )
     * 
     * Set the flag whether an analytic or non-analytic line shape function
     * should be determined (between resortion to a model or measurement of
     * the water line shape)
     * 
     * @param determineNALSF flag for determining a non-analytic LSF
     */
    public void setDetermineNonAnalyticLSF(boolean determineNALSF) {
        m_determineNonAnalyticLSF = determineNALSF;
    } /*setDetermineNonAnalyticLSF()*/
  
    /**
     * getDetermineNonAnalyticLSF ( )
     * 
     * Get the flag regarding the use of an analytic vs non-analytic LSF
     * 
     * @return the flag to use a non-analytic LSF
     */
    public boolean getDetermineNonAnalyticLSF() {
        return( m_determineNonAnalyticLSF );
    } /*getDetermineNonAnalyticLSF() */
     
    /**
     * setUseReferenceLine( )
     * 
     * Set or unset the use of a reference line in the fitting
     * 
     * @param setUseReferenceLine flag to use a reference line
     */    
    public void setUseReferenceLine(boolean setUseReferenceLine) {
        m_useReferenceLine = setUseReferenceLine;
    } /*setUseReferenceLine()*/
  
    /**
     * getUseReferenceLine( )
     * 
     * Get the use of a reference line
     *  
     * @return the flag to use a reference line
     */
    public boolean getUseReferenceLine() {
        return( m_useReferenceLine );
    } /*getUseReferenceLine()*/  

    /**
     * Reads the MRSignalProperties class from disk.
     * 
     * @param in handle to the spectrum file
     */       
    public void read( RandomAccessFile in) {
        
        // Files written by write() start with the marker "VERSION_1" before the model name. Files
        // without it lack the two noise-interval fields, which then keep their current values.
        boolean oldVersion = true;
     
        try {        
            String fitModelName = in.readUTF();
            if( fitModelName.compareTo("VERSION_1") == 0 ) {
                fitModelName = in.readUTF();
                oldVersion = false;
            }
            int samplePoints = in.readInt();
            int lsfCoefs = in.readInt();
            float phi_1 = in.readFloat();
            float frscl = in.readFloat();
            int ignore = in.readInt();
            int truncate = in.readInt();
            long resonanceFrequency = in.readLong();
            float ppmValueInCenterOfSpectrum = in.readFloat();
            String nucleusType = in.readUTF();
            boolean determineNonAnalyticLSF = in.readBoolean();
            boolean useReferenceLine = in.readBoolean();
            int minNoise = m_minimumNoiseIntervalPointNumber;
            int maxNoise = m_maximumNoiseIntervalPointNumber;
            if( !oldVersion ) {
                minNoise = in.readInt();
                maxNoise = in.readInt();
            }
            m_fitModelName = fitModelName;
            m_samplePoints = samplePoints;
            m_lsfCoefs = lsfCoefs;
            m_phi_1 = phi_1;
            m_frscl = frscl;
            m_ignore = ignore;
            m_truncate = truncate;
            m_resonanceFrequency = resonanceFrequency;
            m_ppmValueInCenterOfSpectrum = ppmValueInCenterOfSpectrum;
            // The nucleus is assigned directly instead of through setNucleusType(), so the centre
            // ppm just read from the file is not overwritten.
            m_nucleusType = nucleusType;
            m_determineNonAnalyticLSF = determineNonAnalyticLSF;
            m_useReferenceLine = useReferenceLine;
            m_minimumNoiseIntervalPointNumber = minNoise;
            m_maximumNoiseIntervalPointNumber = maxNoise;
        } catch(IOException e) {
            // On an IOException all fields keep their old values; nothing is rethrown to the
            // caller.
            System.out.println("IOExeption in MRSignalProperties::read( )");
        }
    } /*read()*/
    
    /**
     * Writes the MRSignalProperties class to disk
     * 
     * @param out handle to the spectrum file
     */
    void write( RandomAccessFile out) {
    
        try {
            // The order of writes must match read() exactly. The marker lets read() tell this
            // layout from the older one without the noise-interval ints. The line shape and
            // reference arrays are not written.
            out.writeUTF("VERSION_1");
            out.writeUTF(this.m_fitModelName);
            out.writeInt(this.m_samplePoints);
            out.writeInt(m_lsfCoefs);
            out.writeFloat(this.m_phi_1);
            out.writeFloat(this.m_frscl);
            out.writeInt(this.m_ignore);
            out.writeInt(this.m_truncate);
            out.writeLong(this.m_resonanceFrequency);
            out.writeFloat(this.m_ppmValueInCenterOfSpectrum);
            out.writeUTF(this.m_nucleusType);
            out.writeBoolean(this.m_determineNonAnalyticLSF);
            out.writeBoolean(this.m_useReferenceLine);
            out.writeInt(this.m_minimumNoiseIntervalPointNumber);
            out.writeInt(this.m_maximumNoiseIntervalPointNumber);
            
           
        } catch(IOException e) {
            throw new RuntimeException("IOException in MRSignalProperties::write( )", e);
        }
               
    } /*write()*/  
    
    /**
     * getAcquistitionBandwidth( )
     * 
     * Get the acquisition bandwidth of the measured spectrum in Hz
     * by multiplying the number of sample points with the frequency scale.
     * 
     * @return acquisition bandwidth of the measured spectrum in Hz
     */
    public float getAcquistitionBandwidth() {
        // Samples times Hz per point, e.g. 2048 points * 2.5 Hz = 5120 Hz.
        return( this.m_samplePoints * this.m_frscl );
    } /*getAcquistitionBandwidth()*/
    
    /**
     * getResonanceFrequency ( )
     * 
     * Get the field dependent resonance frequency as a long in Hz
     * 
     * @return field dependent resonance frequency in Hz as a long
     */
    public long getResonanceFrequency() {
        return( m_resonanceFrequency );
    } /*getResonanceFrequency()*/
    
    /**
     * setResonanceFrequency ( )
     * 
     * Sets the field dependent resonance frequency as a long in Hz
     * 
     * @param resonanceFrequency field dependent resonance frequency as a long in Hz
     */
    public void setResonanceFrequency( long resonanceFrequency ) {
        m_resonanceFrequency = resonanceFrequency;
    } /*setResonanceFrequency( )*/
    
    /**
     * getPPMValueInCenterOfSpectrum( )
     * 
     * Get the ppm value that was set as the central value for the spectrum.
     * Note that this value relies on the nucleus that was measured.
     * 
     * @return ppm value of the central spectrum frequency
     */
    public float getPPMValueInCenterOfSpectrum() {
        return( m_ppmValueInCenterOfSpectrum );
    } /*getPPMValueInCenterOfSpectrum()*/
    
    /**
     * setPPMValueInCenterOfSpectrum( )
     * 
     * Set the ppm value for the center of the spectrum.
     * Note that if setNucleusType( ) is called after calling this function, the
     * value set using setPPMValueInCenterOfSpectrum( ) is overwritten.
     *
     * @param ppmValueInCenterOfSpectrum PPM Value in the center of the spectrum.
     */
    public void setPPMValueInCenterOfSpectrum(float ppmValueInCenterOfSpectrum) {
        m_ppmValueInCenterOfSpectrum = ppmValueInCenterOfSpectrum;
    } /*setPPMValueInCenterOfSpectrum()*/
    
    /**
     * getMaximalPPMValueOfSpectrum( )
     * 
     * Get the maximum PPM value of the full spectrum range
     * 
     * @return Maximum PPM value of the full spectrum range
     */
    public float getMaximalPPMValueOfSpectrum() {
        // Example: 2048 * 2.5 Hz = 5120 Hz; at 128000000 Hz that is 5120 / 128e6 * 1e6 = 40 ppm,
        // so with centre 4.7 the maximum is 4.7 + 20 = 24.7. The resonance frequency is 0 until
        // set or read, which makes the float division give Infinity or NaN.
        float bandwithInHz = this.m_samplePoints * this.m_frscl;
        float bandwithInPPM = bandwithInHz / this.m_resonanceFrequency * 1000000.0f;
        float maxPPMValue = this.m_ppmValueInCenterOfSpectrum + ( bandwithInPPM / 2.f );
        return( maxPPMValue );
    } /*getMaximalPPMValueOfSpectrum()*/
    
    /**
     * getMinimalPPMValueOfSpectrum( )
     * 
     * Get the minimum PPM value of the full spectrum range
     * 
     * @return Minimum PPM value of the full spectrum range
     */
    public float getMinimalPPMValueOfSpectrum() {
        // This mirrors the maximum: with the same numbers, 4.7 - 20 = -15.3 ppm.
        float bandwithInHz = this.m_samplePoints * this.m_frscl;
        float bandwithInPPM = bandwithInHz / this.m_resonanceFrequency * 1000000.0f;
        float minPPMValue = this.m_ppmValueInCenterOfSpectrum - ( bandwithInPPM / 2.f );
        return( minPPMValue );
    } /*getMinimalPPMValueOfSpectrum()*/
    
    /**
     * getPPMRangeOfSpectrum( )
     * 
     * Get the full frequency range of the measured spectrum in PPM units.
     * 
     * @return the PPM range of the full measured spectrum.
     */
    public float getPPMRangeOfSpectrum() {
        // This equals the maximum minus the minimum; 40 ppm in the example above.
        float bandwithInHz = this.m_samplePoints * this.m_frscl;
        float bandwithInPPM = bandwithInHz / this.m_resonanceFrequency * 1000000.0f;
        return(bandwithInPPM);
    } /*getPPMRangeOfSpectrum()*/
    
    /**
     * getNucleusType( )
     * 
     * Gets the type of nucleus of the measured spectrum
     * 
     * @return the nucleus type of the measured spectrum
     */    
    public String getNucleusType() {
        return( m_nucleusType );
    } /*getNucleusType( )*/
    
    /**
     * setNucleusType( )
     * 
     * Sets the type of nucleus of the measured spectrum along with the
     * ppm value in the center of the spectrum. 
     * 
     * @param nucleusType nucleus type of the measured spectrum
     */
    public void setNucleusType( String nucleusType ) {
        // A switch on a null String throws NullPointerException, after the null has already been
        // stored in m_nucleusType. Any call overwrites a centre ppm set earlier; only PROTON gives
        // a non-zero centre, and unknown names get 0.
        m_nucleusType = nucleusType;
        
        switch( m_nucleusType ) {
            case PROTON:
                m_ppmValueInCenterOfSpectrum = 4.7f;
                break;
            case CARBON13:
                m_ppmValueInCenterOfSpectrum = 0.0f;
                break;
            case SODIUM23:
                m_ppmValueInCenterOfSpectrum = 0.0f;
                break;
            case PHOSPHORUS31:
                m_ppmValueInCenterOfSpectrum = 0.0f;
                break;
            default:
                m_ppmValueInCenterOfSpectrum = 0.0f;
                break;
        }
        
    } /*setNucleusType()*/
    
    
    /**
     * getMinimumNoiseIntervalPointNumber
     * 
     * Get the minimum number of noise interval points
     * 
     * @return minimum number of noise interval points
     */
    public int getMinimumNoiseIntervalPointNumber() {
        return( m_minimumNoiseIntervalPointNumber );
    } /*getMinimumNoiseIntervalPointNumber( )*/
    
    /**
     * getMaximumNoiseIntervalPointNumber
     * 
     * Get the maximum number of noise interval points
     * 
     * @return maximum number of noise interval points
     */    
    public int getMaximumNoiseIntervalPointNumber() {
        return( m_maximumNoiseIntervalPointNumber );
    } /*getMaximumNoiseIntervalPointNumber()*/
    
    /**
     * setMinimumNoiseIntervalPointNumber( )
     * 
     * Set the minimum number of noise interval points
     * 
     * @param minNoisePointNumber minimum number of noise interval points to set
     */
    public void setMinimumNoiseIntervalPointNumber(int minNoisePointNumber) { 
        m_minimumNoiseIntervalPointNumber = minNoisePointNumber;
    } /*setMinimumNoiseIntervalPointNumber( )*/
    
    /**
     * setMaximumNoiseIntervalPointNumber( )
     * 
     * Set the maximum number of noise interval points
     * 
     * @param maxNoisePointNumber maximum number of noise interval points to set
     */
    public void setMaximumNoiseIntervalPointNumber(int maxNoisePointNumber) {
        m_maximumNoiseIntervalPointNumber = maxNoisePointNumber;
    } /*setMaximumNoiseIntervalPointNumber( )*/
    
    // ---------------------------------------------------------------------------------
    // MRSignalProperties class attributes
    // ---------------------------------------------------------------------------------
    private int m_samplePoints;
    
    //LSF_Coefs determines the number of LSF_Coefs for analytic lsf otherwise it determines the
    //number of actual points for reading in a lsf from water line measurement
    private int m_lsfCoefs;
    /**
     * This holds Hz per sample point, since bandwidth = m_samplePoints * m_frscl.
     */
    private float m_frscl;
    private int m_ignore;
    private float m_phi_1;
    private int m_truncate;
    private long m_resonanceFrequency;
    private float m_ppmValueInCenterOfSpectrum;
    
    // Noise interval properties
    private int m_minimumNoiseIntervalPointNumber;
    private int m_maximumNoiseIntervalPointNumber;
    
    private float m_lsf_re[];
    private float m_lsf_im[];
    private float m_ref_re[];
    private float m_ref_im[];
    private String m_fitModelName;
    /**
     * The initializer and the constructor both give PROTON, so the nucleus is never null unless
     * set or read as null.
     */
    private String m_nucleusType = MRSignalProperties.PROTON;
    
    // Flag whether a non-analytic line shape function is determined
    private boolean m_determineNonAnalyticLSF = false; 
    private boolean m_useReferenceLine = false;
    
    private static MRSignalProperties theInstance= null;
    
    // Nucleus types
    public static final String PROTON = "1H";
    public static final String CARBON13 = "13C";
    public static final String SODIUM23 = "23Na";
    public static final String PHOSPHORUS31 = "31P";

    public void setAcquisitionBandwidth(double bw) {
        // This is the inverse of getAcquistitionBandwidth(): 5120 Hz over 2048 points gives 2.5
        // Hz. The cast makes this a float division, so with sample points still 0 it yields
        // Infinity instead of throwing.
        m_frscl = (float) bw / m_samplePoints;        
    }
}
