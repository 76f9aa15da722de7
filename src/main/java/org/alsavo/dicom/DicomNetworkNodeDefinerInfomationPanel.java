/*
 * A read-only information window that shows fixed help text about defining DICOM network nodes.
 * initComponents creates a non-editable, word-wrapped text area inside a scroll pane and an OK
 * button below it. It lays them out with GroupLayout and packs the frame. The constructor then
 * centers the frame over the parent when one is given, packs again and shows it. The OK button,
 * the close operation and the window listener each end in dispose(), so nothing is kept after the
 * window closes. main opens the window with no parent on the event dispatch thread.
 */
package org.alsavo.dicom;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class DicomNetworkNodeDefinerInfomationPanel extends JFrame {

    /** Creates the information frame, centered on its parent when one is given */
    public DicomNetworkNodeDefinerInfomationPanel(JFrame parent) {
        // Must run first: it creates the components and packs the frame, so the width and height
        // used for centering below are already the real size.
        initComponents();

        // Disposes on closing, in addition to the DISPOSE_ON_CLOSE operation set in
        // initComponents.
        addWindowListener (new WindowAdapter () {
	        @Override
			public void windowClosing (WindowEvent WE) {

	            dispose ();
	        }
		});

        setTitle("About DICOM network node properties definition");
        // With a null parent, as main passes, no location is set and the frame keeps its default
        // position.
        if (parent != null) {
            parent.getLocation();
            // Centers the frame on the parent's midpoint. For example, a parent at x=50 with width
            // 1000 and a frame width of 700 gives 50 + 500 - 350 = 200.
            Point centerParent = new Point
            (
                    parent.getX() + (parent.getWidth()) / 2 - this.getWidth() / 2,
                    parent.getY() + (parent.getHeight()) / 2 - this.getHeight() / 2
            );
            setLocation(centerParent);
        }
        // Sizes the window to its preferred size again; the location set above is kept.
        pack();
        // The constructor shows the frame itself, so callers only need to construct it.
        this.setVisible(true);

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        m_InfoPanelScrollPane = new JScrollPane();
        m_informationTextArea = new JTextArea();
        m_OKButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Both scroll bars stay visible even when the text fits.
        m_InfoPanelScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        m_InfoPanelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        m_informationTextArea.setColumns(20);
        m_informationTextArea.setEditable(false);
        m_informationTextArea.setLineWrap(true);
        m_informationTextArea.setRows(5);
        // The explicit newlines form the paragraphs, and line wrapping breaks longer lines.
        m_informationTextArea.setText("\nDICOM-network node properties definition control (beta version)\n=======================================\n\nThis control was specially developed to make jMRUI more easily useable in \na pure clinical setting. In a clinical setting DICOM file transfer over the network \nis essential. \n\nThis control allows your to define the DICOM setting of your local host PC,\ni.e. the DICOM settings of the local host as well as the properties of up to\nfour other DICOM hosts. \n\nDefinition Other DICOM hosts\n------------------------ \nOf upto four DICOM hosts the user can define their properties. Of each host \nthe name, IP-address, port number, and AE-title must be defined. Ask your\nnetwork administrator for these details.\n\nDefinition Local host\n-------------------\nOf the local host the DICOM node name, the local IP address, the port number\nthe local host should expect incoming DICOM information (DCMRCV), the port\nnumber of the local host via which DICOM data is sent to other nodes (DCMSND), \nthe local host's AE-title for receiving, and the AE-title for DICOM sending.\n\nThe DCMRCV and DCMSND of DCM4CHE2 are used to perform the receiving and \nsending of the DICOM information. The current version can only display non-\ncompressed image data.\n\nThis software was tested with Siemens image and spectroscopy DICOM-data,\nand Siemens DICOM nodes. No warrenty is given for DICOM nodes of other \nmanufacturers.  >>  For scientific use only!  <<\n\nIn case of problems or questions with this plugin, please contact the jMRUI \nwebsite or mail to: support@mail.example\n ");
        // Wraps at word boundaries instead of in the middle of a word.
        m_informationTextArea.setWrapStyleWord(true);
        // No fixed preferred size is kept, so the size follows the 20 columns and 5 rows, the
        // width of the viewport and the length of the text.
        m_informationTextArea.setPreferredSize(null);
        m_InfoPanelScrollPane.setViewportView(m_informationTextArea);

        m_OKButton.setText("OK");
        m_OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_OKButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane starts at its default minimum, prefers 659 pixels and can grow without
        // limit. The button sits after a fixed 255-pixel gap at a fixed width of 88.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(m_InfoPanelScrollPane, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(255, 255, 255)
                                                .addComponent(m_OKButton, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        // Trailing alignment pins the column to the bottom. The scroll pane prefers 576 pixels and
        // takes any extra height, then a related gap and the button at its own height follow.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(m_InfoPanelScrollPane, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_OKButton)
                                .addContainerGap())
        );

        // Packing here gives the frame its size before the constructor computes the centered
        // location.
        pack();
    }

    /**
     * OK closes the window the same way as the close button, by disposing it.
     */
    private void m_OKButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the window on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DicomNetworkNodeDefinerInfomationPanel(null).setVisible(true);
            }
        });
    }

    private JScrollPane m_InfoPanelScrollPane;
    private JButton m_OKButton;
    private JTextArea m_informationTextArea;

}
