package org.alsavo.dicom;

/**
 * Gives the DICOM network nodes defined in DicomNetworkNodeDefaults (DicomNetworkNodes.ini) as
 * DicomNetworkNode objects: the four remote nodes, the selected remote node's number and the local
 * host. Every call reads the current values of the DicomNetworkNodeDefaults singleton, so changes
 * made by the node definer frame are seen at once.
 */
public class DicomNetworkNodes
{
	private static DicomNetworkNodes theInstance = null;

	private DicomNetworkNodes() {}

	public static DicomNetworkNodes getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new DicomNetworkNodes();
		}
		return theInstance;
	}

	/**
	 * The number (0 to 3) of the remote node selected in the node definer; -1 when none is selected.
	 * A value that is not an integer throws NumberFormatException.
	 */
	public int getSelectedRemoteDicomNodeNumber()
	{
		return Integer.parseInt(DicomNetworkNodeDefaults.getInstance().getProperty(
				DicomNetworkNodeDefaults.SELECTED_REMOTE_DICOM_HOST_NUMBER).trim());
	}

	/**
	 * Remote node 0 to 3 as stored; null for any other number (such as -1, no selection).
	 * A stored port that is not an integer throws NumberFormatException.
	 */
	public DicomNetworkNode getRemoteDicomNetworkNode(int nodeNumber)
	{
		if (nodeNumber < 0 || nodeNumber >= REMOTE_NODE_KEYS.length)
		{
			return null;
		}
		return createNode(REMOTE_NODE_KEYS[nodeNumber]);
	}

	/**
	 * The local host as stored (its receive AE title and port are the local DICOM listener's, its
	 * transmit AE title and port are used when sending).
	 */
	public DicomNetworkNode getLocalHostDicomNetworkNode()
	{
		return createNode(LOCAL_HOST_KEYS);
	}

	/**
	 * keys: name, receive AE title, transmit AE title, IP address, receive port, transmit port.
	 */
	private DicomNetworkNode createNode(String[] keys)
	{
		DicomNetworkNodeDefaults def = DicomNetworkNodeDefaults.getInstance();
		return new DicomNetworkNode(def.getProperty(keys[0]), def.getProperty(keys[1]), def.getProperty(keys[2]),
				def.getProperty(keys[3]), Integer.parseInt(def.getProperty(keys[4]).trim()),
				Integer.parseInt(def.getProperty(keys[5]).trim()));
	}

	private static final String[] LOCAL_HOST_KEYS = {
		DicomNetworkNodeDefaults.LOCAL_HOST_NAME, DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_RECEIVE_AETITLE,
		DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_TRANSMIT_AETITLE, DicomNetworkNodeDefaults.LOCAL_HOST_IP_ADDRESS,
		DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_RECEIVE_PORT, DicomNetworkNodeDefaults.LOCAL_HOST_DICOM_TRANSMIT_PORT };

	private static final String[][] REMOTE_NODE_KEYS = {
		{ DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_NAME, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_IP_ADDRESS,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT },
		{ DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_NAME, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_IP_ADDRESS,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_DICOM_RECEIVE_PORT, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_PORT },
		{ DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_NAME, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_IP_ADDRESS,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT },
		{ DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_NAME, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_IP_ADDRESS,
		  DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT, DicomNetworkNodeDefaults.REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT } };
}
