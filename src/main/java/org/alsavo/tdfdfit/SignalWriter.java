package org.alsavo.tdfdfit;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.alsavo.lib.Dialogs;

/**
 * Writes signals as plain text, one value per line with CRLF endings, after a header giving the
 * value count. All work happens in the constructors. Nothing is written when no target file is
 * resolved.
 */
public class SignalWriter {

  private File m_file;
  private String m_path;
  private String m_fileName;
  private String m_dialogTitle;

  public SignalWriter() {
  }

    /**
     * Constructor that writes out the input signal to a file. The method will actually prompt the user
     * to specify a filename utilizing a regular file common dialog.
     */
  public SignalWriter(String dialogTitle, float[] signal, String path, String fileName) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    // The naming helper leaves m_file null when the dialog is cancelled or returns an error, and
    // that skips the write entirely.
    handleOutputFileNaming();
    if (m_file != null) {
      try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
        // File layout is a count line followed by the values; {1.5f, 2.0f} gives the lines "2",
        // "1.5", "2.0".
        writer.writeBytes(new Integer(signal.length).toString());
        writer.writeBytes("\r\n");
        for (int i = 0; i < signal.length; i++) {
            writer.writeBytes(new Float(signal[i]).toString());
            writer.writeBytes("\r\n");
        }
        writer.close();
      } catch (IOException ioe) {
            // Only IOException is caught here; the message is printed and the caller gets no
            // indication.
            System.out.println(ioe.getMessage());
      }
    }     
  }
  
  /**
 * Constructor that writes out the input signal and corresponding x-axis values to a file. The method will 
 * actually prompt the user to specify a filename utilizing a regular file common dialog.
 */
public SignalWriter(String dialogTitle, final float[] xaxis, float[] signal, String path, String fileName) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    handleOutputFileNaming();
    if (m_file != null) {
        try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
            // The header counts samples, not lines: all x values are written as one block, then
            // all signal values, so a file holds 1 + 2*n lines.
            writer.writeBytes(new Integer(signal.length).toString());
            writer.writeBytes("\r\n");
            // Loop bounds come from signal.length, so xaxis must hold at least that many entries;
            // a shorter one throws ArrayIndexOutOfBoundsException, which the IOException handler
            // does not catch.
            for (int i = 0; i < signal.length; i++) {
                writer.writeBytes(new Float(xaxis[i]).toString());
                writer.writeBytes("\r\n");
            }
            for (int i = 0; i < signal.length; i++) {
                writer.writeBytes(new Float(signal[i]).toString());
                writer.writeBytes("\r\n");
            }            
            writer.close();        
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }     
}  
  
    /**
     * Constructor that writes out the input signal and corresponding x-axis values to a file. The method will 
     * actually prompt the user to specify a filename utilizing a regular file common dialog.
     */
    public SignalWriter(JFrame parent, String dialogTitle, final float[] xaxis, float[] signal, String path, String fileName) {
        m_path = path;
        m_dialogTitle = dialogTitle;
        m_fileName = fileName;
        // m_parent only matters for the error box shown when both path and fileName are given; the
        // other constructors leave it null.
        m_parent = parent;
        handleOutputFileNaming();
        if (m_file != null) {
            try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
                writer.writeBytes(new Integer(signal.length).toString());
                writer.writeBytes("\r\n");
                for (int i = 0; i < signal.length; i++) {
                    writer.writeBytes(new Float(xaxis[i]).toString());
                    writer.writeBytes("\r\n");
                }
                for (int i = 0; i < signal.length; i++) {
                    writer.writeBytes(new Float(signal[i]).toString());
                    writer.writeBytes("\r\n");
                }            
                writer.close();        
            } catch (IOException ioe) {
                System.out.println(ioe.getMessage());
            }
        }     
    }
  
  
  /**
     * Constructor that writes out the input signal to a file. The method will actually prompt the user
     * to specify a filename utilizing a regular file common dialog.
     */
  public SignalWriter(String dialogTitle, double[] signal, String path, String fileName) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    handleOutputFileNaming();
    if (m_file != null) {
      try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
        writer.writeBytes(new Integer(signal.length).toString());
        writer.writeBytes("\r\n");
        for (int i = 0; i < signal.length; i++) {
            // Each double is narrowed to float precision before formatting, so the output matches
            // the float overload.
            writer.writeBytes(new Float(signal[i]).toString());
            writer.writeBytes("\r\n");
        }
        writer.close();
      } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
      }
    }     
  }
  
  /**
 * Constructor that writes out the input signal and corresponding x-axis values to a file. The method will 
 * actually prompt the user to specify a filename utilizing a regular file common dialog.
 */
public SignalWriter(String dialogTitle, final double[] xaxis, double[] signal, String path, String fileName) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    handleOutputFileNaming();
    if (m_file != null) {
        try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
            writer.writeBytes(new Integer(signal.length).toString());
            writer.writeBytes("\r\n");
            for (int i = 0; i < signal.length; i++) {
                // x values are narrowed to float precision as well.
                writer.writeBytes(new Float(xaxis[i]).toString());
                writer.writeBytes("\r\n");
            }
            for (int i = 0; i < signal.length; i++) {
                writer.writeBytes(new Float(signal[i]).toString());
                writer.writeBytes("\r\n");
            }            
            writer.close();        
        } catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }     
}  
  
  /**
     * Constructor that writes out the input signal to a file. The method will actually prompt the user
     * to specify a filename utilizing a regular file common dialog. Data is stored as a complex signal.
     */
  public SignalWriter(String dialogTitle, String path, String fileName, float[] abs, float[] disp) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    
    // Mismatched or empty channels print a notice and skip the naming step, so no dialog appears
    // and no file is created.
    if (abs.length != disp.length || abs.length == 0) {
        System.out.println("Cannot write complex signal to permanent storage:");
        System.out.println("Array size of absorption channel does not match ");
        System.out.println("array size of displersion channel or length = 0");
    }
    else {
      handleOutputFileNaming();
      if (m_file != null) {
        try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
                // Complex layout is a count line, then one line per point with absorption and
                // dispersion separated by a tab; abs {1,2} and disp {3,4} give "2", "1.0\t3.0",
                // "2.0\t4.0".
                writer.writeBytes(new Integer(abs.length).toString());
                writer.writeBytes("\r\n");
                for (int i = 0; i < abs.length; i++) {
                    writer.writeBytes(new Float(abs[i]).toString());
                    writer.writeBytes("\t"); 
                    writer.writeBytes(new Float(disp[i]).toString());
                    writer.writeBytes("\r\n");
                } 
                writer.close();
          } catch (IOException ioe) {
                System.out.println(ioe.getMessage());
          }
      }
    }
  }

  /**
     * Constructor that writes out the input signal to a file. The method will actually prompt the user
     * to specify a filename utilizing a regular file common dialog. Data is stored as a complex signal.
     */
  public SignalWriter(String dialogTitle, String path, String fileName, double[] abs, double[] disp) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    
    if (abs.length != disp.length || abs.length == 0) {
        System.out.println("Cannot write complex signal to permanent storage:");
        System.out.println("Array size of absorption channel does not match ");
        System.out.println("array size of displersion channel or length = 0");
    }
    else {
      handleOutputFileNaming();
      if (m_file != null) {
        try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
                writer.writeBytes(new Integer(abs.length).toString());
                writer.writeBytes("\r\n");
                for (int i = 0; i < abs.length; i++) {
                    writer.writeBytes(new Float(abs[i]).toString());
                    writer.writeBytes("\t");
                    writer.writeBytes(new Float(disp[i]).toString());
                    writer.writeBytes("\r\n"); 
                } 
                writer.close();
          } catch (IOException ioe) {
                System.out.println(ioe.getMessage());
          }
      }
    }
  }  
  
  /**
     * Constructor that writes out a 2D matrix to a file. The method will actually prompt the user
     * to specify a filename utilizing a regular file common dialog.
     */
  public SignalWriter(String dialogTitle, float[][] signal2D, int dim1, int dim2, String path, String fileName) {
    m_path = path;
    m_dialogTitle = dialogTitle;
    m_fileName = fileName;
    
    // Only an empty outer array is rejected; dim1 and dim2 are used as given, so signal2D needs at
    // least dim1 rows of at least dim2 values each.
    if (signal2D.length == 0) {
        System.out.println("Cannot write complex signal to permanent storage:");
        System.out.println("Array size of absorption channel does not match ");
        System.out.println("array size of displersion channel or length = 0");
    }
    else {
      handleOutputFileNaming();
      if (m_file != null) {
        try (RandomAccessFile writer = new RandomAccessFile(m_file,"rw")) {
                // Layout is dim1, dim2, then the values row by row, one per line; a 2x3 matrix
                // gives 8 lines.
                writer.writeBytes(new Integer(dim1).toString());
                writer.writeBytes("\r\n");
                writer.writeBytes(new Integer(dim2).toString());
                writer.writeBytes("\r\n");
                for (int i = 0; i < dim1; i++) {
                    for (int j = 0; j < dim2; j++) {
                        writer.writeBytes(new Float(signal2D[i][j]).toString());
                        writer.writeBytes("\r\n"); 
                    }
                }
                writer.close();
          } catch (IOException ioe) {
                System.out.println(ioe.getMessage());
          }
      }
    }
  }        
    
  // Helper method to optionally prompt the user to specify a filename
  private void handleOutputFileNaming() {
    // Resolves m_file from which of m_path and m_fileName are set. The four null/non-null cases
    // are disjoint, so at most one branch runs.
    JFileChooser fileChooser = new JFileChooser();
    File constructedFile;
        
    // Retrieve the current directory        
    String defaultPath = fileChooser.getCurrentDirectory().getPath();
            
    // Allow the user to select a file through a dialog box
    if (((m_path == null) && (m_fileName == null))){
        // This dialog has no parent and no title, and it opens in the chooser's default directory.
        int result = fileChooser.showSaveDialog(null);
        switch (result) {
          case JFileChooser.APPROVE_OPTION:
            m_file = fileChooser.getSelectedFile();
            break;
          case JFileChooser.CANCEL_OPTION:
            break;
        }
    }
    if (((m_path != null) && (m_fileName == null))) {
      fileChooser = new JFileChooser(new File(m_path));
      if (m_dialogTitle != null) {
        fileChooser.setDialogTitle(m_dialogTitle);
      }
      
      int result = fileChooser.showSaveDialog(null);
      switch (result) {
        case JFileChooser.APPROVE_OPTION:
          m_file = fileChooser.getSelectedFile();
          break;
        case JFileChooser.CANCEL_OPTION:
          break;
      }
    }        
    if (m_path == null && m_fileName != null) {
      // An empty file is created in the chooser's default directory so the chooser can preselect
      // it; a creation failure is ignored.
      constructedFile = new File(defaultPath+System.getProperty("file.separator"),m_fileName);
      try {
            constructedFile.createNewFile();
      }
      catch (IOException ioe) {
      }
      fileChooser = new JFileChooser(constructedFile);
      fileChooser.setSelectedFile(constructedFile);
      
      if (m_dialogTitle != null) {
        fileChooser.setDialogTitle(m_dialogTitle);
      }
          
      int result = fileChooser.showSaveDialog(null);
      switch (result) {
        case JFileChooser.APPROVE_OPTION:
          m_file = fileChooser.getSelectedFile();
          // Remove constructedFile if another file was chosen and it is still empty
          if (!constructedFile.getAbsoluteFile().equals(m_file.getAbsoluteFile()) && constructedFile.length() == 0)
              constructedFile.delete();
          break;
        case JFileChooser.CANCEL_OPTION:
          // On cancel the file is removed only if it is still empty, so a file that already held
          // data survives.
          if (constructedFile.length() == 0) {
              try {
                    constructedFile.delete();
              }
              catch (SecurityException se) {
                    System.out.println(se.getMessage());
              }
          }
          break;
      }
    }    
    if (m_path != null && m_fileName != null) {
      // No dialog in this case: any existing file is deleted and recreated.
      m_file = new File (m_path+System.getProperty("file.separator"),m_fileName);
      if (m_file.exists())
          m_file.delete();
      try {
        m_file.createNewFile();
      }
      catch (IOException ioe) {
        // m_file stays set even if creation fails, so the constructor still attempts the write.
        Dialogs.messageBox(m_parent, "Could not create: "+m_file.getName(), "File Creation Error",
                org.alsavo.lib.MessageBox.MB_OK);
      }
    }
    // The writers open the file with "rw", which would keep the tail of a longer old file.
    if (m_file != null) m_file.delete();
  }
  /**
   * This initializer runs before any constructor body, so the JFrame constructor's assignment is
   * kept.
   */
  private JFrame m_parent = null;
}
