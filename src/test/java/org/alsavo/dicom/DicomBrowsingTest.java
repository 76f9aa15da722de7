/*
 * Drives the main window's DICOM browser the way a user would and checks what it shows, on folders
 * written by TestDicomFolder. The window and its browser panel are static, built once on the event
 * thread in openMainWindow and shared by every test, and each test unmounts before it ends so the
 * next one starts from an empty tree. Mounting finishes asynchronously: mount waits on a latch
 * counted down by the browser's mount action event, then runs an empty invokeAndWait so queued
 * event-thread work is done before the tree is read. Tests then click tree nodes with synthetic
 * mouse events and read the file table through table(); further helpers find components by type,
 * menu items by text, dialogs by polling, and private fields by reflection.
 */
package org.alsavo.dicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.LongStringAttribute;
import com.pixelmed.dicom.PersonNameAttribute;
import com.pixelmed.dicom.SpecificCharacterSet;
import com.pixelmed.dicom.TagFromName;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.alsavo.main.AlsaVoClinicalQMRSMainWindow;
import org.alsavo.patientbrowser.Series;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mounting a folder and browsing its patients, studies, series and files, and a file's header in
 * the header viewer, through the DICOM browser of the main window, on folders written by
 * TestDicomFolder.
 */
public class DicomBrowsingTest
{
    /**
     * Temporary folder used as user.home; every test writes its DICOM folders below it.
     */
    static File home;
    static AlsaVoClinicalQMRSMainWindow main;
    static DicomDataLoaderPanel browser;

    @BeforeClass
    public static void openMainWindow() throws Exception
    {
        // The property is set before the window is built, so any lookup of user.home the window
        // makes while it is built sees the temporary folder.
        home = Files.createTempDirectory("alsavodicom").toFile();
        System.setProperty("user.home", home.getPath());
        // Swing components are built on the event dispatch thread; invokeAndWait returns only once
        // main is assigned.
        SwingUtilities.invokeAndWait(() -> main = new AlsaVoClinicalQMRSMainWindow());
        // The first DicomDataLoaderPanel found depth first under the content pane; null there
        // fails the assertion below.
        browser = find(main.getContentPane(), DicomDataLoaderPanel.class);
        assertNotNull(browser);
    }

    @AfterClass
    public static void closeMainWindow() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> main.dispose());
    }

    @Test
    public void mountShowsPatientsStudiesSeriesAndFilesAndUnmountEmptiesTheTree() throws Exception
    {
        File dir = TestDicomFolder.writeTwoPatients(new File(home, "twoPatients"));
        mount(browser, dir);

        JTree tree = browser.m_dicomDirectoryTree;
        TreeNode root = browser.m_treeRoot;
        // the decoder keeps DICOM's padding of odd-length values ("ROE^RICHARD ")
        assertEquals("DOE^JANE-19700101|ROE^RICHARD -19800202", children(root));
        TreeNode jane = root.getChildAt(0);
        assertEquals("20240115-Brain MRS", children(jane));
        // Series labels are the series number, zero-padded to seven digits, then "-" and the
        // description.
        assertEquals("0000002-t2_tse_tra|0000003-svs_se_30", children(jane.getChildAt(0)));
        assertEquals("20240220-Knee", children(root.getChildAt(1)));
        assertEquals("0000005-t1_se_sag", children(root.getChildAt(1).getChildAt(0)));

        // the T2 series: its files sorted by slice position, with instance number, FOV, TE and TR
        click(tree, jane.getChildAt(0).getChildAt(0));
        // Columns are path, type, instance number, slice position, FOV, TE and TR; rows come by
        // position (-5, 0, 5), which is neither file name order (a, b, c) nor a plain reversal of
        // it.
        assertEquals(dir + "/t2_b.dcm|Image|1|-5.0|16.0 x 16.0|100.0|4000.0\n"
                     + dir + "/t2_c.dcm|Image|2|0.0|16.0 x 16.0|100.0|4000.0\n"
                     + dir + "/t2_a.dcm|Image|3|5.0|16.0 x 16.0|100.0|4000.0\n", table());

        // the spectrum: voxel size, TE and TR from its Siemens header (microseconds to ms)
        click(tree, jane.getChildAt(0).getChildAt(1));
        assertEquals(dir + "/SVS0001|Spectrum|1|1.0|[ 20, 18, 16 ]|30.0|2000.0\n", table());

        // the series in the subfolder
        click(tree, root.getChildAt(1).getChildAt(0).getChildAt(0));
        assertEquals(dir + "/knee/IM0001|Image|1|10.0|16.0 x 16.0|12.0|500.0\n"
                     + dir + "/knee/IM0002|Image|2|14.0|16.0 x 16.0|12.0|500.0\n", table());

        // The latch is registered before unmounting, so an event fired quickly is not missed.
        CountDownLatch unmounted = listen(browser, DicomDataLoaderPanel.UNMOUNT_DIRECTORY_EVENT);
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
        assertTrue(unmounted.await(10, TimeUnit.SECONDS));
        assertEquals(0, root.getChildCount());
        // After unmounting the model still reports one row, of seven empty cells, which gives six
        // separators.
        assertEquals("||||||\n", table());

        // the mount chooser opened once more and cancelled leaves nothing mounted
        SwingUtilities.invokeLater(() -> browser.mountDirectory());
        JFileChooser chooser = inShowingDialog(JFileChooser.class);
        // A null chooser here, when none showed within 30 s, ends in a NullPointerException rather
        // than an assertion.
        SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
        // An empty task waits until the events queued by the cancel have run before isMounted is
        // checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(browser.isMounted());
    }

    @Test
    public void headerViewerShowsTheTagsOfTheSelectedFile() throws Exception
    {
        File dir = TestDicomFolder.writeTwoPatients(new File(home, "header"));
        mount(browser, dir);
        click(browser.m_dicomDirectoryTree, browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0));
        // the table selects all files of the series; the viewer shows the first by name
        SwingUtilities.invokeAndWait(() -> menuItem(main, "Show DICOM header of selected file").doClick());

        DicomHeaderViewer viewer = null;
        // Every frame is scanned; if several viewers are showing, the last one in Frame.getFrames
        // order is taken.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof DicomHeaderViewer && frame.isShowing()) {
                viewer = (DicomHeaderViewer) frame;
            }
        }
        assertNotNull(viewer);
        String html = viewer.m_infoLabel.getText();
        assertTrue(html, html.contains(dir + File.separator + "t2_a.dcm"));
        assertTrue(html, html.contains("<td>(0010,0010)</td><td>Patient's Name</td><td>DOE^JANE</td>"));
        assertTrue(html, html.contains("<td>(0018,0081)</td><td>Echo Time</td><td>100</td>"));
        assertTrue(html, html.contains("<td>(0020,0013)</td><td>Instance Number</td><td>3</td>"));
        // A two-valued attribute is shown with DICOM's backslash separator; the Java string "2\\2"
        // is 2\2.
        assertTrue(html, html.contains("<td>(0028,0030)</td><td>Pixel Spacing</td><td>2\\2</td>"));
        // Tags are listed by tag number, so the study date of group 0008 comes before the patient
        // name of group 0010.
        assertTrue(html, html.indexOf("(0008,0020)") < html.indexOf("(0010,0010)"));
        viewer.m_okButton.doClick();
        assertTrue(!viewer.isDisplayable());
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    @Test
    public void clickingThePatientAfterASeriesKeepsTheSeriesFiles() throws Exception
    {
        File dir = TestDicomFolder.writeTwoPatients(new File(home, "patientClick"));
        mount(browser, dir);
        TreeNode jane = browser.m_treeRoot.getChildAt(0);
        click(browser.m_dicomDirectoryTree, jane.getChildAt(0).getChildAt(0));
        assertEquals(3, browser.getDicomFileSelectionTable().getRowCount());

        // a patient or study click empties the table, but not the series it showed
        click(browser.m_dicomDirectoryTree, jane);
        assertEquals(0, browser.getDicomFileSelectionTable().getRowCount());
        // The patient is looked up by name and birth date joined with no separator.
        for (Series series : browser.getPatientList().getPatient("DOE^JANE19700101").getStudies().iterator().next().getSeries()) {
            // Each series keeps its own files after the patient click: the t2 series three, every
            // other series one.
            assertEquals(series.getDescription(), series.getDescription().startsWith("t2") ? 3 : 1, series.getFiles().size());
        }
        click(browser.m_dicomDirectoryTree, jane.getChildAt(0).getChildAt(0));
        assertEquals(3, browser.getDicomFileSelectionTable().getRowCount());
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    @Test
    public void aSeriesDescriptionWithRegexCharactersIsListed() throws Exception
    {
        File dir = new File(home, "regex");
        dir.mkdirs();
        // The description holds the characters * and ( that a regular expression would treat as
        // operators.
        TestDicomFolder.writeImage(new File(dir, "fs.dcm"), "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS",
                                   "1", 7, "*t2 (fs", "7", 1, "0", "90", "3000");
        // the tree shows the series description, not the protocol name
        AttributeList list = new AttributeList();
        list.read(new File(dir, "fs.dcm").getPath());
        // A protocol name different from the description, so the check below tells which one the
        // tree shows.
        TestDicomFolder.put(list, TagFromName.ProtocolName, "t2_fs");
        // and a name in the ISO 8859-1 character set the file declares
        TestDicomFolder.put(list, TagFromName.SpecificCharacterSet, "ISO_IR 100");
        // The value is encoded with the character set declared in the file, so the umlauts decode
        // back as written.
        PersonNameAttribute name = new PersonNameAttribute(TagFromName.PatientName, new SpecificCharacterSet(new String[] {"ISO_IR 100"}));
        name.addValue("M\u00dcLLER^J\u00d6RG");
        list.put(name);
        TestDicomFolder.write(list, new File(dir, "fs.dcm"));
        mount(browser, dir);
        // The name has eleven characters, an odd length, so it is padded with one space before the
        // "-" of the birth date.
        assertEquals("M\u00dcLLER^J\u00d6RG -19700101", children(browser.m_treeRoot));
        assertEquals("0000007-*t2 (fs", children(browser.m_treeRoot.getChildAt(0).getChildAt(0)));
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    @Test
    public void theFovTakesTheFirstPixelSpacingValueAsTheRowSpacing() throws Exception
    {
        File file = new File(home, "spacing/ns.dcm");
        file.getParentFile().mkdirs();
        TestDicomFolder.writeImage(file, "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS", "1", 8, "t1_ns", "8", 1, "0", "10", "500");
        AttributeList list = new AttributeList();
        list.read(file.getPath());
        // 8 rows 1.5 mm apart, 8 columns 1.2 mm apart
        TestDicomFolder.put(list, TagFromName.PixelSpacing, "1.5\\1.2");
        TestDicomFolder.write(list, file);
        mount(browser, file.getParentFile());
        click(browser.m_dicomDirectoryTree, browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0));
        assertEquals(file + "|Image|1|0.0|9.6 x 12.0|10.0|500.0\n", table());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                browser.unmountDirectory();
            }
        });
    }

    @Test
    public void aCtImageWithSiemensPrivateGroup0021IsListed() throws Exception
    {
        File file = new File(home, "ct/ct.dcm");
        file.getParentFile().mkdirs();
        TestDicomFolder.writeImage(file, "DOE^JANE", "PAT1", "19700101", "20240115", "Brain MRS", "1", 9, "ct_head", "9", 1, "0", "10", "500");
        AttributeList list = new AttributeList();
        list.read(file.getPath());
        TestDicomFolder.put(list, TagFromName.Modality, "CT");
        // Without an echo time the table must show N.A. for TE.
        list.remove(TagFromName.EchoTime);
        // (0021,1001) is read as a number for XA and as text for MR; for CT its value must be skipped too
        for (int element : new int[] {0x0010, 0x1001}) {
            LongStringAttribute privateTag = new LongStringAttribute(new AttributeTag(0x0021, element));
            privateTag.addValue(element == 0x0010 ? "SIEMENS MED" : "CT_MODE");
            list.put(privateTag);
        }
        TestDicomFolder.write(list, file);
        mount(browser, file.getParentFile());
        assertEquals("0000009-ct_head", children(browser.m_treeRoot.getChildAt(0).getChildAt(0)));
        click(browser.m_dicomDirectoryTree, browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0));
        // a CT image has no echo time: N.A., not the 0 of an absent enhanced-MR tag
        assertEquals(file + "|Image|1|0.0|16.0 x 16.0|N.A.|500.0\n", table());
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    @Test
    public void anEnhancedPhilipsSpectrumShowsTeTrAndVoxelSizeFromItsSequences() throws Exception
    {
        File dir = new File(home, "philips");
        dir.mkdirs();
        // TE 35 ms, TR 2000 ms and voxel sizes 20, 18 and 16 mm, stored as numbers, so the table
        // shows them with a decimal point.
        TestDicomFolder.writeEnhancedSpectrum(new File(dir, "press.dcm"), "35", "2000", new String[] {"20", "18", "16"});
        mount(browser, dir);
        click(browser.m_dicomDirectoryTree, browser.m_treeRoot.getChildAt(0).getChildAt(0).getChildAt(0));
        assertEquals(dir + "/press.dcm|Spectrum|1|1.0|[ 20.0, 18.0, 16.0 ]|35.0|2000.0\n", table());
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    @Test
    public void aFolderWithoutDicomFilesMountsEmpty() throws Exception
    {
        File dir = new File(home, "noDicom");
        dir.mkdirs();
        // Neither file is DICOM, even the one named .dcm; the mount still completes and leaves the
        // tree and the header information empty.
        TestDicomFolder.writeText(new File(dir, "notes.txt"), 600);
        TestDicomFolder.writeText(new File(dir, "broken.dcm"), 600);
        mount(browser, dir);
        assertEquals(0, browser.m_treeRoot.getChildCount());
        assertTrue(browser.getDicomDir().getDicomHeaderInformation().isEmpty());
        SwingUtilities.invokeAndWait(() -> browser.unmountDirectory());
    }

    // ---------------------------------------------------------------------------------------

    public static void mount(DicomDataLoaderPanel browser, File dir) throws Exception
    {
        // The latch is created before the mount call so a fast mount's event is still counted.
        CountDownLatch mounted = listen(browser, DicomDataLoaderPanel.MOUNT_DIRECTORY_EVENT);
        SwingUtilities.invokeAndWait(() -> browser.mountDirectory(dir.getPath()));
        // The message names the failure when no mount event arrives within 30 s.
        assertTrue("mount did not finish", mounted.await(30, TimeUnit.SECONDS));
        // An empty task flushes the event queue, so tree updates posted during the mount are
        // applied before the test reads them.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Counts down once the browser fires the event id.
     */
    static CountDownLatch listen(DicomDataLoaderPanel browser, int id)
    {
        CountDownLatch latch = new CountDownLatch(1);
        ActionListener l = e -> {
            // The browser fires several event ids to the same listeners; only the awaited id
            // counts down.
            if (e.getID() == id) {
                latch.countDown();
            }
        };
        browser.addActionListener(l);
        return latch;
    }

    /**
     * The trimmed texts of the node's children, joined by "|".
     */
    static String children(TreeNode node)
    {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            texts.add(node.getChildAt(i).toString().trim());
        }
        return String.join("|", texts);
    }

    /**
     * A single left click on the row of the node, as the user makes it.
     */
    public static void click(JTree tree, TreeNode node) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // The node must be a DefaultMutableTreeNode whose path is visible: a hidden row gives
            // -1 from getRowForPath and null bounds, and the next line then fails.
            int row = tree.getRowForPath(new javax.swing.tree.TreePath(((DefaultMutableTreeNode) node).getPath()));
            Rectangle r = tree.getRowBounds(row);
            int x = r.x + r.width / 2;
            int y = r.y + r.height / 2;
            // A left press then a release at the centre of the row; no MOUSE_CLICKED event is
            // sent, so only press and release handlers run.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                              InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                                              0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    /**
     * The rows of the browser's file table, cells joined by "|", one line per row.
     */
    static String table()
    {
        DicomFileSelectionTable t = browser.getDicomFileSelectionTable();
        StringBuilder sb = new StringBuilder();
        // Reads the model, so rows come in model order, whatever sorting the view might apply.
        for (int row = 0; row < t.getModel().getRowCount(); row++) {
            for (int col = 0; col < t.getModel().getColumnCount(); col++) {
                sb.append(col > 0 ? "|" : "").append(t.getModel().getValueAt(row, col));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    public static JMenuItem menuItem(JFrame frame, String text)
    {
        // Only the direct items of each top-level menu are searched; getItem returns null for
        // separators, hence the null check.
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        // An AssertionError fails the calling test with the text it looked for.
        throw new AssertionError("no menu item " + text);
    }

    /** The first component of the type below c, depth first. */
    public static <T> T find(Container c, Class<T> type)
    {
        List<T> all = findAll(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All components of the type below c, depth first. */
    public static <T> List<T> findAll(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // Recurses into every child container, so a matching component that is itself a container
        // is listed before the matches inside it.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    /** Waits up to 30 s for a showing dialog that holds a component of the type; gives that component, or null. */
    public static <T> T inShowingDialog(Class<T> type) throws InterruptedException
    {
        // 300 tries 100 ms apart give the 30 s limit.
        for (int wait = 0; wait < 300; wait++) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialog windows are searched; frames and hidden dialogs are
                // skipped.
                T found = w instanceof JDialog && w.isShowing() ? find((JDialog) w, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** A field of the owner, private ones too. */
    public static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the owner's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // setAccessible lets the value of a private field be read.
        return field.get(owner);
    }
}
