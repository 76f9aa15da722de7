/*
 * Holds one DICOM node: a name, an IP address, and a receive and a transmit AE title and port. It
 * has no logic beyond getters and setters, and no value is checked. The four-argument constructor
 * fills the transmit side with the placeholders "NOT DEFINED" and -1, which
 * DicomNetworkNodeDefaults also writes for undefined nodes.
 */
package org.alsavo.dicom;

public class DicomNetworkNode {

	/**
	 * Leaves every String null and both ports 0.
	 */
	public DicomNetworkNode(){}

	public DicomNetworkNode(String nodeName, String receiveAEtitle, String ipaddress, int receivePortNumber){
		m_nodeName = nodeName;
		m_receiveAEtitle = receiveAEtitle;
		// Placeholder text used when no transmit AE title is given.
		m_transmitAEtitle = "NOT DEFINED";
		m_ipaddress = ipaddress;
		m_dicomReceivePortNumber = receivePortNumber;
		// -1 marks a transmit port that is not set.
		m_dicomTransmitPortNumber = -1;
	}

	public DicomNetworkNode(String nodeName, String receiveAEtitle, String transmitAEtitle,
							String ipaddress, int receivePortNumber, int transmitPortNumber){
		m_nodeName = nodeName;
		m_receiveAEtitle = receiveAEtitle;
		m_transmitAEtitle = transmitAEtitle;
		m_ipaddress = ipaddress;
		m_dicomReceivePortNumber = receivePortNumber;
		m_dicomTransmitPortNumber = transmitPortNumber;
	}

	
	public void setNodeName(String nodeName){
		m_nodeName = nodeName;
	}


	public void setDicomReceivePortNumber(int portNumber){
		m_dicomReceivePortNumber = portNumber;
	}

	
	public void setDicomTransmitPortNumber(int portNumber){
		m_dicomTransmitPortNumber = portNumber;
	}

	
	public void setIPaddressNr(String ipaddress){
		m_ipaddress = ipaddress;
	}


	public void setReceiveAEtitle(String aetitle){
		m_receiveAEtitle = aetitle;
	}


	public void setTransmitAEtitle(String aetitle){
		m_transmitAEtitle = aetitle;
	}


	public int getDicomReceivePortNumber(){
		return m_dicomReceivePortNumber;
	}

	public int getDicomTransmitPortNumber(){
		return m_dicomTransmitPortNumber;
	}


	public String getNodeName(){
		return m_nodeName;
	}


	/**
	 * Returns the address stored by the constructors or by setIPaddressNr.
	 */
	public String getIPaddressr(){
		return m_ipaddress;
	}


	public String getReceiveAEtitle(){
		return m_receiveAEtitle;
	}

	public String getTransmitAEtitle(){
		return m_transmitAEtitle;
	}


// private variables
	private String m_nodeName;
	private String m_receiveAEtitle;
	private String m_transmitAEtitle;
	private String m_ipaddress;
	/**
	 * No range is enforced, so 0, -1 or values above 65535 are kept as given.
	 */
	private int m_dicomReceivePortNumber;
	private int m_dicomTransmitPortNumber;
}
