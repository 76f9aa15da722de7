/*
 * Drives the consensus and mismatch labelling assistants through the real case window, acting as a
 * user would from the test thread. session writes the label files into a temporary folder. showing
 * polls Window.getWindows until a dialog or component appears. Clicks that open a modal dialog are
 * posted with invokeLater, and steps whose effect must be seen first use invokeAndWait. asked
 * checks that the assistant's coordinate field, the model's BLUE selection and the grid of the
 * current slice agree on one voxel. closeWindows disposes every window after each test, so the
 * next test starts with none showing.
 */
package org.alsavo.autoqualitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.alsavo.data.SpectroscopyCaseTest;
import org.alsavo.dicom.DicomBrowsingTest;
import org.alsavo.model.GlobalModel;
import org.alsavo.model.GlobalModel.SelectionGroup;
import org.alsavo.view.SpectroscopyCaseFrame;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consensus and mismatch labelling of the voxels of the 4x4x1 CSI test case, through the
 * case window, which highlights each voxel asked; then the faults of the two assistants.
 */
public class LabellingTest {
	/** Patient, study date and "seriesNumber-seriesDescription" of the test case; "^" is no regex. */
	static final String CASE = "C:\\labels\\TEST^PHANTOM\\20260101\\10-csi_se_135\\";
	/**
	 * Temporary folder shared by all tests for the written sessions and the saved results; set
	 * once in writeData.
	 */
	static File dir;

	@BeforeClass
	public static void writeData() throws Exception {
		// Writes the DICOM test case that openFromMainWindow mounts later, so it must run before
		// any test opens the case window.
		SpectroscopyCaseTest.writeData();
		dir = Files.createTempDirectory("labels").toFile();
	}

	/** A session of the 16 voxels: label 1 but 0 for the voxels given, one header, one other case. */
	private static File session(String name, String... bad) throws Exception {
		// The header line starts with "*", which save also expects on the first line of a written
		// result.
		StringBuilder text = new StringBuilder("*Labelling session " + name + "\n");
		for (int v = 0; v < 16; v++) {
			// Voxel v maps to column v % 4 and row v / 4 of slice 0, so v = 9 gives "1 2 0". The
			// keys passed in bad use the same "x y z" form.
			String key = (v % 4) + " " + (v / 4) + " 0";
			// Each line is the case path, the voxel key, a tab and the label. A key listed in bad
			// gets 0 and every other voxel gets 1.
			text.append(CASE + key + "\t" + (Arrays.asList(bad).contains(key) ? 0 : 1) + "\n");
		}
		// A voxel of another patient. save expects 17 lines, so this line must not be carried into
		// a result.
		text.append("C:\\labels\\OTHER^PATIENT\\20250101\\10-csi_se_135\\1 2 0\t0\n");
		File file = new File(dir, name);
		Files.write(file.toPath(), text.toString().getBytes());
		return file;
	}

	/**
	 * Returns the first button whose text starts with the given text, so "OK" also matches longer
	 * labels that begin with it; returns null when none matches.
	 */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : DicomBrowsingTest.findAll(c, AbstractButton.class)) {
			if (b.getText().startsWith(text)) {
				return b;
			}
		}
		return null;
	}

	/** The component of the type in a showing window of the window type, waited for. */
	private static <T extends Component> T showing(Class<? extends Window> window, Class<T> type) throws Exception {
		// Polls up to 300 times, 100 ms apart, so about 30 seconds, since the window opens on the
		// event thread after a posted click.
		for (int wait = 0; wait < 300; wait++) {
			for (Window w : Window.getWindows()) {
				// Only showing windows of the given type are searched, so windows already disposed
				// in earlier steps are skipped.
				T found = (window.isInstance(w) && w.isShowing()) ? DicomBrowsingTest.find(w, type) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " did not show");
	}

	/** Answers the message shown (OK or Yes) and returns its text. */
	private static String answer() throws Exception {
		// The option pane sits in a JDialog. Setting its value to 0, JOptionPane's value for both
		// OK and Yes, closes it and lets the waiting code go on.
		JOptionPane pane = showing(JDialog.class, JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(0));
		return pane.getMessage().toString();
	}

	private static void choose(File... files) throws Exception {
		// The chooser is taken from a showing dialog, so the click that opens it must already have
		// been posted with invokeLater.
		JFileChooser chooser = showing(JDialog.class, JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			// The files are set and approved in one event thread task, so the chooser closes with
			// these files selected.
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
		// then what the assistant does after the dialog
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Saves the session; returns its lines: a header and the 16 voxels of the case. */
	private static List<String> save(String name) throws Exception {
		// Here the chooser is the assistant's save dialog. The file is read only after choose has
		// let one more event thread task run.
		File result = new File(dir, name);
		choose(result);
		List<String> lines = Files.readAllLines(result.toPath());
		// 17 lines are the header and the 16 voxels of the case, so the other patient's line from
		// the sessions must not appear.
		assertEquals(17, lines.size());
		assertTrue(lines.get(0).startsWith("*"));
		return lines;
	}

	/** Checks that the assistant asks for the voxel and the case window highlights it. */
	private static void asked(Window assistant, GlobalModel model, String voxel) throws Exception {
		// Reads the assistant's private field by its name through DicomBrowsingTest.field.
		JTextField asked = (JTextField) DicomBrowsingTest.field(assistant, "jTextFieldCoord");
		// Waits up to about 30 seconds for the assistant to move to this voxel, because the OK of
		// the previous voxel was clicked with invokeLater.
		for (int wait = 0; wait < 300 && !asked.getText().equals(voxel); wait++) {
			Thread.sleep(100);
		}
		assertEquals(voxel, asked.getText());
		// The voxel must be the only BLUE selection, so the previous voxel's highlight has been
		// removed.
		assertEquals(Arrays.asList(voxel), model.getSelectedVoxels(SelectionGroup.BLUE));
		int[] image = model.getGridIntersections(model.getImageStack().getCurrentSliceIndex());
		// Grid intersections give one voxel index per pixel, negative outside the grid. At least
		// one pixel of the current slice must belong to the asked voxel, so the voxel shows in the
		// image.
		assertTrue(Arrays.stream(image).anyMatch(v -> v >= 0 && model.getVoxelKey(v).equals(voxel)));
	}

	private static void label(Window assistant, GlobalModel model, String voxel, int label) throws Exception {
		asked(assistant, model, voxel);
		// Sets the label as the formatted field's value and waits, so the OK click posted next
		// finds it in place.
		SwingUtilities.invokeAndWait(() -> DicomBrowsingTest.find(assistant, JFormattedTextField.class).setValue(label));
		// Posted with invokeLater because OK may open a modal dialog, such as the save chooser,
		// which would block invokeAndWait.
		SwingUtilities.invokeLater(() -> button(assistant, "OK").doClick());
	}

	private static Window start(SpectroscopyCaseFrame frame, String item, Class<? extends Window> assistant) throws Exception {
		// Posted with invokeLater because the assistant may open modally. The assistant window is
		// then found as the ancestor of its showing formatted field.
		SwingUtilities.invokeLater(() -> DicomBrowsingTest.menuItem(frame, item).doClick());
		return SwingUtilities.getWindowAncestor(showing(assistant, JFormattedTextField.class));
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every window, including the main window, the case window and any assistant or
		// dialog left open by a failed test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void consensusRelabelsTheTwoDisagreeingVoxelsAndWritesThem() throws Exception {
		// s1 labels every voxel 1, s2 puts 0 at "1 2 0" and s3 puts 0 at "3 3 0", so the sessions
		// disagree on these two voxels alone.
		File s1 = session("s1.lbls"), s2 = session("s2.lbls", "1 2 0"), s3 = session("s3.lbls", "3 3 0");
		SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
		GlobalModel model = frame.getImageViewer().getModel();
		Window assistant = start(frame, "Consensus labelling...", ConsensusLabellingAssistant.class);
		SwingUtilities.invokeLater(() -> button(assistant, "Set Files").doClick());
		// With only s1 and s3 chosen, "3 3 0" is the one disagreement, so it is asked first.
		choose(s1, s3);
		asked(assistant, model, "3 3 0");
		// choosing the files again forgets the labels read before
		SwingUtilities.invokeLater(() -> button(assistant, "Set Files").doClick());
		// With all three sessions, both voxels disagree, and they are asked in the order the
		// labels below expect.
		choose(s1, s2, s3);
		label(assistant, model, "1 2 0", 0);
		label(assistant, model, "3 3 0", 1);
		List<String> lines = save("consensus.lbls");
		// A relabelled voxel keeps its earlier labels in session order s1;s2;s3, which gives 1;0;1
		// for "1 2 0" and 1;1;0 for "3 3 0". A voxel all sessions agree on, such as "0 0 0", is
		// written with its label alone.
		assertTrue(lines.containsAll(Arrays.asList(CASE + "1 2 0\t0\tUPDATED! Before was:\t1;0;1",
				CASE + "3 3 0\t1\tUPDATED! Before was:\t1;1;0", CASE + "0 0 0\t1")));
		// Saving finishes the assistant: the highlight is cleared and its window is hidden.
		assertTrue(model.getSelectedVoxels(SelectionGroup.BLUE).isEmpty());
		assertFalse(assistant.isShowing());
	}

	@Test
	public void mismatchAsksForTheLabelsThatContradictTheQualityScores() throws Exception {
		// The reference session labels "0 3 0" and "1 1 0" as 0 and every other voxel as 1.
		File session = session("session.txt", "0 3 0", "1 1 0");
		SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
		GlobalModel model = frame.getImageViewer().getModel();
		// Every voxel gets the high score 0.9 first; the two puts below lower two of them.
		for (int v = 0; v < 16; v++) {
			model.getSpectra().getQualityScores().put((v % 4) + " " + (v / 4) + " 0", 0.9);
		}
		model.getSpectra().getQualityScores().put("0 3 0", 0.2);
		// Checked against the session: "0 3 0" has score 0.2 and label 0, which agree. "2 1 0" has
		// score 0.1 but label 1, and "1 1 0" has score 0.9 but label 0. So only "1 1 0" and "2 1
		// 0" should be asked.
		model.getSpectra().getQualityScores().put("2 1 0", 0.1);
		// a consensus session chosen before is not the mismatch assistant's reference session
		frame.saveReferenceFileLocation(session("earlier.lbls", "0 3 0", "2 1 0"));
		Window assistant = start(frame, "Mismatch labelling...", MismatchLabellingAssistant.class);
		// the reference sessions are chosen by a click on their text field
		JTextField files = (JTextField) DicomBrowsingTest.field(assistant, "jTextFieldOldFile");
		// Lets the assistant finish its setup on the event thread before the field is checked.
		SwingUtilities.invokeAndWait(() -> { });
		// The field starts empty even though a reference file location was saved on the frame just
		// before.
		assertEquals("", files.getText());
		// A synthetic single click at (5, 5) with no modifiers, posted with invokeLater because it
		// opens the modal file chooser.
		SwingUtilities.invokeLater(() -> files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		choose(session);
		label(assistant, model, "1 1 0", 1);
		label(assistant, model, "2 1 0", 0);
		List<String> lines = save("mismatch.txt");
		// Each updated voxel carries its one earlier label. "0 3 0" was never asked and keeps its
		// label 0.
		assertTrue(lines.containsAll(Arrays.asList(CASE + "1 1 0\t1\tUPDATED! Before was:\t0",
				CASE + "2 1 0\t0\tUPDATED! Before was:\t1", CASE + "0 3 0\t0")));
	}

	@Test
	public void mismatchSkipsABlankLineOfTheReferenceSession() throws Exception {
		File session = session("blank.txt", "1 1 0");
		// Appends an empty line after the session's last line.
		Files.write(session.toPath(), "\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
		GlobalModel model = frame.getImageViewer().getModel();
		for (int v = 0; v < 16; v++) {
			model.getSpectra().getQualityScores().put((v % 4) + " " + (v / 4) + " 0", 0.9);
		}
		Window assistant = start(frame, "Mismatch labelling...", MismatchLabellingAssistant.class);
		JTextField files = (JTextField) DicomBrowsingTest.field(assistant, "jTextFieldOldFile");
		SwingUtilities.invokeLater(() -> files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		choose(session);
		// With the blank line skipped, the one mismatch is still asked: "1 1 0", labelled 0 with a
		// score of 0.9.
		asked(assistant, model, "1 1 0");
	}

	@Test
	public void aSingleSessionHasLessThanTwoLabelsAndNoMismatchFinishes() throws Exception {
		File s1 = session("single.lbls");
		SpectroscopyCaseFrame frame = SpectroscopyCaseTest.openFromMainWindow();
		GlobalModel model = frame.getImageViewer().getModel();
		// Highlights a voxel before the assistant starts, so the test can check that finishing
		// clears it.
		SwingUtilities.invokeAndWait(() -> model.toggleVoxelSelection("2 2 0", SelectionGroup.BLUE));
		Window assistant = start(frame, "Consensus labelling...", ConsensusLabellingAssistant.class);
		SwingUtilities.invokeLater(() -> button(assistant, "Set Files").doClick());
		choose(s1);
		// Two messages follow in turn, first the warning about voxels with less than two labels
		// and then that there is no mismatch. Each must be answered before the next one shows.
		assertTrue(answer().contains("less than two labels"));
		assertEquals("There is no Mismatch!", answer());
		// finished (the highlight goes) without writing a file of no name
		SwingUtilities.invokeAndWait(() -> { });
		// Finishing clears the highlight set at the start and hides the assistant.
		assertTrue(model.getSelectedVoxels(SelectionGroup.BLUE).isEmpty());
		assertFalse(assistant.isShowing());
	}
}
