/*
 * Lets the user view and edit the DICOM network settings of the local host and of four remote
 * nodes, and choose which remote node is selected, all kept in the DicomNetworkNodeDefaults
 * singleton. On construction, initializeTableModel reads the defaults into five DicomNetworkNode
 * objects and shows the four remote ones in a read-only table. Selecting a row copies that node
 * into the edit fields, and the two update buttons copy edited fields back into the nodes. Each
 * selection change stores the selected row index and saves the defaults at once. Remote node
 * values reach the defaults only when OK is pressed, which saves, notifies the registered
 * listeners and closes the parent frame.
 */
package org.alsavo.dicom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alsavo.lib.Dialogs;

/**
 * Rows 0 to 3 of the table are written only from m_dicomNode0 to m_dicomNode3 in that order. Every
 * branch keyed on a row index repeats the same steps for one of these four fields, so adding a
 * node means extending every such chain. The panel is its own ListSelectionListener for the table.
 */
public class DicomNetworkNodeDefinerAndSelectionPanel extends javax.swing.JPanel implements ListSelectionListener, ActionListener
{

  /** Creates new form DicomNetworkNodeDefinerAndSelectionPanel */
  public DicomNetworkNodeDefinerAndSelectionPanel(DicomNetworkNodeDefinerAndSelectionFrame frame) {
    
    m_parentFrame = frame;
    
    // initComponents must run first, because initializeTableModel fills the text fields and the
    // table that it creates.
    initComponents();
    
    initializeTableModel();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel();
    m_selectedRemoteHostDicomIPaddressTextBox = new javax.swing.JTextField();
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    m_selectedRemoteHostDicomPortNumbertextBox = new javax.swing.JTextField();
    m_selectedRemoteHostDicomAETitleTextbox = new javax.swing.JTextField();
    jLabel3 = new javax.swing.JLabel();
    m_updateTableButton = new javax.swing.JButton();
    m_nodeNameLabel = new javax.swing.JLabel();
    m_selectedRemoteHostDicomNodeNameTextBox = new javax.swing.JTextField();
    jScrollPane1 = new javax.swing.JScrollPane();
    m_dicomNodeTable = new javax.swing.JTable();
    m_OKButton = new javax.swing.JButton();
    m_localHostPanel = new javax.swing.JPanel();
    m_localHostDICOMNameTextField = new javax.swing.JTextField();
    m_nodeNameLabel1 = new javax.swing.JLabel();
    m_localHostIPAddressTextField = new javax.swing.JTextField();
    jLabel4 = new javax.swing.JLabel();
    m_localHostPortNumberReceiveTextField = new javax.swing.JTextField();
    jLabel5 = new javax.swing.JLabel();
    jLabel6 = new javax.swing.JLabel();
    jLabel7 = new javax.swing.JLabel();
    jLabel8 = new javax.swing.JLabel();
    m_localHostPortNumberTransmitTextField = new javax.swing.JTextField();
    m_localHostTransmitAETitleTextField = new javax.swing.JTextField();
    m_localHostAETitleReceiveTextField = new javax.swing.JTextField();
    m_localhostUpdateData = new javax.swing.JButton();
    m_aboutButton = new javax.swing.JButton();

    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Dicom node properties"));

    jLabel1.setText("IP-address");

    jLabel2.setText("Dicom port number");

    jLabel3.setText("AE-title");

    m_updateTableButton.setText("Update node properties");
    // Each button's listener only forwards the event to the matching private handler below.
    m_updateTableButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        m_updateTableButtonActionPerformed(evt);
      }
    });

    m_nodeNameLabel.setText("Dicom node name");

    // The model starts with four empty rows, one per remote node, under the four column headers;
    // initializeTableModel fills the cells afterwards.
    m_dicomNodeTable.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "Node name", "IP-address", "Dicom port number", "AE-title"
      }
    ) {
      Class[] types = new Class [] {
        java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
      };
      // No cell can be edited in the table, so a node changes only through the edit fields and the
      // update button.
      boolean[] canEdit = new boolean [] {
        false, false, false, false
      };

      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });
    jScrollPane1.setViewportView(m_dicomNodeTable);

    // The remote node panel puts the table on top, then the name, IP, port and AE-title fields
    // with their labels, then the update button at the bottom right.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel3)
          .addComponent(jLabel1)
          .addComponent(m_nodeNameLabel)
          .addComponent(jLabel2))
        .addGap(66, 66, 66)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(m_selectedRemoteHostDicomAETitleTextbox, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
          .addComponent(m_selectedRemoteHostDicomNodeNameTextBox, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
          .addComponent(m_selectedRemoteHostDicomIPaddressTextBox, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
          .addComponent(m_selectedRemoteHostDicomPortNumbertextBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE))
        .addGap(215, 215, 215))
      .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1053, Short.MAX_VALUE)
      .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap(850, Short.MAX_VALUE)
        .addComponent(m_updateTableButton, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_selectedRemoteHostDicomNodeNameTextBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(m_nodeNameLabel))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_selectedRemoteHostDicomIPaddressTextBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel1))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_selectedRemoteHostDicomPortNumbertextBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel2))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel3)
          .addComponent(m_selectedRemoteHostDicomAETitleTextbox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addGap(12, 12, 12)
        .addComponent(m_updateTableButton)
        .addContainerGap())
    );
    m_OKButton.setText("OK");
    m_OKButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        m_OKButtonActionPerformed(evt);
      }
    });

    m_localHostPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("DICOM properties of local host"));
    m_nodeNameLabel1.setText("Dicom node name");

    jLabel4.setText("IP-address");

    jLabel5.setText("Dicom port number (receive)");

    jLabel6.setText("AE-title (send)");

    jLabel7.setText("AE-title (receive)");

    jLabel8.setText("Dicom port number (transmit)");

    m_localhostUpdateData.setText("Update localhost properties");
    m_localhostUpdateData.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        m_localhostUpdateDataActionPerformed(evt);
      }
    });

    // The local host panel lays out six labeled fields (name, IP, receive port, transmit port,
    // receive AE title, transmit AE title) with its update button beneath them.
    GroupLayout m_localHostPanelLayout = new GroupLayout(m_localHostPanel);
    m_localHostPanel.setLayout(m_localHostPanelLayout);
    m_localHostPanelLayout.setHorizontalGroup(
      m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(m_localHostPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(jLabel5)
            .addComponent(m_nodeNameLabel1)
            .addComponent(jLabel4)
            .addComponent(jLabel8, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addComponent(jLabel6)
          .addComponent(jLabel7))
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(m_localHostPanelLayout.createSequentialGroup()
            .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addGroup(GroupLayout.Alignment.LEADING, m_localHostPanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(m_localHostIPAddressTextField, GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE)
                  .addComponent(m_localHostDICOMNameTextField, GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE)
                  .addComponent(m_localHostPortNumberReceiveTextField, GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE)))
              .addGroup(GroupLayout.Alignment.LEADING, m_localHostPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_localHostPortNumberTransmitTextField, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE))
              .addGroup(GroupLayout.Alignment.LEADING, m_localHostPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(m_localHostTransmitAETitleTextField, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                  .addComponent(m_localHostAETitleReceiveTextField, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE))))
            .addGap(212, 212, 212))
          .addGroup(GroupLayout.Alignment.TRAILING, m_localHostPanelLayout.createSequentialGroup()
            .addGap(567, 567, 567)
            .addComponent(m_localhostUpdateData)
            .addContainerGap())))
    );
    m_localHostPanelLayout.setVerticalGroup(
      m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(m_localHostPanelLayout.createSequentialGroup()
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_nodeNameLabel1)
          .addComponent(m_localHostDICOMNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel4)
          .addComponent(m_localHostIPAddressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel5)
          .addComponent(m_localHostPortNumberReceiveTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel8)
          .addComponent(m_localHostPortNumberTransmitTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_localHostAETitleReceiveTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel7))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(m_localHostPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_localHostTransmitAETitleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel6))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(m_localhostUpdateData)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    m_aboutButton.setText("About");
    m_aboutButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        m_aboutButtonActionPerformed(evt);
      }
    });

    // The outer layout stacks the remote node panel, the local host panel, and a row holding the
    // OK and About buttons.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(m_localHostPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addGap(33, 33, 33)
        .addComponent(m_OKButton, GroupLayout.PREFERRED_SIZE, 462, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 66, Short.MAX_VALUE)
        .addComponent(m_aboutButton, GroupLayout.PREFERRED_SIZE, 483, GroupLayout.PREFERRED_SIZE)
        .addGap(21, 21, 21))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(m_localHostPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(m_aboutButton)
          .addComponent(m_OKButton))
        .addGap(20, 20, 20))
    );
  }//GEN-END:initComponents

  /**
   * Copies the four edit fields into the node at the selected row, then refreshes the table and
   * local host fields from the nodes. One AE-title field and one port field serve both directions,
   * so a remote node's receive and transmit values become equal, e.g. port text 104 sets both
   * ports to 104. With no row selected the index is -1, so no node changes, but the refresh still
   * runs.
   */
  private void m_updateTableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_updateTableButtonActionPerformed
    
    try {
      
      if (m_dicomNodeTable.getSelectedRow() == 0) {
        
        m_dicomNode0.setNodeName(m_selectedRemoteHostDicomNodeNameTextBox.getText());
        m_dicomNode0.setReceiveAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode0.setTransmitAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode0.setIPaddressNr(m_selectedRemoteHostDicomIPaddressTextBox.getText());
        // new Integer throws NumberFormatException on text such as "104a" or "". By then this
        // node's name, AE titles and IP have already been set while both ports keep their old
        // values, and the catch below skips the refresh, so the table keeps showing the old row
        // until a later refresh.
        m_dicomNode0.setDicomReceivePortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
        m_dicomNode0.setDicomTransmitPortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
        
      }
      
      if (m_dicomNodeTable.getSelectedRow() == 1) {
        
        m_dicomNode1.setNodeName(m_selectedRemoteHostDicomNodeNameTextBox.getText());
        m_dicomNode1.setReceiveAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode1.setTransmitAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode1.setIPaddressNr(m_selectedRemoteHostDicomIPaddressTextBox.getText());
        m_dicomNode1.setDicomReceivePortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
        m_dicomNode1.setDicomTransmitPortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
      }
      
      if (m_dicomNodeTable.getSelectedRow() == 2) {
        
        m_dicomNode2.setNodeName(m_selectedRemoteHostDicomNodeNameTextBox.getText());
        m_dicomNode2.setReceiveAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode2.setTransmitAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode2.setIPaddressNr(m_selectedRemoteHostDicomIPaddressTextBox.getText());
        m_dicomNode2.setDicomReceivePortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
        m_dicomNode2.setDicomTransmitPortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
      }
      
      if (m_dicomNodeTable.getSelectedRow() == 3) {
      
        m_dicomNode3.setNodeName(m_selectedRemoteHostDicomNodeNameTextBox.getText());
        m_dicomNode3.setReceiveAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode3.setTransmitAEtitle(m_selectedRemoteHostDicomAETitleTextbox.getText());
        m_dicomNode3.setIPaddressNr(m_selectedRemoteHostDicomIPaddressTextBox.getText());
        m_dicomNode3.setDicomReceivePortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
        m_dicomNode3.setDicomTransmitPortNumber(new Integer(m_selectedRemoteHostDicomPortNumbertextBox.getText()));
      }
      
      // The table holds copies of the node values, so it shows an update only after this refresh.
      // The refresh also rewrites the local host fields from m_localHost, which drops any local
      // host text that was not applied with its own button.
      setTableValuesAccordingtoSettings();
      
    } catch (NumberFormatException nfe) {
      
      System.out.println("Number format exception occurred");
      
      Dialogs.messageBox(m_parentFrame, "Port number must be an integer","Number format exception occurred");
      
    }
    
      
    
  }//GEN-LAST:event_m_updateTableButtonActionPerformed

  /**
   * Writes the selected row, the local host fields and all four table rows into the defaults,
   * saves them, notifies listeners and closes the frame. Local host values come straight from the
   * text fields, so text typed there is saved unparsed, even if its update button was never
   * pressed. Remote values come from the table, not from the nodes, and so reflect the nodes as of
   * the last refresh.
   */
  private void m_OKButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_OKButtonActionPerformed
    
    DicomNetworkNodeDefaults dicomNetworkDefs= DicomNetworkNodeDefaults.getInstance();
    
    // The row index is stored as text, e.g. row 2 becomes "2". With no selection it is "-1", which
    // initializeTableModel turns into row 3 on the next start.
    dicomNetworkDefs.setProperty("SELECTED_REMOTE_DICOM_HOST_NUMBER", ""+m_dicomNodeTable.getSelectedRow());
    
    dicomNetworkDefs.setProperty("LOCAL_HOST_NAME", m_localHostDICOMNameTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_IP_ADDRESS", m_localHostIPAddressTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_RECEIVE_PORT", m_localHostPortNumberReceiveTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_TRANSMIT_PORT", m_localHostPortNumberTransmitTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE", m_localHostAETitleReceiveTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_TRANSMIT_AETITLE", m_localHostTransmitAETitleTextField.getText());
    
    // For each remote host, both ports come from column 2 and both AE titles from column 3,
    // because the table shows one of each. A node loaded with receive port 104 and transmit port
    // 11112 is therefore saved with 104 for both. The casts require column 0, 1 and 3 to hold
    // Strings and column 2 to hold Integers, which is what the table refresh writes.
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_NAME", (String)m_dicomNodeTable.getModel().getValueAt(0,0));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_IP_ADDRESS", (String)m_dicomNodeTable.getModel().getValueAt(0,1));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(0,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(0,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(0,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(0,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_NAME", (String)m_dicomNodeTable.getModel().getValueAt(1,0));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_IP_ADDRESS", (String)m_dicomNodeTable.getModel().getValueAt(1,1));
    // Host 1's port keys put RECEIVE or TRANSMIT before DICOM, unlike hosts 0, 2 and 3.
    // initializeTableModel reads the same spelling, so renaming a key means changing it in both
    // places.
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_RECEIVE_DICOM_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(1,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_TRANSMIT_DICOM_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(1,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(1,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(1,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_NAME", (String)m_dicomNodeTable.getModel().getValueAt(2,0));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_IP_ADDRESS", (String)m_dicomNodeTable.getModel().getValueAt(2,1));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(2,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(2,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(2,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(2,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_NAME", (String)m_dicomNodeTable.getModel().getValueAt(3,0));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_IP_ADDRESS", (String)m_dicomNodeTable.getModel().getValueAt(3,1));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(3,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT", ""+((Integer)m_dicomNodeTable.getModel().getValueAt(3,2)).intValue());
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(3,3));
    dicomNetworkDefs.setProperty("REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE", (String)m_dicomNodeTable.getModel().getValueAt(3,3));
    
    // save runs before the listeners are told, so a listener that reads the defaults gets the
    // values written above.
    dicomNetworkDefs.save();
    
    notifyActionListeners(OK_BUTTON_PRESSED);
    
    // The frame is closed only after every listener has returned.
    m_parentFrame.quitAndDispose();
    
  }//GEN-LAST:event_m_OKButtonActionPerformed

  /**
   * Stores the local host text fields in the defaults without calling save, and in m_localHost,
   * from which a node's update refills them. They reach storage at the next save, which runs on OK
   * or on any table selection change. A port that is no integer is refused with a message, and the
   * fields get back the values they had.
   */
  private void m_localhostUpdateDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_localhostUpdateDataActionPerformed
    
    DicomNetworkNodeDefaults dicomNetworkDefs= DicomNetworkNodeDefaults.getInstance();
    
    try {
      // The constructor arguments are name, receive AE title, transmit AE title, IP, receive port
      // and transmit port. Both ports are parsed before the constructor runs, so if either fails,
      // m_localHost is not reassigned and no property is written.
      m_localHost = new DicomNetworkNode(m_localHostDICOMNameTextField.getText(), m_localHostAETitleReceiveTextField.getText(), m_localHostTransmitAETitleTextField.getText(),
          m_localHostIPAddressTextField.getText(), new Integer(m_localHostPortNumberReceiveTextField.getText()), new Integer(m_localHostPortNumberTransmitTextField.getText()));
    } catch (NumberFormatException nfe) {
      Dialogs.messageBox(m_parentFrame, "Port number must be an integer","Number format exception occurred");
      // This also rewrites all four table rows from the nodes and the local host fields from the
      // m_localHost that the failed step left unchanged.
      setTableValuesAccordingtoSettings();
      return;
    }
    
    // The stored port text is exactly the text that parsed above, e.g. "104". Text such as " 104"
    // with a space was already refused, because Integer parsing does not trim. On success the
    // fields keep the typed text and the table is not refreshed.
    dicomNetworkDefs.setProperty("LOCAL_HOST_NAME", m_localHostDICOMNameTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_IP_ADDRESS", m_localHostIPAddressTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_TRANSMIT_PORT", m_localHostPortNumberTransmitTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_RECEIVE_PORT", m_localHostPortNumberReceiveTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_TRANSMIT_AETITLE", m_localHostTransmitAETitleTextField.getText());
    dicomNetworkDefs.setProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE", m_localHostAETitleReceiveTextField.getText());
    
  }//GEN-LAST:event_m_localhostUpdateDataActionPerformed

  /**
   * The new panel object is not stored; this handler only constructs it with the parent frame.
   */
  private void m_aboutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_aboutButtonActionPerformed
    
     new DicomNetworkNodeDefinerInfomationPanel(m_parentFrame);
     
  }//GEN-LAST:event_m_aboutButtonActionPerformed
  
  /**
   * Copies the in-memory nodes into the table and the local host fields; the defaults store is not
   * read. Each row shows only its node's receive port and receive AE title, not the transmit
   * values. Unapplied text in the local host fields is overwritten.
   */
  private void setTableValuesAccordingtoSettings() {
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getNodeName(),0,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getIPaddressr(),0,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getDicomReceivePortNumber(),0,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getReceiveAEtitle(),0,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getNodeName(),1,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getIPaddressr(),1,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getDicomReceivePortNumber(),1,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getReceiveAEtitle(),1,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getNodeName(),2,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getIPaddressr(),2,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getDicomReceivePortNumber(),2,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getReceiveAEtitle(),2,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getNodeName(),3,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getIPaddressr(),3,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getDicomReceivePortNumber(),3,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getReceiveAEtitle(),3,3);
    
     
    m_localHostDICOMNameTextField.setText(m_localHost.getNodeName());
    m_localHostIPAddressTextField.setText(m_localHost.getIPaddressr());
    m_localHostPortNumberReceiveTextField.setText(""+m_localHost.getDicomReceivePortNumber());
    m_localHostPortNumberTransmitTextField.setText(""+m_localHost.getDicomTransmitPortNumber());
    m_localHostAETitleReceiveTextField.setText(m_localHost.getReceiveAEtitle());
    m_localHostTransmitAETitleTextField.setText(m_localHost.getTransmitAEtitle());
  }
  
  /**
   * Rebuilds all five nodes from the defaults, shows them and selects the stored row. Every port
   * value and the selected index must be integer text. Otherwise new Integer throws
   * NumberFormatException, and because nothing here catches it, the exception leaves the
   * constructor. Each call registers this panel with both selection models again.
   */
  public void initializeTableModel() {
    
    DicomNetworkNodeDefaults def = DicomNetworkNodeDefaults.getInstance();
    m_localHost = new DicomNetworkNode();
    m_dicomNode0 = new DicomNetworkNode();
    m_dicomNode1 = new DicomNetworkNode();
    m_dicomNode2 = new DicomNetworkNode();
    m_dicomNode3 = new DicomNetworkNode();
    
    // Read here but used only at the end, to pick the initial row.
    m_selectedRemoteDicomHost = (new Integer(def.getProperty("SELECTED_REMOTE_DICOM_HOST_NUMBER"))).intValue();
    
    m_localHostDICOMNameTextField.setText(def.getProperty("LOCAL_HOST_NAME"));
    m_localHostIPAddressTextField.setText(def.getProperty("LOCAL_HOST_IP_ADDRESS"));
    m_localHostPortNumberReceiveTextField.setText(def.getProperty("LOCAL_HOST_DICOM_RECEIVE_PORT"));
    m_localHostPortNumberTransmitTextField.setText(def.getProperty("LOCAL_HOST_DICOM_TRANSMIT_PORT"));
    m_localHostAETitleReceiveTextField.setText(def.getProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE"));
    m_localHostTransmitAETitleTextField.setText(def.getProperty("LOCAL_HOST_DICOM_TRANSMIT_AETITLE"));
    
    // m_localHost gets the same text as the fields above. Its ports are parsed, so a non-integer
    // port throws only after the fields are already filled.
    m_localHost.setNodeName(def.getProperty("LOCAL_HOST_NAME"));
    m_localHost.setIPaddressNr(def.getProperty("LOCAL_HOST_IP_ADDRESS"));
    m_localHost.setReceiveAEtitle(def.getProperty("LOCAL_HOST_DICOM_RECEIVE_AETITLE"));
    m_localHost.setTransmitAEtitle(def.getProperty("LOCAL_HOST_DICOM_TRANSMIT_AETITLE"));
    
    m_localHost.setDicomReceivePortNumber(new Integer(def.getProperty("LOCAL_HOST_DICOM_RECEIVE_PORT")));
    m_localHost.setDicomTransmitPortNumber(new Integer(def.getProperty("LOCAL_HOST_DICOM_TRANSMIT_PORT")));
    
    // Each remote node keeps its own receive and transmit port and AE title from the defaults,
    // although the table and edit fields show only the receive ones.
    m_dicomNode0.setNodeName(def.getProperty("REMOTE_DICOM_HOST_0_NAME"));
    m_dicomNode0.setIPaddressNr(def.getProperty("REMOTE_DICOM_HOST_0_IP_ADDRESS"));
    m_dicomNode0.setReceiveAEtitle(def.getProperty("REMOTE_DICOM_HOST_0_DICOM_RECEIVE_AETITLE"));
    m_dicomNode0.setTransmitAEtitle(def.getProperty("REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_AETITLE")); 
    
    m_dicomNode0.setDicomReceivePortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_0_DICOM_RECEIVE_PORT")));
    m_dicomNode0.setDicomTransmitPortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_0_DICOM_TRANSMIT_PORT")));
    
    m_dicomNode1.setNodeName(def.getProperty("REMOTE_DICOM_HOST_1_NAME"));
    m_dicomNode1.setIPaddressNr(def.getProperty("REMOTE_DICOM_HOST_1_IP_ADDRESS"));
    m_dicomNode1.setReceiveAEtitle(def.getProperty("REMOTE_DICOM_HOST_1_DICOM_RECEIVE_AETITLE"));
    m_dicomNode1.setTransmitAEtitle(def.getProperty("REMOTE_DICOM_HOST_1_DICOM_TRANSMIT_AETITLE")); 
    
    m_dicomNode1.setDicomReceivePortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_1_RECEIVE_DICOM_PORT")));
    m_dicomNode1.setDicomTransmitPortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_1_TRANSMIT_DICOM_PORT")));
    
    m_dicomNode2.setNodeName(def.getProperty("REMOTE_DICOM_HOST_2_NAME"));
    m_dicomNode2.setIPaddressNr(def.getProperty("REMOTE_DICOM_HOST_2_IP_ADDRESS"));
    m_dicomNode2.setReceiveAEtitle(def.getProperty("REMOTE_DICOM_HOST_2_DICOM_RECEIVE_AETITLE"));
    m_dicomNode2.setTransmitAEtitle(def.getProperty("REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_AETITLE")); 
    m_dicomNode2.setDicomReceivePortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_2_DICOM_RECEIVE_PORT")));
    
    m_dicomNode2.setDicomTransmitPortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_2_DICOM_TRANSMIT_PORT")));
    
    m_dicomNode3.setNodeName(def.getProperty("REMOTE_DICOM_HOST_3_NAME"));
    m_dicomNode3.setIPaddressNr(def.getProperty("REMOTE_DICOM_HOST_3_IP_ADDRESS"));
    m_dicomNode3.setReceiveAEtitle(def.getProperty("REMOTE_DICOM_HOST_3_DICOM_RECEIVE_AETITLE"));
    m_dicomNode3.setTransmitAEtitle(def.getProperty("REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_AETITLE")); 
    
    m_dicomNode3.setDicomReceivePortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_3_DICOM_RECEIVE_PORT")));
    m_dicomNode3.setDicomTransmitPortNumber(new Integer(def.getProperty("REMOTE_DICOM_HOST_3_DICOM_TRANSMIT_PORT")));
    
    
    // This is the same copy as the table part of setTableValuesAccordingtoSettings; the local host
    // fields are left as set above.
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getNodeName(),0,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getIPaddressr(),0,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getDicomReceivePortNumber(),0,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode0.getReceiveAEtitle(),0,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getNodeName(),1,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getIPaddressr(),1,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getDicomReceivePortNumber(),1,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode1.getReceiveAEtitle(),1,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getNodeName(),2,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getIPaddressr(),2,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getDicomReceivePortNumber(),2,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode2.getReceiveAEtitle(),2,3);
    
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getNodeName(),3,0);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getIPaddressr(),3,1);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getDicomReceivePortNumber(),3,2);
    m_dicomNodeTable.getModel().setValueAt(m_dicomNode3.getReceiveAEtitle(),3,3);
    
    // Row 0 is selected and shown before the listeners are added. This first selection therefore
    // does not reach valueChanged and does not save the defaults.
    m_dicomNodeTable.getSelectionModel().addSelectionInterval(0,0);
    m_selectedRemoteHostDicomNodeNameTextBox.setText(m_dicomNode0.getNodeName());
    m_selectedRemoteHostDicomAETitleTextbox.setText(m_dicomNode0.getReceiveAEtitle());
    m_selectedRemoteHostDicomIPaddressTextBox.setText(m_dicomNode0.getIPaddressr());
    m_selectedRemoteHostDicomPortNumbertextBox.setText(""+m_dicomNode0.getDicomReceivePortNumber());
    // Because the panel also listens to the column selection model, a click on another cell of the
    // same row runs valueChanged too, which refills the edit fields and saves.
    m_dicomNodeTable.getSelectionModel().addListSelectionListener(this);
    m_dicomNodeTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
    // A stored index of 0 to 3 selects that row, and any other value selects row 3; e.g. "-1"
    // gives row 3. setRowSelectionInterval replaces the row 0 selection. When the row differs,
    // valueChanged runs, shows that node and saves the index.
    if (m_selectedRemoteDicomHost > -1 && m_selectedRemoteDicomHost < 4) m_dicomNodeTable.setRowSelectionInterval(m_selectedRemoteDicomHost,m_selectedRemoteDicomHost); else  m_dicomNodeTable.setRowSelectionInterval(3,3);
    
  }
  
  
   /**
    * Fills the edit fields from the node at the selected row, then stores that row and saves the
    * defaults. getValueIsAdjusting is not checked, so every row or column selection event saves,
    * including those fired while a selection is still adjusting. With no row selected, the fields
    * keep their text and "-1" is stored. Unapplied text in the edit fields is overwritten, and
    * edits applied to the nodes are not written here.
    */
   public void valueChanged(ListSelectionEvent e) {
        
     if (m_dicomNodeTable.getSelectedRow() == 0) {  
   
       m_selectedRemoteHostDicomNodeNameTextBox.setText(m_dicomNode0.getNodeName());
       m_selectedRemoteHostDicomAETitleTextbox.setText(m_dicomNode0.getReceiveAEtitle());
       m_selectedRemoteHostDicomIPaddressTextBox.setText(m_dicomNode0.getIPaddressr());
       m_selectedRemoteHostDicomPortNumbertextBox.setText(""+m_dicomNode0.getDicomReceivePortNumber());
     }
     
     if (m_dicomNodeTable.getSelectedRow() ==  1) {  
   
       m_selectedRemoteHostDicomNodeNameTextBox.setText(m_dicomNode1.getNodeName());
       m_selectedRemoteHostDicomAETitleTextbox.setText(m_dicomNode1.getReceiveAEtitle());
       m_selectedRemoteHostDicomIPaddressTextBox.setText(m_dicomNode1.getIPaddressr());
       m_selectedRemoteHostDicomPortNumbertextBox.setText(""+m_dicomNode1.getDicomReceivePortNumber());
     }
     
     if (m_dicomNodeTable.getSelectedRow() == 2) {  
   
       m_selectedRemoteHostDicomNodeNameTextBox.setText(m_dicomNode2.getNodeName());
       m_selectedRemoteHostDicomAETitleTextbox.setText(m_dicomNode2.getReceiveAEtitle());
       m_selectedRemoteHostDicomIPaddressTextBox.setText(m_dicomNode2.getIPaddressr());
       m_selectedRemoteHostDicomPortNumbertextBox.setText(""+m_dicomNode2.getDicomReceivePortNumber());
     }
     
     if (m_dicomNodeTable.getSelectedRow() == 3) {  
   
       m_selectedRemoteHostDicomNodeNameTextBox.setText(m_dicomNode3.getNodeName());
       m_selectedRemoteHostDicomAETitleTextbox.setText(m_dicomNode3.getReceiveAEtitle());
       m_selectedRemoteHostDicomIPaddressTextBox.setText(m_dicomNode3.getIPaddressr());
       m_selectedRemoteHostDicomPortNumbertextBox.setText(""+m_dicomNode3.getDicomReceivePortNumber());
     }
     
     
     
     DicomNetworkNodeDefaults dicomNetworkDefs= DicomNetworkNodeDefaults.getInstance();
    
      // The save also writes any local host properties set earlier by the local host update
      // button.
      dicomNetworkDefs.setProperty("SELECTED_REMOTE_DICOM_HOST_NUMBER", ""+m_dicomNodeTable.getSelectedRow());
      dicomNetworkDefs.save();
    
      
  }
   
   /**
    * Sends one ActionEvent to each registered listener, in order of registration. Its id is
    * eventType and its command is "OK" for every type. The LinkedList iterator throws
    * ConcurrentModificationException if a listener adds a listener during the loop.
    */
   protected void notifyActionListeners(int eventType) {
     
         
     
   java.util.Iterator it = m_actionListeners.iterator();
        
    while (it.hasNext())
      ((ActionListener)it.next()).actionPerformed(new ActionEvent(this,eventType,"OK"));
        
   }
    
  /**
   * Duplicates are kept, so a listener added twice is called twice when OK is pressed.
   */
  public void addActionListener(ActionListener e) {
   
    m_actionListeners.add(e);
  }
  
  
 
  
  public void actionPerformed(ActionEvent ae) {}
  
  /**
   * Stays -1 until initializeTableModel reads the stored index into it.
   */
  private int m_selectedRemoteDicomHost = -1;
  /**
   * Used as the owner of the message dialogs, passed to the about panel, and closed after OK.
   */
  private DicomNetworkNodeDefinerAndSelectionFrame m_parentFrame;
  /**
   * These listeners receive the events sent by notifyActionListeners when OK is pressed.
   */
  private LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();
  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JButton m_OKButton;
  private javax.swing.JButton m_aboutButton;
  private javax.swing.JTable m_dicomNodeTable;
  private javax.swing.JTextField m_localHostAETitleReceiveTextField;
  private javax.swing.JTextField m_localHostDICOMNameTextField;
  private javax.swing.JTextField m_localHostIPAddressTextField;
  private javax.swing.JPanel m_localHostPanel;
  private javax.swing.JTextField m_localHostPortNumberReceiveTextField;
  private javax.swing.JTextField m_localHostPortNumberTransmitTextField;
  private javax.swing.JTextField m_localHostTransmitAETitleTextField;
  private javax.swing.JButton m_localhostUpdateData;
  private javax.swing.JLabel m_nodeNameLabel;
  private javax.swing.JLabel m_nodeNameLabel1;
  private javax.swing.JTextField m_selectedRemoteHostDicomAETitleTextbox;
  private javax.swing.JTextField m_selectedRemoteHostDicomIPaddressTextBox;
  private javax.swing.JTextField m_selectedRemoteHostDicomNodeNameTextBox;
  private javax.swing.JTextField m_selectedRemoteHostDicomPortNumbertextBox;
  private javax.swing.JButton m_updateTableButton;
  // End of variables declaration//GEN-END:variables
 
  private DicomNetworkNode m_localHost;
  /**
   * m_dicomNode0 to m_dicomNode3 back table rows 0 to 3, and m_localHost backs the local host
   * fields. initializeTableModel creates all five anew.
   */
  private DicomNetworkNode m_dicomNode0;
  private DicomNetworkNode m_dicomNode1;
  private DicomNetworkNode m_dicomNode2;
  private DicomNetworkNode m_dicomNode3;
  
  
  /**
   * Passed as the ActionEvent id when OK is pressed.
   */
  public static final int OK_BUTTON_PRESSED = 0;
  
}
