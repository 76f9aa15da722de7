package org.alsavo.dicom;

import java.util.Vector;

/**
 * 
 * A class that can create, store and decode a pseudo DICOM tag that allows for the 
 * coding of the jMRUI peak area modeling procedure into standard DICOM format files.
 * The tag is a single tab separated string with a <JMRUIDataHeader> </JMRUIDataHeader> 
 * chunk followed by chunks for the metabolite names, fitted parameters and signals.
 */
public class SVS_JMRUI_DICOM_Tag {

	/** a class constructor */
	public SVS_JMRUI_DICOM_Tag( ) {
		m_dicomTag = null;
		m_numberOfSignals = 0;
		// -1 marks the point count as unset. It must be replaced through
		// setNumberOfSampledTDDataPoints before responses are added, since the copies are sized
		// from it.
		m_numberOfSampledRawDataPoints = -1;
		m_sampledRawDataPointsVector = new Vector<double[][]>( );
		m_stepTime = 0.0;
		m_B0 = 0.0;
		m_transmitterFreq = 0.0;
		m_nucleus = 0.0;
		m_areEchoes = false;
		m_hzRef = 0.0;
		m_ppmRef = 0.0;
	}
        

	/** rebuilds the tag if one is already present and 
	 * returns a string version of the DICOM tag
	 * @return dicomTag the tag to be returned
	 */
	public String getJMRUIDICOMTag( ) {
		// A null tag is returned as null, not built, so createCompleteJMRUIDICOMTAG must run once
		// first. Any other stored tag, including one given to setJMRUIDICOMTag, is replaced by a
		// tag rebuilt from the current fields.
		if( m_dicomTag != null ) {
			createCompleteJMRUIDICOMTAG( );
		}
		return m_dicomTag;
	}


	/** sets the tag string, e.g. before decoding it
	 * @param dicomTag the tag to store
	 */
	public void setJMRUIDICOMTag( String dicomTag ) {
		// Decoding consumes this string in place, so keep a copy if the text is needed afterwards.
		m_dicomTag = dicomTag;
	}


	/** sets the number of sampled datapoints
	 * @param sampledTimeDomainPoints the number of *complex* sample points
	 */
	public void setNumberOfSampledTDDataPoints( int sampledTimeDomainPoints ) {
		// This count also goes into the header, and every signal section is written with this many
		// points.
		m_numberOfSampledRawDataPoints = sampledTimeDomainPoints;
	}


	/** returns the number of sampled datapoints
	 * @param sampledTimeDomainPoints unused
	 * @return the number of *complex* sample points
	 */
	public int getNumberOfSampledTDDataPoints( int sampledTimeDomainPoints ) {
		// The argument is ignored and the stored count is returned.
		return m_numberOfSampledRawDataPoints;
	}


	/** adds a signal response to this formatter class
	 * @param sampledRawTDData the time domain sampled raw data matrix data assumed as [2][m_numberOfSampledRawDataPoints]
	 */
	public void addMeasuredRawSVSResponse( double[][] sampledRawTDData ) {
		// m_numberOfSampledRawDataPoints must be set first. With the initial -1 this allocation
		// throws NegativeArraySizeException. A shorter source row throws
		// ArrayIndexOutOfBoundsException, and a longer one is cut to the count. The points are
		// copied, so the caller may reuse its array.
		double[][] sampledRawDataPointsToAdd = new double[2][m_numberOfSampledRawDataPoints];
		for( int i = 0; i < m_numberOfSampledRawDataPoints; i++ ) {
			sampledRawDataPointsToAdd[0][i] = sampledRawTDData[0][i];
			sampledRawDataPointsToAdd[1][i] = sampledRawTDData[1][i];
		}
		m_sampledRawDataPointsVector.add( sampledRawDataPointsToAdd );
		// The signal count grows only here. The writer uses it to loop over the parameter vectors
		// and the model and background signals as well, so each raw response needs matching
		// entries in all of them.
		m_numberOfSignals++;
	}


	/** adds a fitted model response to this formatter class
	 * @param sampledRawTDData the time domain model data matrix data assumed as [2][m_numberOfSampledRawDataPoints]
	 */
	public void addFittedModelSVSResponse( double[][] sampledRawTDData ) {
		// The same rules as addMeasuredRawSVSResponse apply: the point count must be set first,
		// and the rows are copied and cut to that count.
		double[][] modelDataPointsToAdd = new double[2][m_numberOfSampledRawDataPoints];
		for( int i = 0; i < m_numberOfSampledRawDataPoints; i++ ) {
			modelDataPointsToAdd[0][i] = sampledRawTDData[0][i];
			modelDataPointsToAdd[1][i] = sampledRawTDData[1][i];
		}
		m_fittedModelDataPointsVector.add( modelDataPointsToAdd );
		// The writer does not use this count. It loops over m_numberOfSignals, so one model
		// response is needed per raw response.
		m_numberOfFittedSignals++;
	}


	/** returns one spectrum as a double[][] of [mode-2 -- real and imaginary][number of time series points]
	 * @param responseNumber the spectral data response specified
	 */
	public double[][] getMeasuredRawSVSResponse( int responseNumber ) {
		// The stored array itself is returned, so changes made by the caller alter what is written
		// later.
		return m_sampledRawDataPointsVector.get( responseNumber );
	}


	/** returns one model signal as a double[][] of [mode-2 -- real and imaginary][number of time series points]
	 * @param responseNumber the model data response specified
	 */
	public double[][] getFittedModelSVSResponse( int responseNumber ) {
		// The stored array itself is returned, so changes made by the caller alter what is written
		// later.
		return m_fittedModelDataPointsVector.get( responseNumber );
	}


	/** returns the time info (step time in sec) for sampling interval between points
	 * @return stepTime sampling interval between time points
	 */
	public double getStepTime( ) {
		return m_stepTime;
	}


	/** returns the B0 magnetic Field strength (Tesla)
	 * @return B0 magnetic field strength in Tesla
	 */
	public double getB0( ) {
		return m_B0;
	}


	/** returns the xmitter frequency (MHz)
	 * @return transmitterFreq transmitter frequency in MHz
	 */
	public double getTransmitterFreq( ) {
		return m_transmitterFreq;
	}


	/** returns the nucleus (indication 1H, or some 13C some 19F...)
	 * @return nucleus magnetic nucleus being observed
	 */
	public double getNucleus( ) {
		return m_nucleus;
	}


	/** returns whether this data is echos or normal time series
	 * @return areEchoes whether the data represents echoes (true) or raw data (false)
	 */
	public boolean areEchoes( ) {
		return m_areEchoes;
	}


	/** returns the Hz frequency reference
	 * @return hzRef the frequency reference in Hz
	 */
	public double getHzref( ) {
		return m_hzRef;
	}


	/** returns the PPM frequency reference
	 * @return ppmRef the frequency reference in ppm
	 */
	public double getPpmRef( ) {
		return m_ppmRef;
	}


	/** sets the time info (step time in sec) for sampling interval between points
	 * @param stepTime the time info (step time in sec) for sampling interval between points
	 */
	public void setStepTime( double stepTime ) {
		m_stepTime = stepTime;
	}


	/** sets the B0 magnetic Field strength (Tesla)
	 * @param B0 the B0 magnetic Field strength (Tesla)
	 */
	public void setB0( double B0 ) {
		m_B0 = B0;
	}


	/** sets the xmitter frequency (MHz)
	 * @param transmitterFreq the xmitter frequency (MHz)
	 */
	public void setTransmitterFreq( double transmitterFreq ) {
		m_transmitterFreq = transmitterFreq;
	}


	/** sets the nucleus (indication 1H, or some 13C some 19F...)
	 * @param nucleus (indication 1H, or some 13C some 19F...)
	 */
	public void setNucleus( double nucleus ) {
		m_nucleus = nucleus;
	}


	/** sets the whether this data is echos or normal time series
	 * @param areEchoes the whether this data is echos or normal time series
	 */
	public void setAreEchoes( boolean areEchoes ) {
		m_areEchoes = areEchoes;
	}


	/** sets the Hz frequency reference
	 * @param hzRef the Hz frequency reference
	 */
	public void setHzref( double hzRef ) {
		m_hzRef = hzRef;
	}


	/** sets the PPM frequency reference
	 * @param ppmRef the PPM frequency reference
	 */
	public void setPpmRef( double ppmRef ) {
		m_ppmRef = ppmRef;
	}


	/** reset the jMRUI DICOM tag to null */
	public void resetJMRUIDicomTag( ) {
		// After this call getJMRUIDICOMTag returns null until createCompleteJMRUIDICOMTAG builds a
		// new tag.
		m_dicomTag = null;
	}


	/** a function that sets the number of metabolites fitted */
	public void setNumberOfMetabolitesFitted( int numberOfMetabolitesFitted ) {
		m_numberOfMetabolitesFitted = numberOfMetabolitesFitted;
	}


	/** a function that gets the number of metabolites fitted */
	public int getNumberOfMetabolitesFitted( ) {
		return m_numberOfMetabolitesFitted;
	}


	//create complete jMRUIDICOMTAG with everything - in one string
	/** assumes the data matrix has been constructed and 
	 * returns a string version of the DICOM tag
	 */
	public String createCompleteJMRUIDICOMTAG( ) {

		//initialize the string
		m_dicomTag = "<jMRUIDICOMTAG>\t";

		//write <jMRUIHEADERS> with values
		System.out.println("Before writejMRUIDataHeaderAttributes( ) ..");
		writejMRUIDataHeaderAttributes( );
		System.out.println("After writejMRUIDataHeaderAttributes( ) ..");

		//write metabolite names
		System.out.println("Before writeMetaboliteNames( ) ..");
		writeMetaboliteNames( );
		System.out.println("After writeMetaboliteNames( ) ..");

		//for each signal, write out the fitted parameters
		for( int i = 0; i < m_numberOfSignals; i++ ) {
			// The decoder cuts the tag up to each closing tag in turn and looks for the next
			// opening tag after it. These ten blocks must therefore stay in this order, per
			// signal, after the names.
			writeMetaboliteAmplitudes( i );
			writeMetaboliteAmplitudeErrors( i );
			writeMetaboliteDampings( i );		
			writeMetaboliteDampingErrors( i );
			writeMetaboliteDampings2( i );		
			writeMetaboliteDamping2Errors( i );
			writeMetaboliteFrequencies( i );
			writeMetaboliteFrequencyErrors( i );
			writeMetabolitePhases( i );
			writeMetabolitePhaseErrors( i );
		}			

		//write the collected basis set signals 
		System.out.println("Before writeMetaboliteSignals( ) ..");
		// The basis signals are written once for all signals, after every per-signal parameter
		// block. The decoder looks for them only after the last phase error block.
		writeMetaboliteSignals( );
		System.out.println("After writeMetaboliteSignals( ) ..");

		//write out the model types of the fitted metabolites
		writeModelType( );

		//for a given set of all the signals, write out the complex signal
		System.out.println("Before loop writing raw signals ..");
		// Raw, model and background signals are written in three separate passes, not interleaved,
		// because the decoder reads all raw, then all model, then all background signals. Each
		// pass needs an entry for every signal up to m_numberOfSignals, or Vector.get throws.
		for( int i = 0; i < m_numberOfSignals; i++ ) {
			writeComplexRawSignal( i );
		}
		System.out.println("Loop one ended ..");

		//for a given set of all the signals, write out the complex model signal
		for( int i = 0; i < m_numberOfSignals; i++ ) {
			writeComplexModelSignal( i );
		}
		System.out.println("Loop two ended ..");

		//for a given set of all the signals, write out the background signal
		for( int i = 0; i < m_numberOfSignals; i++ ) {
			writeBackSignal( i );
		}
		System.out.println("After last loop : After loop writing raw signals ..");

		//end
		m_dicomTag = m_dicomTag + "\t</jMRUIDICOMTAG>";

		//return the constructed tag string
		return m_dicomTag;
	}


	//protected function to write header values
	protected void writejMRUIDataHeaderAttributes( ) {

		//now add numerical attributes
		m_dicomTag = m_dicomTag + "<JMRUIDataHeader>\t";

		//number of signals 
		m_dicomTag = m_dicomTag + m_numberOfSignals + "\t";

		//number of sampled raw data points
		m_dicomTag = m_dicomTag + m_numberOfSampledRawDataPoints + "\t";

		//sampling step time in seconds between time domain points
		m_dicomTag = m_dicomTag + m_stepTime + "\t";

		//B0 field strength or magnetic field strength in Tesla
		m_dicomTag = m_dicomTag + m_B0 + "\t";

		//transmitter xmitter frequency in MHz
		m_dicomTag = m_dicomTag + m_transmitterFreq + "\t";

		//magnetic nucleus being observed  - 1h, 13c  etc. 
		m_dicomTag = m_dicomTag + m_nucleus + "\t";

		//whether the data are echoes
		m_dicomTag = m_dicomTag + m_areEchoes + "\t";

		//frequency reference in Hz
		m_dicomTag = m_dicomTag + m_hzRef + "\t";

		//frequency reference in ppm
		m_dicomTag = m_dicomTag + m_ppmRef + "\t";

		//number of metabolites fitted
		m_dicomTag = m_dicomTag + m_numberOfMetabolitesFitted + "\t";

		//number of iterations for nonlinear fit
		m_dicomTag = m_dicomTag + m_nbIterations + "\t";

		//number of echoes for relaxation fitting
		m_dicomTag = m_dicomTag + m_echoesInt + "\t";

		//zero order phase
		m_dicomTag = m_dicomTag + m_zeroOrderPhase + "\t";

		//name of algorithm used to fit the data
		m_dicomTag = m_dicomTag + m_nameOfAlgorithm + "\t";

		//end header
		m_dicomTag = m_dicomTag + "</JMRUIDataHeader>"; 

	}


	//protected function to write out an array of paired complex values
	protected void writeComplexModelSignal( int signalNumber ) {

		//add the signal tag
		m_dicomTag = m_dicomTag + "<ModelSignal>\t";

		//signal number 
		m_dicomTag = m_dicomTag + signalNumber + "\t";

		//number of raw data points
		m_dicomTag = m_dicomTag + m_numberOfSampledRawDataPoints + "\t";

		//grab the complex vector of points to write
		double[][] signalToWrite = m_fittedModelDataPointsVector.get( signalNumber );

		//write the array of points
		for( int i = 0; i < m_numberOfSampledRawDataPoints; i++ ) {			
			// Each point is written as real, tab, imaginary, tab. For example, two points give
			// "<ModelSignal>\t0\t2\t1.0\t0.5\t3.0\t-1.0\t</ModelSignal>", that is, the signal
			// number, the count, then 2 times 2 values.
			m_dicomTag = m_dicomTag + signalToWrite[0][i] + "\t" + signalToWrite[1][i] + "\t";
		}		
		//close the signal tag
		m_dicomTag = m_dicomTag + "</ModelSignal>"; 
	}


	//protected function to write out an array of paired complex values
	protected void writeBackSignal( int signalNumber ) {

		//add the signal tag
		m_dicomTag = m_dicomTag + "<BackSignal>\t";

		//signal number 
		m_dicomTag = m_dicomTag + signalNumber + "\t";

		//number of raw data points
		m_dicomTag = m_dicomTag + m_numberOfSampledRawDataPoints + "\t";

		double[][] signalToWrite = null;
		// An empty background vector makes every signal be written as zeros. A non-empty one must
		// hold an entry for every signal number.
		if(m_fittedBackModelDataPointsVector.size()>0) {
			//grab the complex vector of points to write
			signalToWrite = m_fittedBackModelDataPointsVector.get( signalNumber );
		} 

		//write the array of points, zeros if there is no background signal
		for( int i = 0; i < m_numberOfSampledRawDataPoints; i++ ) {			
			// A null or zero-length entry is written as one "0.0" pair per point. This keeps the
			// point count in the section equal to the declared count the decoder reads.
			if(signalToWrite== null || signalToWrite.length==0) {
				m_dicomTag = m_dicomTag + "0.0\t" + "0.0\t";
			} else {
				m_dicomTag = m_dicomTag + signalToWrite[0][i] + "\t" + signalToWrite[1][i] + "\t";
			}
		}		
		//close the signal tag
		m_dicomTag = m_dicomTag + "</BackSignal>"; 
	}


	//protected function to write out an array of paired complex values
	protected void writeComplexRawSignal( int signalNumber ) {

		//add the signal tag
		m_dicomTag = m_dicomTag + "<RawSignal>\t";

		//signal number 
		m_dicomTag = m_dicomTag + signalNumber + "\t";

		//number of raw data points
		m_dicomTag = m_dicomTag + m_numberOfSampledRawDataPoints + "\t";

		//grab the complex vector of points to write
		double[][] signalToWrite = m_sampledRawDataPointsVector.get( signalNumber );

		//write the array of points
		for( int i = 0; i < m_numberOfSampledRawDataPoints; i++ ) {			
			m_dicomTag = m_dicomTag + signalToWrite[0][i] + "\t" + signalToWrite[1][i] + "\t";
		}		
		//close the signal tag
		m_dicomTag = m_dicomTag + "</RawSignal>"; 
	}


	//write Metabolite Names 
	protected void writeMetaboliteNames( ) {

		m_dicomTag = m_dicomTag + "<MetaboliteNames>\t";

		//write metabolite names
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			// The loop runs to the fitted count, not to the size of the names vector, so the
			// vector must hold at least that many names. A name containing a tab would split into
			// two fields on decoding.
			m_dicomTag = m_dicomTag + m_metaboliteNames.get(i) + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteNames>\t"; 
	}


	//write MetaboliteAmplitudes Values
	protected void writeMetaboliteAmplitudes( int responseNumber ) {

		//grab the current vector
		Vector<Double> amps = m_ALL_peakAreas.get(responseNumber);

		// Every value section has the same shape: open tag, tab, one value and a tab per
		// metabolite, close tag, tab. The decoder's fixed offsets depend on that single tab after
		// each tag.
		m_dicomTag = m_dicomTag + "<MetaboliteAmplitudes>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + amps.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteAmplitudes>\t"; 
	}


	//write MetaboliteAmplitudeErrors Values
	protected void writeMetaboliteAmplitudeErrors( int responseNumber ) {	

		//grab the current vector
		Vector<Double> ampErrs = m_ALL_peakAreaErrors.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteAmplitudeErrors>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + ampErrs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteAmplitudeErrors>\t"; 
	}


	//write MetaboliteDampings Values
	protected void writeMetaboliteDampings( int responseNumber ) {	

		//grab the current vector
		Vector<Double> damps = m_ALL_dampings.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteDampings>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + damps.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteDampings>\t"; 
	}


	//write MetaboliteDampingErrors
	protected void writeMetaboliteDampingErrors( int responseNumber ) {	

		//grab the current vector
		Vector<Double> damperrs = m_ALL_dampingErrors.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteDampingErrors>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + damperrs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteDampingErrors>\t"; 
	}


	//write MetaboliteDampings2 Values
	protected void writeMetaboliteDampings2( int responseNumber ) {	

		//grab the current vector
		Vector<Double> damps2 = m_ALL_dampings2.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteDampings2>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + damps2.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteDampings2>\t"; 
	}


	//write MetaboliteDamping2Errors
	protected void writeMetaboliteDamping2Errors( int responseNumber ) {	

		//grab the current vector
		Vector<Double> damps2errs = m_ALL_dampings2Errors.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteDampings2Errors>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + damps2errs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteDampings2Errors>\t"; 
	}


	//write MetaboliteFrequencies
	protected void writeMetaboliteFrequencies( int responseNumber ) {	

		//grab the current vector
		Vector<Double> freqs = m_ALL_frequencies.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteFrequencies>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + freqs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteFrequencies>\t"; 
	}


	//write MetaboliteFrequencyErrors
	protected void writeMetaboliteFrequencyErrors( int responseNumber ) {	

		//grab the current vector
		Vector<Double> freqErrs = m_ALL_frequencyErrors.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetaboliteFrequencyErrors>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + freqErrs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetaboliteFrequencyErrors>\t"; 
	}


	//write MetabolitePhases
	protected void writeMetabolitePhases( int responseNumber ) {	

		//grab the current vector
		Vector<Double> phases = m_ALL_phases.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetabolitePhases>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + phases.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetabolitePhases>\t"; 
	}


	//write MetabolitePhaseErrors
	protected void writeMetabolitePhaseErrors( int responseNumber ) {	

		//grab the current vector
		Vector<Double> phaseErrs = m_ALL_phaseErrors.get(responseNumber);

		m_dicomTag = m_dicomTag + "<MetabolitePhaseErrors>\t";

		//write the values
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			m_dicomTag = m_dicomTag + phaseErrs.get(i).doubleValue() + "\t";
		}

		m_dicomTag = m_dicomTag + "</MetabolitePhaseErrors>\t"; 
	}


	//write the basis set signals 
	protected void writeMetaboliteSignals( ) {	

		m_dicomTag = m_dicomTag + "<MetaboliteSignals>\t";

		//write out the basis components
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			for( int j = 0; j < m_numberOfSampledRawDataPoints; j++ ) {
				// The layout is metabolite by metabolite, then point by point, with real before
				// imaginary. The decoder fills [i][0][j] and [i][1][j] in the same order. The
				// array must be at least [metabolites][2][points].
				m_dicomTag = m_dicomTag + m_metaboliteSignals[i][0][j]  + "\t";
				m_dicomTag = m_dicomTag + m_metaboliteSignals[i][1][j] + "\t";
			}
		}

		m_dicomTag = m_dicomTag + "</MetaboliteSignals>\t"; 
	}


	//write the model types
	protected void writeModelType( ) {	

		m_dicomTag = m_dicomTag + "<ModelType>\t";

		//write out the model type of each metabolite
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			// m_modelType has no initial value, so setModelType must be called before building or
			// this throws NullPointerException. It must also hold at least
			// m_numberOfMetabolitesFitted entries.
			m_dicomTag = m_dicomTag + m_modelType.get(i).intValue()  + "\t";
		}

		m_dicomTag = m_dicomTag + "</ModelType>\t"; 
	}


	/** set the model type used in the fitting */
	public void setModelType( Vector<Integer> modelType ) {
		// The vector is kept by reference, so later changes by the caller show up in the written
		// tag.
		m_modelType = modelType;
	}


	/** retrieve the model type used in the fitting */
	public Vector<Integer> getModelType( ) {
		return m_modelType;
	}


	/** set the number of iterations used in the fitting */
	public void setNbIterations( int nbIterations ) {
		m_nbIterations = nbIterations;
	}


	/** gets the number of iterations used in the fitting */
	public int getNbIterations( ) {
		return m_nbIterations;
	}


	/** sets the number of echoes used in the fitting */
	public void setEchoesInt( int echoesInt ) {
		m_echoesInt = echoesInt;
	}


	/** get the number of echoes used in the fitting */
	public int getEchoesInt( ) {
		return m_echoesInt;
	}


	/** decodes the String version of the DICOM tag stored in this object
	 * @return true if tag decoded false if not
	 */
	public boolean decodeCompleteJMRUIDICOMTag( ) {

		//presumes that the m_dicomTag has been loaded with the string

		//here we assume the tag is in one complete piece with one header followed by the data
		//get on with the business of decoding if there are indeed the things there
		if( m_dicomTag.indexOf("<jMRUIDICOMTAG>") != -1 && m_dicomTag.indexOf("</jMRUIDICOMTAG>") != -1 ) {

			//strip of the header and ending tag
			m_dicomTag = m_dicomTag.substring( m_dicomTag.indexOf("\t"), m_dicomTag.lastIndexOf("\t") ) + "\t";

			//now find the header start and end
			int startHeader = m_dicomTag.indexOf("<JMRUIDataHeader>");
			int stopHeader = m_dicomTag.indexOf("</JMRUIDataHeader>");
			// The header text starts 18 characters past startHeader, skipping the 17-character
			// open tag and the tab after it. Both tags are located before any section is removed,
			// so the header must precede all other chunks.
			if( startHeader != -1 &&  stopHeader != -1 ) {
				//extract out the header
				String header = m_dicomTag.substring(startHeader + 18, stopHeader);
					
				//now parse the header
				//number of signals
				m_numberOfSignals = new Integer( header.substring(0, header.indexOf("\t")).trim () ).intValue();
				// Fields are read in exactly the order writejMRUIDataHeaderAttributes writes them,
				// each cut off at the next tab. Text that is not a number makes new Integer or new
				// Double throw NumberFormatException rather than return false.
				header = header.substring( header.indexOf("\t") + 1);

				//number of raw points per signal
				m_numberOfSampledRawDataPoints = new Integer( header.substring(0, header.indexOf("\t")).trim() ).intValue();
				header = header.substring( header.indexOf("\t") + 1);

				//sampling step time in seconds
				m_stepTime = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				header = header.substring( header.indexOf("\t") + 1);

				//B0 - main magnetic field in Tesla
				m_B0 = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				header = header.substring( header.indexOf("\t") + 1);

				//transmitter xmitter frequency in MHzs
				m_transmitterFreq = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				header = header.substring( header.indexOf("\t") + 1);

				//magnetic nucleus being observed  - 1h, or maybe some 13c or 19f...
				m_nucleus = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				// The echoes flag comes next. new Boolean never throws; any text other than
				// "true", in any case, reads as false.
				header = header.substring( header.indexOf("\t") + 1);

				//boolean is echoes
				m_areEchoes = new Boolean( header.substring(0, header.indexOf("\t")).trim() ).booleanValue();
				header = header.substring( header.indexOf("\t") + 1);

				//frequency reference  in Hz
				m_hzRef = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				header = header.substring( header.indexOf("\t") + 1);

				//frequency reference in ppm
				m_ppmRef = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				header = header.substring( header.indexOf("\t") + 1);

				//number of metabolites fitted in model
				m_numberOfMetabolitesFitted = new Integer( header.substring(0, header.indexOf("\t")).trim() ).intValue();
				header = header.substring( header.indexOf("\t") + 1);

				//number of iterations for nonlinear fit
				m_nbIterations = new Integer( header.substring(0, header.indexOf("\t")).trim() ).intValue();
				header = header.substring( header.indexOf("\t") + 1);
					
				//number of echoes for relaxation fitting
				m_echoesInt = new Integer( header.substring(0, header.indexOf("\t")).trim() ).intValue();
				header = header.substring( header.indexOf("\t") + 1);

				//zero order phase
				m_zeroOrderPhase = new Double( header.substring(0, header.indexOf("\t")).trim() ).doubleValue();
				// Whatever follows the zero order phase is the algorithm name, trimmed of its
				// trailing tab. A null name is written as the text "null" and read back as that
				// string.
				header = header.substring( header.indexOf("\t") + 1);
					
				//name of algorithm used to fit the data
				m_nameOfAlgorithm = header.trim();

				//the counts can not exceed what the tag text is able to hold
				if( m_numberOfSignals < 0 || m_numberOfSampledRawDataPoints < 0 || m_numberOfMetabolitesFitted < 0
						|| m_numberOfSignals > m_dicomTag.length() || m_numberOfSampledRawDataPoints > m_dicomTag.length()
						|| m_numberOfMetabolitesFitted > m_dicomTag.length() ) {
					// Each signal, point or name needs at least one character of tag text, so a
					// larger count is rejected before any array is sized from it. The header
					// fields read above have already been overwritten when false is returned here.
					System.out.println("Error in parsing JMRUI DICOM TAG!");
					return false;
				}
					
				//ok now do metabolite names
				//remove the header from the start
				m_dicomTag = m_dicomTag.substring( stopHeader + 18 );

				//now on to do the metabolite names
				m_metaboliteNames = new Vector<String>();
				// The offsets skip each open tag plus one tab. "<MetaboliteNames>" is 17
				// characters, so +18; the close tag is 18, so +19 below also drops its tab. The
				// same rule gives +23 and +24 for the 22-character "<MetaboliteAmplitudes>" and
				// its close tag.
				String metaboliteNamesString = m_dicomTag.substring( (m_dicomTag.indexOf("<MetaboliteNames>") + 18),  m_dicomTag.indexOf("</MetaboliteNames>") );

				//grab the next name and append it to the vector
				for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
					// The cut includes the tab, which trim then removes, so surrounding spaces in
					// a name are not kept either. If no tab is left, the name read is empty.
					String metaboliteNamesStringToAdd = metaboliteNamesString.substring(0, (metaboliteNamesString.indexOf("\t") + 1)).trim();
					m_metaboliteNames.add( metaboliteNamesStringToAdd );

					//now get rid of that little bitta text
					metaboliteNamesString = metaboliteNamesString.substring( ( metaboliteNamesString.indexOf("\t") + 1) );
				}

				//now remove the metabolite names from the tag string - now stripped of header and metabolite names
				m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteNames>") + 19) );

				//drop entries held from before so the decoded ones start at index 0
				m_ALL_peakAreas.clear();
				m_ALL_peakAreaErrors.clear();
				m_ALL_dampings.clear();
				m_ALL_dampingErrors.clear();
				m_ALL_dampings2.clear();
				m_ALL_dampings2Errors.clear();
				m_ALL_frequencies.clear();
				m_ALL_frequencyErrors.clear();
				m_ALL_phases.clear();
				m_ALL_phaseErrors.clear();
				m_sampledRawDataPointsVector.clear();
				m_fittedModelDataPointsVector.clear();
				m_fittedBackModelDataPointsVector.clear();

				//now loop over all the signals
				for( int counter = 0; counter < m_numberOfSignals; counter++ ) {

					//3. metabolite peak areas
					//HERE WE DECODE THE PEAK AREAS FOR THE METABOLITES
					m_peakAreas = new Vector<Double>();
					//grab the string containing the peak areas
					String metaboliteAmplitudesString =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteAmplitudes>") + 23,  m_dicomTag.indexOf("</MetaboliteAmplitudes>") ) ;

					// Exactly m_numberOfMetabolitesFitted values are read, and extra values are
					// ignored. With fewer values indexOf returns -1, and substring(0, -1) throws
					// StringIndexOutOfBoundsException instead of returning false.
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next area
						String metaboliteAmplitudeStringToAdd =  metaboliteAmplitudesString.substring(0, (metaboliteAmplitudesString.indexOf("\t") ) );
						//add the fetched amplitude
						m_peakAreas.addElement( new Double( metaboliteAmplitudeStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteAmplitudesString = metaboliteAmplitudesString.substring( (metaboliteAmplitudesString.indexOf("\t") + 1) );
					}
					//add the vector of peak areas
					m_ALL_peakAreas.add(m_peakAreas);

					//now remove the peak areas from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteAmplitudes>")+ 24) );
	
					//4. metabolite peak area errors
					//HERE WE DECODE THE PEAK AREA ERRORS FOR THE METABOLITES
					m_peakAreaErrors = new Vector<Double>();
					//grab the string containing the peak area errors
					String metaboliteAmplitudeErrorsString =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteAmplitudeErrors>") + 28, m_dicomTag.indexOf("</MetaboliteAmplitudeErrors>") ) ;

					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteAmplitudeErrorsStringToAdd =  metaboliteAmplitudeErrorsString.substring(0, metaboliteAmplitudeErrorsString.indexOf("\t") );
						//add the fetched amplitude error
						m_peakAreaErrors.addElement( new Double( metaboliteAmplitudeErrorsStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteAmplitudeErrorsString = metaboliteAmplitudeErrorsString.substring( (metaboliteAmplitudeErrorsString.indexOf("\t") + 1) );
					}
					//add the vector of peak area errors
					m_ALL_peakAreaErrors.add(m_peakAreaErrors);

					//now remove the peak area errors from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteAmplitudeErrors>") + 29) );
	
					//5. metabolites dampings		
					//HERE WE DECODE THE METABOLITE DAMPINGS
					m_dampings = new Vector<Double>();
					//grab the string containing the dampings
					String metaboliteDampingsString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteDampings>") + 21, m_dicomTag.indexOf("</MetaboliteDampings>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteDampingsStringToAdd =  metaboliteDampingsString.substring(0, metaboliteDampingsString.indexOf("\t") ) ;
						//add the fetched damping
						m_dampings.addElement( new Double( metaboliteDampingsStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteDampingsString = metaboliteDampingsString.substring( (metaboliteDampingsString.indexOf("\t") + 1));
					}
					//add the vector of dampings
					m_ALL_dampings.add(m_dampings);

					//now remove the dampings from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteDampings>")+ 22) );
	
					//6. metabolites damping errors		
					//HERE WE DECODE THE METABOLITE DAMPING ERRORS
					m_dampingErrors= new Vector<Double>();
					//grab the string containing the damping errors
					String metaboliteDampingsErrorsString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteDampingErrors>") + 26, m_dicomTag.indexOf("</MetaboliteDampingErrors>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteDampingsErrorsStringToAdd =  metaboliteDampingsErrorsString.substring(0, metaboliteDampingsErrorsString.indexOf("\t") ) ;
						//add the fetched damping error
						m_dampingErrors.addElement( new Double( metaboliteDampingsErrorsStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteDampingsErrorsString = metaboliteDampingsErrorsString.substring( (metaboliteDampingsErrorsString.indexOf("\t") + 1));
					}
					//add the vector of damping errors
					m_ALL_dampingErrors.add(m_dampingErrors);

					//now remove the damping errors from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteDampingErrors>")+ 27) );
	
					//7. metabolites dampings2		
					//HERE WE DECODE THE METABOLITE DAMPINGS2
					m_dampings2 = new Vector<Double>();
					//grab the string containing the dampings2
					String metaboliteDampings2String  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteDampings2>") + 22, m_dicomTag.indexOf("</MetaboliteDampings2>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteDampingsStringToAdd =  metaboliteDampings2String.substring(0, metaboliteDampings2String.indexOf("\t") ) ;
						//add the fetched damping
						m_dampings2.addElement( new Double( metaboliteDampingsStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteDampings2String = metaboliteDampings2String.substring( (metaboliteDampings2String.indexOf("\t") + 1));
					}
					//add the vector of dampings2
					m_ALL_dampings2.add(m_dampings2);

					//now remove the dampings2 from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteDampings2>")+ 23) );
	
					//8. metabolites damping2 errors		
					//HERE WE DECODE THE METABOLITE DAMPING2 ERRORS
					m_dampings2Errors= new Vector<Double>();
					//grab the string containing the damping2 errors
					String metaboliteDampingsErrors2String  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteDampings2Errors>") + 28, m_dicomTag.indexOf("</MetaboliteDampings2Errors>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteDampingsErrors2StringToAdd =  metaboliteDampingsErrors2String.substring(0, metaboliteDampingsErrors2String.indexOf("\t") ) ;
						//add the fetched damping2 error
						m_dampings2Errors.addElement( new Double( metaboliteDampingsErrors2StringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteDampingsErrors2String = metaboliteDampingsErrors2String.substring( (metaboliteDampingsErrors2String.indexOf("\t") + 1));
					}
					//add the vector of damping2 errors
					m_ALL_dampings2Errors.add(m_dampings2Errors);

					//now remove the damping2 errors from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteDampings2Errors>")+ 27) );
	
					//9. metabolite frequencies
					//HERE WE DECODE THE METABOLITE Frequencies
					m_frequencies = new Vector<Double>();
					//grab the string containing the frequencies
					String metaboliteFrequenciesString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteFrequencies>") + 24, m_dicomTag.indexOf("</MetaboliteFrequencies>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteFrequenciesStringToAdd =  metaboliteFrequenciesString.substring(0, metaboliteFrequenciesString.indexOf("\t") ) ;
						//add the fetched frequency
						m_frequencies.addElement( new Double( metaboliteFrequenciesStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteFrequenciesString = metaboliteFrequenciesString.substring( (metaboliteFrequenciesString.indexOf("\t") + 1));
					}
					//add the vector of frequencies
					m_ALL_frequencies.add(m_frequencies);

					//now remove the Frequencies from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteFrequencies>")+ 25) );
                                        
					//10. metabolite frequency Errors
					//HERE WE DECODE THE METABOLITE FREQUENCY ERRORS
					m_frequencyErrors = new Vector<Double>();
					//grab the string containing the frequency errors
					String metaboliteFrequencyErrorsString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteFrequencyErrors>") + 28, m_dicomTag.indexOf("</MetaboliteFrequencyErrors>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metaboliteFrequencyErrorsStringToAdd =  metaboliteFrequencyErrorsString.substring(0, metaboliteFrequencyErrorsString.indexOf("\t") ) ;
						//add the fetched frequency error
						m_frequencyErrors.addElement( new Double( metaboliteFrequencyErrorsStringToAdd.trim() ) );
	
						//now remove that from the front
						metaboliteFrequencyErrorsString = metaboliteFrequencyErrorsString.substring( (metaboliteFrequencyErrorsString.indexOf("\t") + 1));
					}
					//add the vector of frequency errors
					m_ALL_frequencyErrors.add(m_frequencyErrors);

					//now remove the frequency errors from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetaboliteFrequencyErrors>")+ 29) );
                                        
					//11. metabolites phases
					//HERE WE DECODE THE METABOLITE PHASES
					m_phases = new Vector<Double>();
					//grab the string containing the phases
					String metabolitePhasesString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetabolitePhases>") + 19, m_dicomTag.indexOf("</MetabolitePhases>") ) ;
					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next phase
						String metabolitePhasesStringToAdd =  metabolitePhasesString.substring(0, metabolitePhasesString.indexOf("\t") ) ;
						//add the fetched phase
						m_phases.addElement( new Double( metabolitePhasesStringToAdd.trim() ) );
	
						//now remove that from the front
						metabolitePhasesString = metabolitePhasesString.substring( (metabolitePhasesString.indexOf("\t") + 1));
					}
					//add the vector of values
					m_ALL_phases.add(m_phases);

					//now remove the phases from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetabolitePhases>")+ 20) );
                                        
					//12. metabolite phase Errors
					//HERE WE DECODE THE METABOLITE PHASE ERRORS
					m_phaseErrors = new Vector<Double>();
					//grab the string containing the phase errors
					String metabolitePhaseErrorsString  =  m_dicomTag.substring( m_dicomTag.indexOf("<MetabolitePhaseErrors>") + 24, m_dicomTag.indexOf("</MetabolitePhaseErrors>") ) ;

					for( int k = 0; k < m_numberOfMetabolitesFitted; k++ ) {
						//grab the next value
						String metabolitePhaseErrorsStringToAdd =  metabolitePhaseErrorsString.substring(0, metabolitePhaseErrorsString.indexOf("\t") ) ;
						//add the fetched phase error
						m_phaseErrors.addElement( new Double( metabolitePhaseErrorsStringToAdd ) );
	
						//now remove that from the front
						metabolitePhaseErrorsString = metabolitePhaseErrorsString.substring( (metabolitePhaseErrorsString.indexOf("\t") + 1));
					}
					//add the vector of phase errors
					m_ALL_phaseErrors.add(m_phaseErrors);
					
					//now remove the phase errors from the Tag string
					m_dicomTag = m_dicomTag.substring( (m_dicomTag.indexOf("</MetabolitePhaseErrors>")+ 25) );
				}

				//ok now do basis set signals
				//the data is, per metabolite, the tab separated real and imaginary value of each point

				//grab the string containing the basis set signals
				String metaboliteBasicSetSignalString = m_dicomTag.substring( m_dicomTag.indexOf("<MetaboliteSignals>") + 20, m_dicomTag.indexOf("</MetaboliteSignals>") );

				//each basis set value takes at least one character of the string
				if( (long) m_numberOfMetabolitesFitted * 2L * (long) m_numberOfSampledRawDataPoints > metaboliteBasicSetSignalString.length() ) {
					// The product is taken in long so large counts cannot wrap. For example, 50000
					// metabolites times 2 times 50000 points is 5,000,000,000, past the int limit
					// of 2,147,483,647. Each value needs at least one character, so a longer
					// demand cannot be genuine.
					System.out.println("Error in parsing JMRUI DICOM TAG!");
					return false;
				}

				//allocate the basis set signal array
				m_metaboliteSignals = new double[m_numberOfMetabolitesFitted][2][m_numberOfSampledRawDataPoints];

				//create the individual signals
				for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {

					//loop over the points
					for( int j = 0; j < m_numberOfSampledRawDataPoints; j++ ) {
						//grab the real point
						m_metaboliteSignals[i][0][j] = new Double( metaboliteBasicSetSignalString.substring(0, metaboliteBasicSetSignalString.indexOf("\t") ).trim() ).doubleValue();

						//now remove it from the string
						metaboliteBasicSetSignalString = metaboliteBasicSetSignalString.substring( metaboliteBasicSetSignalString.indexOf("\t") + 1 );

						//grab the imaginary point
						m_metaboliteSignals[i][1][j] = new Double( metaboliteBasicSetSignalString.substring(0, metaboliteBasicSetSignalString.indexOf("\t") ).trim()  ).doubleValue();

						//now remove it from the string
						metaboliteBasicSetSignalString = metaboliteBasicSetSignalString.substring( metaboliteBasicSetSignalString.indexOf("\t") + 1 );
					}
				}

				//13. metabolite model types
				//HERE WE DECODE THE METABOLITE model types
				//grab the string containing the model types
				String modelTypesString  =  m_dicomTag.substring( m_dicomTag.indexOf("<ModelType>") + 12, m_dicomTag.indexOf("</ModelType>") );
				// A fresh vector replaces any model types set before, read in metabolite order.
				m_modelType = new Vector<Integer>();
				for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
					//add the next type
					m_modelType.add( new Integer(modelTypesString.substring(0, modelTypesString.indexOf("\t") ).trim() ) );
					//now remove that from the front
					modelTypesString = modelTypesString.substring( modelTypesString.indexOf("\t") + 1 );
				}

				//do raw signals
				for( int j = 0; j < m_numberOfSignals; j++ ) {
					//grab the next signal
					String signal =  m_dicomTag.substring( m_dicomTag.indexOf("<RawSignal>") + 12,  m_dicomTag.indexOf("</RawSignal>") );

					//create a fresh vector to store this signal
					double[][] complexSignal = new double[2][m_numberOfSampledRawDataPoints];

					//parse and skip the signal number
					new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					// The signal number is only checked to be an integer. Signals are stored by
					// position of appearance, not by this number.
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//number of points in this signal array
					int pointsInSignal = new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					// A signal may declare fewer points than the header count but never more. The
					// array was sized from the count in force, and the loop below fills only
					// pointsInSignal entries; the rest stay 0.0.
					if( pointsInSignal < 0 || pointsInSignal > complexSignal[0].length ) {
						System.out.println("Error in parsing JMRUI DICOM TAG!");
						return false;
					}
					// Later signals are allocated with this count, so the point count can only
					// shrink from here. Example: the header says 1024 and the first raw signal
					// says 512. The next arrays are then 512 long, and a later signal that says
					// 1024 makes the decode return false.
					m_numberOfSampledRawDataPoints = pointsInSignal;
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//now fetch the points
					for( int k = 0; k < m_numberOfSampledRawDataPoints; k++ ) {
						//grab the real point
						complexSignal[0][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();
				
						//now remove it from the string
						signal = signal.substring( signal.indexOf("\t") + 1 );

						//grab the imaginary point
						complexSignal[1][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();

						//now remove it from the string
						signal = signal.substring( signal.indexOf("\t") + 1 );
					}
					//store the parsed signal
					m_sampledRawDataPointsVector.add(complexSignal);

					//now remove the parsed signal from the Tag string
					m_dicomTag =  m_dicomTag.substring( (m_dicomTag.indexOf("</RawSignal>")+12) );
				}

				//do model data signals
				for( int j = 0; j < m_numberOfSignals; j++ ) {
					//grab the next signal
					String signal =  m_dicomTag.substring( m_dicomTag.indexOf("<ModelSignal>") + 14,  m_dicomTag.indexOf("</ModelSignal>") );

					//create a fresh vector to store this signal
					double[][] complexSignal = new double[2][m_numberOfSampledRawDataPoints];

					//parse and skip the signal number
					new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					// As for raw signals, the number is parsed only to confirm it is an integer.
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//number of points in this signal array
					int pointsInSignal = new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					if( pointsInSignal < 0 || pointsInSignal > complexSignal[0].length ) {
						System.out.println("Error in parsing JMRUI DICOM TAG!");
						return false;
					}
					// The shrinking count rule for raw signals applies here too.
					m_numberOfSampledRawDataPoints = pointsInSignal;
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//now fetch the points
					for( int k = 0; k < m_numberOfSampledRawDataPoints; k++ ) {
						//grab the real point
						complexSignal[0][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();
				
						//now remove it from the string
						signal = signal.substring( signal.indexOf("\t") + 1 );

						//grab the imaginary point, the last one has no trailing tab
						if( k < (m_numberOfSampledRawDataPoints - 1) ) {
							// The section text ends with the writer's final tab, so the last
							// imaginary value is the trimmed remainder. For every other point it
							// is read up to the next tab.
							complexSignal[1][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();
						
							//now remove it from the string
							signal = signal.substring( signal.indexOf("\t") + 1 );
						} else {
							complexSignal[1][k] = new Double( signal.trim() ).doubleValue();
						}
					}
					//store the parsed signal
					m_fittedModelDataPointsVector.add(complexSignal);

					//now remove the parsed signal from the Tag string
					m_dicomTag =  m_dicomTag.substring( (m_dicomTag.indexOf("</ModelSignal>")+14) );
				}

				//do back signals
				for( int j = 0; j < m_numberOfSignals; j++ ) {
					//grab the next signal
					String signal =  m_dicomTag.substring( m_dicomTag.indexOf("<BackSignal>") + 13,  m_dicomTag.indexOf("</BackSignal>") );

					//create a fresh vector to store this signal
					double[][] complexSignal = new double[2][m_numberOfSampledRawDataPoints];

					//parse and skip the signal number
					new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					// As for raw signals, the number is parsed only to confirm it is an integer.
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//number of points in this signal array
					int pointsInSignal = new Integer( signal.substring(0, signal.indexOf("\t") ).trim() ).intValue();
					if( pointsInSignal < 0 || pointsInSignal > complexSignal[0].length ) {
						System.out.println("Error in parsing JMRUI DICOM TAG!");
						return false;
					}
					// The shrinking count rule for raw signals applies here too.
					m_numberOfSampledRawDataPoints = pointsInSignal;
					signal = signal.substring( signal.indexOf("\t") + 1 );

					//now fetch the points
					for( int k = 0; k < m_numberOfSampledRawDataPoints; k++ ) {
						//grab the real point
						complexSignal[0][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();
				
						//now remove it from the string
						signal = signal.substring( signal.indexOf("\t") + 1 );

						//grab the imaginary point, the last one has no trailing tab
						if( k < (m_numberOfSampledRawDataPoints - 1) ) {
							complexSignal[1][k] = new Double( signal.substring(0, signal.indexOf("\t") ).trim() ).doubleValue();
						
							//now remove it from the string
							signal = signal.substring( signal.indexOf("\t") + 1 );
						} else {
							complexSignal[1][k] = new Double( signal.trim() ).doubleValue();
							System.out.println("OK from back model decoding ..");
						}
					}
					//store the parsed signal
					m_fittedBackModelDataPointsVector.add(complexSignal);

					//now remove the parsed signal from the Tag string
					m_dicomTag =  m_dicomTag.substring( (m_dicomTag.indexOf("</BackSignal>")+13) );
				}

				//note if there is an error in the decoding the string will not be empty
				//now trim the tag and see if it is now blank
				if(m_dicomTag.trim().compareTo("") != 0 ) {
					// Text still present after the last background signal means the tag held
					// content that the header counts do not account for.
					System.out.println("Error in parsing JMRUI DICOM TAG!");
					return false;
				}

				System.out.println("Successfully parsed JMRUI DICOM TAG!");
				// On success m_dicomTag holds only whitespace, not the decoded text.
				// getJMRUIDICOMTag therefore rebuilds the tag from the decoded fields.
				return true;
			} else {
				System.out.println("jMRUIDICOMTAG has no valid header!");
				return false;
			}

		} else {
			System.out.println("No valid jMRUIDICOMTAG : missing <jMRUIDICOMTAG> or </jMRUIDICOMTAG> !");
			return false;
		}
	}


	/** sets the metabolite names
	 * @param metabNames the vector of metabolite names
	 */
	public void setMetaboliteNames( Vector<String> metabNames ) {
		this.m_metaboliteNames = metabNames;
		// The fitted count follows the latest setter. Each add vector method below also resets it
		// to its own vector size, and the writer uses it for every section, so all vectors should
		// agree.
		m_numberOfMetabolitesFitted = m_metaboliteNames.size();
	}


	/** returns the metabolite names
	 * @return metaboliteNames the array of metabolite names
	 */
	public String[] getMetaboliteNames( ) {
		// The array size comes from the fitted count, not the names vector. Called before any
		// count is set, the initial -1 throws NegativeArraySizeException.
		String[] metaboliteNames = new String[m_numberOfMetabolitesFitted];
		for( int i = 0; i < m_numberOfMetabolitesFitted; i++ ) {
			metaboliteNames[i] = m_metaboliteNames.get(i);
		}
		return metaboliteNames;
	}


	/** adds a vector of peak area values 
	 * @param peakAreas the peak areas of the fitted metabolites
	 */
	public void addPeakAreaVector( Vector<Double> peakAreas ) {
		//add the vector
		m_ALL_peakAreas.add(peakAreas);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = peakAreas.size();
	}


	/** returns MetaboliteAmplitudes area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the peak area array
	 */
	public double[] getPeakAreaArray( int responseNumber ) {
		// A new array is built, so changes to it do not reach the stored vector.
		double[] amps = new double[m_ALL_peakAreas.get(responseNumber).size()];
		for( int i = 0; i < m_ALL_peakAreas.get(responseNumber).size(); i++ ) {
			amps[i] = m_ALL_peakAreas.get(responseNumber).get(i).doubleValue();
		}
		return amps;
	}


	/** adds a vector of peak area error values 
	 * @param peakAreaErrors the peak area errors of the fitted metabolites calculated by the fitting residuals
	 */
	public void addPeakAreaErrorVector( Vector<Double> peakAreaErrors ) {
		//add the vector
		m_ALL_peakAreaErrors.add(peakAreaErrors);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = peakAreaErrors.size();
	}


	/** returns MetaboliteAmplitudeErrors area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the peak area errors area array
	 */
	public double[] getPeakAreaErrorArray( int responseNumber ) {
		double[] ampsError = new double[m_ALL_peakAreaErrors.get(responseNumber).size()];
		for( int i = 0; i < m_ALL_peakAreaErrors.get(responseNumber).size(); i++ ) {
			ampsError[i] = m_ALL_peakAreaErrors.get(responseNumber).get(i).doubleValue();
		}
		return ampsError;
	}


	/** adds a MetaboliteDampings values vector
	 * @param dampings the dampings of the fitted metabolites
	 */
	public void addDampingsVector( Vector<Double> dampings ) {
		//add the vector
		m_ALL_dampings.add(dampings);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = dampings.size();
	}


	/** returns MetaboliteDampings area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the dampings array
	 */
	public double[] getDampingsArray( int responseNumber ) {
		//create new array
		double[] dampings = new double[m_ALL_dampings.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_dampings.get(responseNumber).size(); i++ ) {
			dampings[i] = m_ALL_dampings.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return dampings;
	}


	/** adds a MetaboliteDampings2 values vector
	 * @param dampings2 the dampings2 of the fitted metabolites
	 */
	public void addDampings2Vector( Vector<Double> dampings2 ) {
		//add the vector
		m_ALL_dampings2.add(dampings2);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = dampings2.size();
	}


	/** returns MetaboliteDampings2 area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the dampings2 array
	 */
	public double[] getDampings2Array( int responseNumber ) {
		//create new array
		double[] dampings2 = new double[m_ALL_dampings2.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_dampings2.get(responseNumber).size(); i++ ) {
			dampings2[i] = m_ALL_dampings2.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return dampings2;
	}


	/** adds a MetaboliteDampingsErrors values vector
	 * @param dampingErrors the dampingErrors of the fitted metabolites
	 */
	public void addDampingsErrorVector( Vector<Double> dampingErrors ) {
		//add the vector
		m_ALL_dampingErrors.add(dampingErrors);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = dampingErrors.size();
	}


	/** adds a MetaboliteDamping2sErrors values vector
	 * @param dampingErrors2 the dampings2 errors of the fitted metabolites
	 */
	public void addDampings2ErrorVector( Vector<Double> dampingErrors2 ) {
		//add the vector
		m_ALL_dampings2Errors.add(dampingErrors2);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = dampingErrors2.size();
	}


	/** returns MetaboliteDampingsErrors area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the damping errors array
	 */
	public double[] getDampingErrorsArray( int responseNumber ) {
		//create new array
		double[] dampingErrors = new double[m_ALL_dampingErrors.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_dampingErrors.get(responseNumber).size(); i++ ) {
			dampingErrors[i] = m_ALL_dampingErrors.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return dampingErrors;
	}


	/** returns MetaboliteDamping2sErrors area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the dampings2 errors array
	 */
	public double[] getDampings2ErrorsArray( int responseNumber ) {
		//create new array
		double[] dampings2Errors = new double[m_ALL_dampings2Errors.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_dampings2Errors.get(responseNumber).size(); i++ ) {
			dampings2Errors[i] = m_ALL_dampings2Errors.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return dampings2Errors;
	}


	/** adds a MetaboliteFrequencies values vector
	 * @param frequencies the frequencies of the fitted metabolites
	 */
	public void addFrequenciesVector( Vector<Double> frequencies ) {
		//add the vector
		m_ALL_frequencies.add(frequencies);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = frequencies.size();
	}


	/** returns MetaboliteFrequencies area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the frequencies array
	 */
	public double[] getFrequenciesArray( int responseNumber ) {
		//create new array
		double[] frequencies = new double[m_ALL_frequencies.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_frequencies.get(responseNumber).size(); i++ ) {
			frequencies[i] = m_ALL_frequencies.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return frequencies;
	}


	/** adds a MetaboliteFrequencyErrors values vector
	 * @param frequencyErrors the frequencyErrors of the fitted metabolites
	 */
	public void addFrequencyErrorVector( Vector<Double> frequencyErrors ) {
		//add the vector
		m_ALL_frequencyErrors.add(frequencyErrors);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = frequencyErrors.size();
	}


	/** returns MetaboliteFrequencyErrors error array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the frequency errors array
	 */
	public double[] getFrequencyErrorsArray( int responseNumber ) {
		//create new array
		double[] frequencyErrors = new double[m_ALL_frequencyErrors.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_frequencyErrors.get(responseNumber).size(); i++ ) {
			frequencyErrors[i] = m_ALL_frequencyErrors.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return frequencyErrors;
	}


	/** adds a MetabolitePhases values vector
	 * @param phases the phases of the fitted metabolites
	 */
	public void addPhasesVector( Vector<Double> phases ) {
		//add the vector
		m_ALL_phases.add(phases);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = phases.size();
	}


	/** returns MetabolitePhases area array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the phases array
	 */
	public double[] getPhasesArray( int responseNumber ) {
		//create new array
		double[] phases = new double[m_ALL_phases.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_phases.get(responseNumber).size(); i++ ) {
			phases[i] = m_ALL_phases.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return phases;
	}


	/** adds a MetabolitePhaseErrors values vector
	 * @param phaseErrors the phaseErrors of the fitted metabolites
	 */
	public void addPhaseErrorVector( Vector<Double> phaseErrors ) {
		//add the vector
		m_ALL_phaseErrors.add(phaseErrors);
		//update the fitted number of metabolites
		m_numberOfMetabolitesFitted = phaseErrors.size();
	}


	/** returns MetabolitePhaseErrors error array 
	 * @param responseNumber signal response number corresponding to a specific signal amidst the collected spectra
	 * @return the phase errors array
	 */
	public double[] getPhaseErrorsArray( int responseNumber ) {
		//create new array
		double[] phaseErrors = new double[m_ALL_phaseErrors.get(responseNumber).size()];

		//now build it
		for( int i = 0; i < m_ALL_phaseErrors.get(responseNumber).size(); i++ ) {
			phaseErrors[i] = m_ALL_phaseErrors.get(responseNumber).get(i).doubleValue();
		}
		//return it
		return phaseErrors;
	}


	/** sets the metabolite signals used in the fitted model
	 * @param metabSignals the metabolite signals used in the fitted model
	 */
	public void setMetaboliteSignals( double[][][] metabSignals ) {
		// The array is kept by reference and must be shaped [metabolites][2][points] for
		// writeMetaboliteSignals.
		m_metaboliteSignals = metabSignals;
	}


	/** gets the metabolite basis signals used in the fitted model
	 * @return m_metaboliteSignals the metabolite basis signals
	 */
	public double[][][] getMetaboliteSignals() {
		return m_metaboliteSignals;
	}


	/** a function that returns the background model data points vector
	 * @return m_fittedBackModelDataPointsVector the background model data points vector
	 */
	public Vector<double[][]> getBackModelDataPointsVector(){
		// The stored vector itself is returned. Entries added through it are the ones
		// writeBackSignal writes, one per signal.
		return m_fittedBackModelDataPointsVector;
	}


	/** set the zero order phase */
	public void setZeroOrderPhase( double phase0 ){
		m_zeroOrderPhase = phase0;
	}


	/** gets the zero order phase */
	public double getZeroOrderPhase() {
		return m_zeroOrderPhase;
	}


	/** gets the fitting algorithm name */
	public String getNameOfAlgorithm(){
		return m_nameOfAlgorithm;
	}


	/** sets the fitting algorithm name */
	public void setNameOfAlgorithm( String nameOfAlgorithm ){
		m_nameOfAlgorithm = nameOfAlgorithm;
	}


	/** gets the number of signals */
	public int getNumberOfSignals(){
		return m_numberOfSignals;
	}


	/** m_dicomTag - the DICOM tag*/
	protected String m_dicomTag = null;

	/** a string builder field */
	protected StringBuilder m_stringBuilder;

	/** m_numberOfSignals - the number of signals or the number of pixels with data being fit */
	protected int m_numberOfSignals = 0;

	/** m_numberOfFittedSignals - the number of fitted model signals added */
	protected int m_numberOfFittedSignals = 0;

	/** m_numberOfSampledRawDataPoints - the number of sampled data */
	protected int m_numberOfSampledRawDataPoints = -1;

	/** m_sampledRawDataPointsVector */
	protected Vector<double[][]> m_sampledRawDataPointsVector = new Vector<double[][]>();

	/** a vector data vector to hold the fitted model data points */
	protected Vector<double[][]>  m_fittedModelDataPointsVector = new Vector<double[][]> (); 

	/** a vector data vector to hold the fitted background model data points */
	protected Vector<double[][]>  m_fittedBackModelDataPointsVector = new Vector<double[][]> (); 

	//********************************HEADER STUFF HERE************************
	/** m_stepTime - the time in seconds between time domain data points */
	protected double m_stepTime;

	/** m_B0 - the main magnetic field strength */
	protected double m_B0;

	/** m_transmitterFreq - the transmitter frequency */
	protected double m_transmitterFreq;

	/** m_nucleus - the magnetic nucleus observed 1h, 13c, 19f, ... */
	protected double m_nucleus;

	/** m_areEchoes - whether this series represents raw data (false) or echoes (true) */
	protected boolean m_areEchoes;

	/** m_hzRef - frequency reference in Hz */
	protected double m_hzRef;

	/** m_ppmRef - frequency reference in ppm */
	protected double m_ppmRef;

	/** m_numberOfMetabolitesFitted */
	protected int m_numberOfMetabolitesFitted = -1;

	//********************************Metabolite Information HERE************************

	/** m_metaboliteNames */
	protected Vector<String> m_metaboliteNames = new Vector<String>();

	/** m_peakAreas */
	protected Vector<Double> m_peakAreas = new Vector<Double>();

	/** m_peakAreaErrors */
	protected Vector<Double> m_peakAreaErrors = new Vector<Double>();

	/** m_dampings */
	protected Vector<Double> m_dampings = new Vector<Double>();

	/** m_dampingErrors */
	protected Vector<Double> m_dampingErrors = new Vector<Double>();

	/** m_dampings2 */
	protected Vector<Double> m_dampings2 = new Vector<Double>();

	/** m_dampings2Errors */
	protected Vector<Double> m_dampings2Errors = new Vector<Double>();

	/** m_frequencies */
	protected Vector<Double> m_frequencies = new Vector<Double>();

	/** m_frequencyErrors */
	protected Vector<Double> m_frequencyErrors = new Vector<Double>();

	/** m_phases */
	protected Vector<Double> m_phases = new Vector<Double>();

	/** m_phaseErrors */
	protected Vector<Double> m_phaseErrors = new Vector<Double>();

	/** m_ALL_peakAreas  */
	protected Vector<Vector<Double>> m_ALL_peakAreas = new Vector<Vector<Double>>();

	/** m_ALL_peakAreaErrors  */
	protected Vector<Vector<Double>> m_ALL_peakAreaErrors = new Vector<Vector<Double>>();

	/** m_ALL_dampings  */
	protected Vector<Vector<Double>> m_ALL_dampings = new Vector<Vector<Double>>();

	/** m_ALL_dampingErrors  */
	protected Vector<Vector<Double>> m_ALL_dampingErrors = new Vector<Vector<Double>>();

	/** m_ALL_dampings2  */
	protected Vector<Vector<Double>> m_ALL_dampings2 = new Vector<Vector<Double>>();

	/** m_ALL_dampings2Errors  */
	protected Vector<Vector<Double>> m_ALL_dampings2Errors = new Vector<Vector<Double>>();

	/** m_ALL_frequencies  */
	protected Vector<Vector<Double>> m_ALL_frequencies = new Vector<Vector<Double>>();

	/** m_ALL_frequencyErrors  */
	protected Vector<Vector<Double>> m_ALL_frequencyErrors = new Vector<Vector<Double>>();

	/** m_ALL_phases  */
	protected Vector<Vector<Double>> m_ALL_phases = new Vector<Vector<Double>>();

	/** m_ALL_phaseErrors  */
	protected Vector<Vector<Double>> m_ALL_phaseErrors = new Vector<Vector<Double>>();

	/** m_metaboliteSignals - the collection of the basis signals used to fit the model as [metabolite][2][points] */
	protected double[][][] m_metaboliteSignals;

	/** m_modelType - the model type of each fitted metabolite */
	protected Vector<Integer> m_modelType;

	/** the number of iterations used in the model */
	protected int m_nbIterations;

	/** the number of echoes used in the model */
	protected int m_echoesInt;

	/** the correction phase used in the model */
	protected double m_zeroOrderPhase;

	/** an algorithm identifying string */
	protected String m_nameOfAlgorithm;

}
