package org.alsavo.dicom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DicomNetworkNodeDefaults extends Properties{

	//private
	private static DicomNetworkNodeDefaults theInstance = null;

	private DicomNetworkNodeDefaults()
	{
	    load();
	}

	public static DicomNetworkNodeDefaults getInstance()
	{
	    if (theInstance == null)
	    {
	        theInstance = new DicomNetworkNodeDefaults();
	    }

	    return theInstance;
	}



	public void load()
	{
	    String userPreferenceFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "DicomNetworkNodes.ini";

	    try
	    {
	    	//load the user preferences from file
	        InputStream is = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
	        try
	        {
	            load(is);
	        }
	        finally
	        {
	            is.close();
	        }
	    }
	    catch (IOException e)
	    {	    	
	    	//set file with generic settings
	        try
	        {
	        	//settings pertaining to the default settings of the GUI plugin
	        	setProperty(SELECTED_REMOTE_DICOM_HOST_NUMBER,"-1");
	        	setProperty(CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY,System.getProperty("user.dir"));
	        	setProperty(CURRENT_RENAME_INPUT_PATH, System.getProperty("user.dir"));
	        	setProperty(CURRENT_RENAME_TO_DICOM_DIRECTORY,System.getProperty("user.dir"));
	        	setProperty(LOCAL_HOST_NAME,"NOT DEFINED");
	        	setProperty(LOCAL_HOST_IP_ADDRESS,"NOT DEFINED");
	        	setProperty(LOCAL_HOST_DICOM_RECEIVE_AETITLE,"NOT DEFINED");
	        	setProperty(LOCAL_HOST_DICOM_TRANSMIT_AETITLE,"NOT DEFINED");
	        	setProperty(LOCAL_HOST_DICOM_RECEIVE_PORT,"-1");
	        	setProperty(LOCAL_HOST_DICOM_TRANSMIT_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_0_NAME,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_0_IP_ADDRESS,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_1_NAME,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_1_IP_ADDRESS,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_1_DICOM_RECEIVE_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_2_NAME,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_2_IP_ADDRESS,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_3_NAME,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_3_IP_ADDRESS,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE,"NOT DEFINED");
	        	setProperty(REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT,"-1");
	        	setProperty(REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT,"-1");
	
		        OutputStream os = new BufferedOutputStream(new FileOutputStream(userPreferenceFileName));
		        save(os , "// This is a generated file: do not edit!!");
		        os.close();            	
	        }
	        catch (IOException e1)
	        {}
	    }

	    
	    try{
	        InputStream is = new BufferedInputStream(new FileInputStream(userPreferenceFileName));
	        try
	        {
	            load(is);
	        }
	        finally
	        {
	            is.close();
	        }
	    }
	    catch (IOException e1){}
	}


	public void save(){

		try {

			String userPreferenceFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "DicomNetworkNodes.ini";

			OutputStream out = new BufferedOutputStream(
                    new FileOutputStream(userPreferenceFileName));
			save(out,"//This is a generated file : do not edit");
			out.close();

		} catch (IOException e) {}
	}


	// static variable names

	public static final String CURRENT_INTERMEDIATE_DICOM_CREATION_DIRECTORY = "CURRENT_INTERMEDIATE_DICOM_DIRECTORY";
	public static final String CURRENT_RENAME_TO_DICOM_DIRECTORY = "CURRENT_RENAME_TO_DICOM_DIRECTORY";
	public static final String CURRENT_RENAME_INPUT_PATH= "CURRENT_RENAME_INPUT_PATH";
	public static final String SELECTED_REMOTE_DICOM_HOST_NUMBER = "SELECTED_REMOTE_DICOM_HOST_NUMBER";
	public static final String LOCAL_HOST_NAME = "LOCAL_HOST_NAME";
	public static final String LOCAL_HOST_IP_ADDRESS = "LOCAL_HOST_IP_ADDRESS";
	public static final String LOCAL_HOST_DICOM_RECEIVE_AETITLE = "LOCAL_HOST_DICOM_RECEIVE_AETITLE";
	public static final String LOCAL_HOST_DICOM_TRANSMIT_AETITLE = "LOCAL_HOST_DICOM_TRANSMIT_AETITLE";
	public static final String LOCAL_HOST_DICOM_RECEIVE_PORT = "LOCAL_HOST_DICOM_RECEIVE_PORT";
	public static final String LOCAL_HOST_DICOM_TRANSMIT_PORT = "LOCAL_HOST_DICOM_TRANSMIT_PORT";
	public static final String REMOTE_DICOM_HOST_0_NAME = "REMOTE_DICOM_HOST_0_NAME";
	public static final String REMOTE_DICOM_HOST_0_IP_ADDRESS = "REMOTE_DICOM_HOST_0_IP_ADDRESS";
	public static final String REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE = "REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE";
	public static final String REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE = "REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE";
	public static final String REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT = "REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT";
	public static final String REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT = "REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT";
	public static final String REMOTE_DICOM_HOST_1_NAME = "REMOTE_DICOM_HOST_1_NAME";
	public static final String REMOTE_DICOM_HOST_1_IP_ADDRESS = "REMOTE_DICOM_HOST_1_IP_ADDRESS";
	public static final String REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE = "REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE";
	public static final String REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE = "REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE";
	public static final String REMOTE_DICOM_HOST_1_DICOM_RECEIVE_PORT = "REMOTE_DICOM_HOST_1_RECEIVE_DICOM_PORT";
	public static final String REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_PORT = "REMOTE_DICOM_HOST_1_TRANSMIT_DICOM_PORT";
	public static final String REMOTE_DICOM_HOST_2_NAME = "REMOTE_DICOM_HOST_2_NAME";
	public static final String REMOTE_DICOM_HOST_2_IP_ADDRESS = "REMOTE_DICOM_HOST_2_IP_ADDRESS";
	public static final String REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE = "REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE";
	public static final String REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE = "REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE";
	public static final String REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT = "REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT";
	public static final String REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT = "REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT";
	public static final String REMOTE_DICOM_HOST_3_NAME = "REMOTE_DICOM_HOST_3_NAME";
	public static final String REMOTE_DICOM_HOST_3_IP_ADDRESS = "REMOTE_DICOM_HOST_3_IP_ADDRESS";
	public static final String REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE = "REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE";
	public static final String REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE = "REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE";
	public static final String REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT = "REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT";
	public static final String REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT = "REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT";


	private static final long serialVersionUID = 3487495895819393L;
}
