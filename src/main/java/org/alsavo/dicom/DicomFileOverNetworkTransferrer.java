package org.alsavo.dicom;

import java.io.IOException;
import java.io.InputStream;

//
// This class executes a dicom file transfer over the network.
//
public class DicomFileOverNetworkTransferrer
{
    /**
     * Constructor with a reference to the target dicom file to be sent.
     * 
     * @param selectedRemoteDicomNodeNumber the number of the selected remote dicom node
     * @param localDicomFileReference the path of the local dicom file to send
     */
    public DicomFileOverNetworkTransferrer( int selectedRemoteDicomNodeNumber, String localDicomFileReference)
    {
        m_selectedDicomNodeNumber = selectedRemoteDicomNodeNumber;
        m_localDicomFileReference = localDicomFileReference;
    }
    
    /**
     * Doubles every backslash, e.g. "C:\lib" becomes "C:\\lib".
     */
    private String generateProperWindowsCommand(String cmd)
    {
        String out = "";
        for (int i = 0; i <  cmd.length(); i++)
        {
            if( cmd.substring(i,i+1).compareTo("\\")==0 )
            {
                out = out + "\\\\";
            }else
            {
                out = out + cmd.substring(i,i+1);
            }
        }
        return out;
    }
    /**
     * Executes a dicom file send using the dcmsnd file. The file in question was 
     * set when the same object as initialized earlier.
     * 
     */
    public int performDicomSendOfLocalDicomFileToSelectedRemoteNode()
    {
        // The remote node is the one whose number was given to the constructor.
        DicomNetworkNode remotedcmNode = DicomNetworkNodes.getInstance().getRemoteDicomNetworkNode(
                m_selectedDicomNodeNumber);
        DicomNetworkNode localDcmNode = DicomNetworkNodes.getInstance().getLocalHostDicomNetworkNode();
        int returnValue = 0;
        String[] cmd={};
        String workingDir = System.getProperty("user.dir");

        // Only an exact "linux" OS name matches here, while Windows is matched by substring; any
        // other OS leaves cmd empty.
        if( (System.getProperty("os.name").toLowerCase()).compareTo("linux")==0 )
        {
            // The command has the form dcmsnd -L localAE:port remoteAE@ip:port file.
            cmd = new String[] {workingDir + "/lib/dcmsnd",
                "-L", localDcmNode.getTransmitAEtitle() + ":" + localDcmNode.getDicomTransmitPortNumber(),
                remotedcmNode.getReceiveAEtitle() + "@" + remotedcmNode.getIPaddressr() + ":" +
               (remotedcmNode.getDicomReceivePortNumber()), m_localDicomFileReference};
        }    
        if((System.getProperty("os.name").toLowerCase()).contains("windows")==true)
        {
            cmd = new String[] {workingDir + "\\lib\\dcmsnd.bat",
            "-L", localDcmNode.getTransmitAEtitle() + ":" + localDcmNode.getDicomTransmitPortNumber(),
            remotedcmNode.getReceiveAEtitle() + "@" + remotedcmNode.getIPaddressr() + ":" +
            remotedcmNode.getDicomReceivePortNumber(), m_localDicomFileReference};
        }
        
        System.out.println("Trying following command : " + String.join(" ", cmd));
        // Execute a command
        int c;
        try
        {
        // One argument each, so that a path containing spaces stays whole.
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        p.getOutputStream().close();

        // Catch the console output from the process.
        InputStream in = p.getInputStream();
        // Standard output is drained before waitFor so the process cannot stall on a full pipe;
        // standard error goes straight to this program's error output.
        try
        {
        while ((c = in.read()) != -1) {
            System.out.print((char)c);
        }

        // Wait for the process to end and check its return code
        returnValue = p.waitFor();
        } finally
        {
        in.close();
        p.getErrorStream().close();
        }
        
        // The exit code of dcmsnd is passed through unchanged.
        return returnValue;
        } catch( IOException ioX )
        {
            System.out.println("IOException occurred");
            // -1 means the process could not be started, read or waited for.
            return -1;
        } catch( InterruptedException intX )
        {
            System.out.println("InterruptedException occurred");
            return -1;
        } 
    }
    
    
    private int m_selectedDicomNodeNumber = -1;
    private String m_localDicomFileReference = null;
    
}
