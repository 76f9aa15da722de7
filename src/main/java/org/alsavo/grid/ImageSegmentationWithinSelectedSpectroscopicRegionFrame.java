/*
 * Lets the user set minimum and maximum pixel intensities for GM, WM and CSF inside the excited
 * volume, and shows the resulting overlay, pixel counts and volumes. The constructor reads voxel
 * geometry and bounds all six threshold sliders to the excited volume's intensity range. It then
 * restores stored thresholds, colours and ordering from TDFDFittingDefaults, records the bands in
 * brightness order and shows the window. The constructor attaches no slider, text or combo
 * listeners; the three activate methods add them. Each handled slider change ends in updateGUI,
 * which has the CSI grid recompute the segmentation and refreshes the labels.
 */
package org.alsavo.grid;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alsavo.model.GlobalModel;
import org.alsavo.tdfdfit.TDFDFittingDefaults;
import org.alsavo.lib.TextFileWriter;

/**
 * Dialog that lets the user set the start and end value of the pixel intensity
 * interval for GM, WM and CSF segmentation.
 * A report showing the fraction of the volume of GM, WM and CSF
 * can be created and stored on disk.
 * The sliders are limited to the range of pixel intensity values found
 * within the excited volume.
 */
public class ImageSegmentationWithinSelectedSpectroscopicRegionFrame extends javax.swing.JFrame {
    /**
     * Intensity extremes of the whole image stack. They are only shown in the properties panel and
     * do not limit any slider. Both stay 0 if setImagePixelIntensityRange finds no model or no
     * image stack, because nothing else assigns them.
     */
    private int m_minImagePixValue;
    private int m_maxImagePixValue;
    /**
     * Lower and upper bounds for every threshold slider, read from the CSI grid. JSlider clamps
     * each set value into its range, so a stored threshold outside this pair is pulled to the
     * nearest end when it is restored. Example: with an excited-volume range of 200..900, a stored
     * value of 1500 becomes 900 and a stored 50 becomes 200. Like the stack pair, both stay 0 when
     * no model or stack is available.
     */
    private int m_minExcitedVolumePixValue;
    private int m_maxExcitedVolumePixValue;
    /**
     * Default overlay colours are pure red, green and blue with float alpha 0.1f, which Color
     * turns into the int alpha (int)(0.1 × 255 + 0.5) = 26. Four things replace them: stored
     * colours in the constructor, a colour chooser pick, or the transparency slider, which
     * rebuilds all three with its value as alpha. Each replacement is pushed to the CSI grid with
     * its setter. Color objects are immutable, so every change assigns a new instance rather than
     * modifying the old one.
     */
    private Color m_gmOverlayColor = new Color(1f, 0f, 0f, 0.1f);
    private Color m_wmOverlayColor = new Color(0f, 1f, 0f, 0.1f);
    private Color m_csfOverlayColor = new Color(0f, 0f, 1f, 0.1f);
    /**
     * Supplies the image stack, the CSI grid, patient data and the setters that receive the final
     * segmentation. It is assigned only after initComponents, so code that runs from
     * initComponents must not use it.
     */
    private GlobalModel m_globalModel;
    /**
     * The three listener fields hold the instances built by the activate methods. Each activate
     * method builds a new instance and registers it, so a second call to the same method registers
     * a second listener beside the first and its handling runs twice per event.
     */
    private ChangeListener m_changeListener;
    private KeyListener m_keyListener;
    private ItemListener m_itemListener;
    /**
     * Holds the six interval bounds ordered by tissue brightness, not by tissue. Indices 0-1 hold
     * the minimum and maximum of the darkest tissue, 2-3 of the middle one and 4-5 of the
     * brightest. The array is filled only in the constructor (with no ordering chosen, as for
     * GM < WM < CSF). Switching the ordering therefore
     * reassigns the intervals captured when the dialog opened, not later slider positions.
     */
    private int m_orderedIntensityValues[] = new int[6];
    /**
     * Re-entrancy flag shared by the combo listener, initializeSliders and the change listener.
     * While it is true, the change listener skips threshold handling, so sliders set by code do
     * not push further bounds or recompute the overlay. Every block in the document that sets it
     * to true sets it back to false after its setValue calls. An exception between the two would
     * leave threshold handling off until some later block resets the flag.
     */
    private boolean m_tissueOrderChanging = false;
    /**
     * The six ordering strings must match the combo box items exactly, because the listeners
     * compare them with compareTo against getItem().toString(). The same strings are also written
     * to and read from the Tissue type ordering key, so changing one breaks restoring the ordering
     * saved by older runs.
     */
    public static final String GM_ST_WM_ST_CSF = "GM < WM < CSF";
    public static final String GM_ST_CSF_ST_WM = "GM < CSF < WM";
    public static final String WM_ST_GM_ST_CSF = "WM < GM < CSF";
    public static final String WM_ST_CSF_ST_GM = "WM < CSF < GM";
    public static final String CSF_ST_WM_ST_GM = "CSF < WM < GM";
    public static final String CSF_ST_GM_ST_WM = "CSF < GM < WM";
    /**
     * The constructor overwrites this with an empty string before any stored ordering is read.
     * After that it is written by the stored ordering key, by the combo listener and by
     * initializeSliders. The slider change listener reads it to decide which neighbouring bound
     * moves. A value that matches none of the six constants, such as Free or the empty string,
     * makes the change listener move no neighbouring bound.
     */
    private String m_selectedTissueOrdering = GM_ST_WM_ST_CSF;

    /**
     * Voxel geometry used by updateGUI: each pixel's volume is width × height × (depth + gap). The
     * values are copied once in the constructor and never refreshed, so a later change of the
     * image stack does not reach the volume labels.
     */
    float m_physPixelWidth = 0f;
    float m_physPixelHeight = 0f;
    float m_physPixelDepth = 0f;
    float m_imageGap = 0f;

    /**
     * The creator/constructor.
     * @param model the model
     */
    public ImageSegmentationWithinSelectedSpectroscopicRegionFrame(GlobalModel model) {
        model.getImageStack().getDimensions();

        // The geometry is taken from the first image only and is applied to every slice. The model
        // must therefore be non-null and its stack must hold at least one image before any other
        // setup runs.
        m_physPixelWidth = model.getImageStack().get(0).pixelSpacingX;
        m_physPixelHeight = model.getImageStack().get(0).pixelSpacingY;
        m_physPixelDepth = model.getImageStack().get(0).sliceThickness;
        m_imageGap = model.getImageStack().getSpacingBetweenSlices();

        // initComponents creates every widget, so each slider, field and label access below
        // depends on it having run first. It also packs the frame once, before any value is
        // restored.
        initComponents();
        // The model is assigned here, before setImagePixelIntensityRange, which skips all model
        // reads while m_globalModel is null. Called earlier, that method would bound every slider
        // to 0..0.
        m_globalModel = model;
        // Index 1 of the combo model is GM < WM < CSF, because Free sits at index 0. No item
        // listener is registered yet, so this selection moves no slider and does not write
        // m_selectedTissueOrdering.
        m_tissueTypePixelIntensityOrderingComboBox.setSelectedIndex(1);
        // The empty string matches none of the ordering constants and contains no "<". Unless a
        // stored ordering replaces it below, the bands are captured in GM, WM, CSF order, and
        // slider moves push no neighbouring bound until the combo listener writes a real ordering.
        m_selectedTissueOrdering = "";
        // The slider ranges must be set before any stored threshold is applied, because
        // JSlider.setValue clamps into the range that holds at the time of the call. Setting
        // values first and narrowing the range afterwards would also clamp them, but the text
        // fields would then keep the unclamped numbers.
        setImagePixelIntensityRange();
        // Restores the six stored thresholds into both the text fields and the sliders. No change
        // listener is attached yet, so these calls neither push neighbouring bounds nor compute
        // the overlay. The block below then applies the same six keys to the sliders again, after
        // reloading the defaults.
        getAndSetTDFDFitDefaultValues();
        TDFDFittingDefaults defs = TDFDFittingDefaults.getInstance();
        defs.load();
        // Each key is optional. A null result leaves the slider where the range setup or the
        // earlier restore put it. A present key must parse as a decimal int; otherwise new Integer
        // throws NumberFormatException, which escapes the constructor and the window is never
        // shown.
        String defaultCSFMaxPixValue = defs.getProperty("Image segmentation CSF maximal pixel value");
        if (defaultCSFMaxPixValue != null) {
            m_maximalCSFPixValueSlider.setValue(new Integer(defaultCSFMaxPixValue));
        }
        String defaultGMMaxPixValue = defs.getProperty("Image segmentation GM maximal pixel value");
        if (defaultGMMaxPixValue != null) {
            m_maximalGMPixValueSlider.setValue(new Integer(defaultGMMaxPixValue));
        }
        String defaultWMMaxPixValue = defs.getProperty("Image segmentation WM maximal pixel value");
        if (defaultWMMaxPixValue != null) {
            m_maximalWMPixValueSlider.setValue(new Integer(defaultWMMaxPixValue));
        }
        String defaultCSFMinPixValue = defs.getProperty("Image segmentation CSF minimal pixel value");
        if (defaultCSFMinPixValue != null) {
            m_minimalCSFPixValueSlider.setValue(new Integer(defaultCSFMinPixValue));
        }
        String defaultGMMinPixValue = defs.getProperty("Image segmentation GM minimal pixel value");
        if (defaultGMMinPixValue != null) {
            m_minimalGMPixValueSlider.setValue(new Integer(defaultGMMinPixValue));
        }
        String defaultWMMinPixValue = defs.getProperty("Image segmentation WM minimal pixel value");
        if (defaultWMMinPixValue != null) {
            m_minimalWMPixValueSlider.setValue(new Integer(defaultWMMinPixValue));
        }
        // -1 means no stored transparency. The overlay colours below are rebuilt only when this
        // and all three RGB components of a tissue were found. A stored value of -1 would be read
        // the same way as an absent key.
        int transparency = -1;
        String defaultTransparency = defs.getProperty("Image segmentation transparency");
        if (defaultTransparency != null) {
            transparency = new Integer(defaultTransparency);
            // The slider's range is 0..255, so the stored value is clamped there, while the text
            // field receives the parsed number unchanged. Without a stored key both keep their
            // initial state: slider value 50, the JSlider default, and an empty field.
            m_transparancyOverlayPixValueSlider.setValue(new Integer(defaultTransparency));
            m_transparencyValueFormattedTextField.setValue(new Integer(defaultTransparency));
        }
        // Each RGB component also uses -1 for absent. Values written by acceptAndQuit come from
        // Color getters, so they lie in 0..255, which is the range new Color(int, int, int, int)
        // accepts without throwing IllegalArgumentException.
        int gmRedInt = -1;
        int gmBlueInt = -1;
        int gmGreenInt = -1;
        String gmRedIntStr = defs.getProperty("Image segmentation GM red");
        if (gmRedIntStr != null) {
            gmRedInt = new Integer(gmRedIntStr);
        }
        String gmBlueIntStr = defs.getProperty("Image segmentation GM blue");
        if (gmBlueIntStr != null) {
            gmBlueInt = new Integer(gmBlueIntStr);
        }
        String gmGreenIntStr = defs.getProperty("Image segmentation GM green");
        if (gmGreenIntStr != null) {
            gmGreenInt = new Integer(gmGreenIntStr);
        }
        int wmRedInt = -1;
        int wmBlueInt = -1;
        int wmGreenInt = -1;
        String wmRedIntStr = defs.getProperty("Image segmentation WM red");
        if (wmRedIntStr != null) {
            wmRedInt = new Integer(wmRedIntStr);
        }
        String wmBlueIntStr = defs.getProperty("Image segmentation WM blue");
        if (wmBlueIntStr != null) {
            wmBlueInt = new Integer(wmBlueIntStr);
        }
        String wmGreenIntStr = defs.getProperty("Image segmentation WM green");
        if (wmGreenIntStr != null) {
            wmGreenInt = new Integer(wmGreenIntStr);
        }
        int csfRedInt = -1;
        int csfBlueInt = -1;
        int csfGreenInt = -1;
        String csfRedIntStr = defs.getProperty("Image segmentation CSF red");
        if (csfRedIntStr != null) {
            csfRedInt = new Integer(csfRedIntStr);
        }
        String csfBlueIntStr = defs.getProperty("Image segmentation CSF blue");
        if (csfBlueIntStr != null) {
            csfBlueInt = new Integer(csfBlueIntStr);
        }
        String csfGreenIntStr = defs.getProperty("Image segmentation CSF green");
        if (csfGreenIntStr != null) {
            csfGreenInt = new Integer(csfGreenIntStr);
        }
        // All four numbers are needed, otherwise the default colour stays for that tissue.
        // Example: GM red 200, green 50, blue 0 with transparency 128 gives an overlay of (200,
        // 50, 0, 128) and a button foreground of (200, 50, 0). The Color constructor takes red,
        // green, blue in that order, although the keys were read as red, blue, green.
        if ((gmRedInt != -1) && (gmBlueInt != -1) && (gmGreenInt != -1) && (transparency != -1)) {
            m_gmOverlayColor = new Color(gmRedInt, gmGreenInt, gmBlueInt, transparency);
            // The button foreground gets the same RGB without alpha, so it is fully opaque. Only
            // the overlay colour sent to the grid carries the transparency.
            Color buttonColor = new Color(gmRedInt, gmGreenInt, gmBlueInt);
            m_GMColorOverlaySelectionButton.setForeground(buttonColor);
        }
        if ((wmRedInt != -1) && (wmBlueInt != -1) && (wmGreenInt != -1) && (transparency != -1)) {
            m_wmOverlayColor = new Color(wmRedInt, wmGreenInt, wmBlueInt, transparency);
            Color buttonColor = new Color(wmRedInt, wmGreenInt, wmBlueInt);
            m_WMColorOverlaySelectionButton.setForeground(buttonColor);
        }
        if ((csfRedInt != -1) && (csfBlueInt != -1) && (csfGreenInt != -1) && (transparency != -1)) {
            m_csfOverlayColor = new Color(csfRedInt, csfGreenInt, csfBlueInt, transparency);
            Color buttonColor = new Color(csfRedInt, csfGreenInt, csfBlueInt);
            m_CSFColorOverlaySelectionButton.setForeground(buttonColor);
        }
        // The grid receives the three colours, stored or default, before the first updateGUI at
        // the end of the constructor. That way the first overlay it computes already uses them.
        m_globalModel.getCSIGrid().setSegmentationGMOverlayColor(m_gmOverlayColor);
        m_globalModel.getCSIGrid().setSegmentationWMOverlayColor(m_wmOverlayColor);
        m_globalModel.getCSIGrid().setSegmentationCSFOverlayColor(m_csfOverlayColor);
        // A stored ordering replaces the empty string and is put straight into the combo model. No
        // item listener is registered yet, so the selection change moves no slider, and the bands
        // captured below follow this stored ordering.
        String defaultTissueOrdering = defs.getProperty("Tissue type ordering");
        if (defaultTissueOrdering != null) {
            m_selectedTissueOrdering = defaultTissueOrdering;
            m_tissueTypePixelIntensityOrderingComboBox.getModel().setSelectedItem(m_selectedTissueOrdering);
        }

        // initialize ordering list; with no ordering ("" or "Free") in the order of the default thresholds
        if (m_selectedTissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0 || !m_selectedTissueOrdering.contains("<")) {

            // The captured values are the slider positions after range clamping and both restores,
            // so the array describes the state the dialog opened with. For Free, for the empty
            // string and for GM < WM < CSF, the bands are stored in GM, WM, CSF order.
            m_orderedIntensityValues[0] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalGMPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalWMPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalCSFPixValueSlider.getValue();

        }
        // Each remaining branch stores the bands darkest tissue first. Example for GM < CSF < WM
        // with sliders GM 10..40, CSF 41..80 and WM 81..120: the array becomes [10, 40, 41, 80,
        // 81, 120], with CSF occupying indices 2 and 3.
        if (m_selectedTissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
            m_orderedIntensityValues[0] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalGMPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalWMPixValueSlider.getValue();
        }
        // For WM < GM < CSF the WM band fills indices 0-1 and GM fills 2-3. With WM 20..60, GM
        // 61..110 and CSF 111..200 the array is [20, 60, 61, 110, 111, 200].
        if (m_selectedTissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
            m_orderedIntensityValues[0] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalWMPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalGMPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalCSFPixValueSlider.getValue();
        }
        if (m_selectedTissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
            m_orderedIntensityValues[0] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalWMPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalGMPixValueSlider.getValue();
        }
        // For CSF < GM < WM the CSF band comes first. With CSF 5..20, GM 21..60 and WM 61..99 the
        // array is [5, 20, 21, 60, 61, 99].
        if (m_selectedTissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {
            m_orderedIntensityValues[0] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalGMPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalWMPixValueSlider.getValue();
        }
        if (m_selectedTissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {
            m_orderedIntensityValues[0] = m_minimalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[1] = m_maximalCSFPixValueSlider.getValue();
            m_orderedIntensityValues[2] = m_minimalWMPixValueSlider.getValue();
            m_orderedIntensityValues[3] = m_maximalWMPixValueSlider.getValue();
            m_orderedIntensityValues[4] = m_minimalGMPixValueSlider.getValue();
            m_orderedIntensityValues[5] = m_maximalGMPixValueSlider.getValue();
        }

        // The default button lets Enter trigger Accept and Quit from components that do not
        // consume the key themselves.
        getRootPane().setDefaultButton(m_acceptAndQuitButton);

        // Both actions are plain anonymous Actions registered in the root pane's action map under
        // the names used in the input maps below. The names in the two maps must stay identical,
        // or the key stroke finds no action.
        Action acceptAndExit = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                acceptAndQuit();
            }
        };
        // Escape disposes the frame without storing defaults or handing anything to the model.
        // Overlay colours already sent to the CSI grid during the session stay there.
        Action exitNoAccept = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };

        // The no-argument getInputMap returns the root pane's WHEN_FOCUSED map. This binding
        // therefore fires only while the root pane itself holds focus; Enter pressed in other
        // components reaches acceptAndQuit through the default button instead.
        getRootPane().getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "acceptAndExit");
        getRootPane().getActionMap().put("acceptAndExit", acceptAndExit);
        // Escape goes into the WHEN_IN_FOCUSED_WINDOW map, so it works whichever component inside
        // the frame has focus.
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "Exit without accepting changes");
        getRootPane().getActionMap().put("Exit without accepting changes", exitNoAccept);

        // pack runs again because restoring values can change the preferred sizes of fields and
        // labels. The frame is shown before updateGUI, so the first overlay computation happens
        // while the window is already visible.
        pack();
        setVisible(true);
        // updateGUI fills the count and volume labels from the restored slider values.
        // acceptAndQuit and the report later parse these labels as floats, so they must not be
        // used before this first call.
        updateGUI();
    }

    /**
     * Shows the pixel intensity ranges of the image stack and of the excited
     * volume, and limits the sliders to the range of the excited volume.
     */
    public void setImagePixelIntensityRange() {
        // With no model or no image stack the four extremes keep their previous values, which are
        // 0 on a first call. Every slider then ends up bounded to that pair, e.g. 0..0, so any
        // later setValue lands on 0.
        if (m_globalModel != null) {
            if (m_globalModel.getImageStack() != null) {
                m_maxImagePixValue = m_globalModel.getImageStack().getMaximumPixelIntensityOfStackAsInt();
                m_minImagePixValue = m_globalModel.getImageStack().getMinimumPixelIntensityOfStackAsInt();
                // Only the excited-volume pair, read from the CSI grid, limits the sliders. The
                // stack pair is read from the image stack and is display only.
                m_maxExcitedVolumePixValue = m_globalModel.getCSIGrid().getMaximumPixelIntensityOfExcitedVolumeAsInt();
                m_minExcitedVolumePixValue = m_globalModel.getCSIGrid().getMinimumPixelIntensityOfExcitedVolumeAsInt();
            }
        }
        // String concatenation turns the ints into decimal label text. These labels replace the
        // placeholder texts set in initComponents.
        m_minPixValLabel.setText("" + m_minImagePixValue);
        m_maxPixValLabel.setText("" + m_maxImagePixValue);
        m_maxPixValExcitedVolumeLabel.setText("" + m_maxExcitedVolumePixValue);
        m_minPixValExcitedVolumeLabel.setText("" + m_minExcitedVolumePixValue);

        // The maximum is set before the minimum on each slider, and the model keeps minimum ≤
        // value ≤ maximum after each call. Example from a fresh slider at 0..100 with value 50 and
        // an excited range of 200..900: setMaximum(900) gives 0..900 value 50, then
        // setMinimum(200) gives 200..900 value 200. A range below zero such as -50..40 also ends
        // correctly: 0..40 value 40, then -50..40.
        m_maximalCSFPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_maximalCSFPixValueSlider.setMinimum(m_minExcitedVolumePixValue);
        m_maximalGMPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_maximalGMPixValueSlider.setMinimum(m_minExcitedVolumePixValue);
        m_maximalWMPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_maximalWMPixValueSlider.setMinimum(m_minExcitedVolumePixValue);

        // Once activateChangeListeners has run, any clamping caused here fires change events. A
        // narrowed range can then also move neighbouring bounds and trigger updateGUI for each
        // slider whose value changed.
        m_minimalCSFPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_minimalCSFPixValueSlider.setMinimum(m_minExcitedVolumePixValue);
        m_minimalGMPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_minimalGMPixValueSlider.setMinimum(m_minExcitedVolumePixValue);
        m_minimalWMPixValueSlider.setMaximum(m_maxExcitedVolumePixValue);
        m_minimalWMPixValueSlider.setMinimum(m_minExcitedVolumePixValue);
    }

    /**
     * Activate listeners listening to the user choosing the GM/WM/CSF pixel
     * intensity ordering.
     */
    public void activateItemListeners() {
        // Builds one listener for the ordering combo. A JComboBox selection change delivers a
        // DESELECTED event for the old item followed by a SELECTED event for the new one.
        m_itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent itemEv) {
                if (itemEv.getSource() == m_tissueTypePixelIntensityOrderingComboBox) {
                    // The field is written for both events, so after a change it holds the newly
                    // selected item. Choosing Free leaves it as Free, which matches no constant:
                    // no slider moves here, and afterwards the change listener pushes no
                    // neighbouring bound.
                    m_selectedTissueOrdering = itemEv.getItem().toString();
                    if (itemEv.getStateChange() == ItemEvent.SELECTED) {
                        // Each branch hands out the captured bands by brightness: the first tissue
                        // of the chosen ordering gets indices 0-1, the second 2-3, the last 4-5.
                        // Example: opened under GM < WM < CSF with [10, 40, 41, 80, 81, 120],
                        // choosing CSF < WM < GM sets CSF 10..40, WM 41..80 and GM 81..120. The
                        // array itself never changes here, so switching back restores the original
                        // assignment.
                        if (itemEv.getItem().toString().compareTo(GM_ST_WM_ST_CSF) == 0) {
                            // The raised flag makes the change listener ignore the six setValue
                            // calls. One reassignment therefore does not push neighbouring bounds
                            // or recompute the overlay six times. The text fields are set
                            // explicitly because the suppressed listener would not sync them.
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            // The branch does not call updateGUI itself. Overlay, counts and
                            // volumes are recomputed on the next handled slider change,
                            // transparency change or colour pick.
                            m_selectedTissueOrdering = GM_ST_WM_ST_CSF;
                            m_tissueOrderChanging = false;
                        }
                        // GM < CSF < WM gives GM indices 0-1, CSF 2-3 and WM 4-5. With [10, 40,
                        // 41, 80, 81, 120] that is GM 10..40, CSF 41..80 and WM 81..120.
                        if (itemEv.getItem().toString().compareTo(GM_ST_CSF_ST_WM) == 0) {
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_selectedTissueOrdering = GM_ST_CSF_ST_WM;
                            m_tissueOrderChanging = false;
                        }
                        // WM < GM < CSF gives WM indices 0-1, GM 2-3 and CSF 4-5. The same array
                        // yields WM 10..40, GM 41..80 and CSF 81..120.
                        if (itemEv.getItem().toString().compareTo(WM_ST_GM_ST_CSF) == 0) {
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            m_selectedTissueOrdering = WM_ST_GM_ST_CSF;
                            m_tissueOrderChanging = false;
                        }
                        // WM < CSF < GM gives WM indices 0-1, CSF 2-3 and GM 4-5. The same array
                        // yields WM 10..40, CSF 41..80 and GM 81..120.
                        if (itemEv.getItem().toString().compareTo(WM_ST_CSF_ST_GM) == 0) {
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_selectedTissueOrdering = WM_ST_CSF_ST_GM;
                            m_tissueOrderChanging = false;
                        }
                        // CSF < GM < WM gives CSF indices 0-1, GM 2-3 and WM 4-5.
                        if (itemEv.getItem().toString().compareTo(CSF_ST_GM_ST_WM) == 0) {
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_selectedTissueOrdering = CSF_ST_GM_ST_WM;
                            m_tissueOrderChanging = false;
                        }
                        // CSF < WM < GM gives CSF indices 0-1, WM 2-3 and GM 4-5. It is the exact
                        // reverse of the GM < WM < CSF assignment.
                        if (itemEv.getItem().toString().compareTo(CSF_ST_WM_ST_GM) == 0) {
                            m_tissueOrderChanging = true;
                            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[4]);
                            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
                            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[5]);
                            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
                            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[2]);
                            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
                            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[3]);
                            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
                            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[0]);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
                            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[1]);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
                            m_selectedTissueOrdering = CSF_ST_WM_ST_GM;
                            m_tissueOrderChanging = false;
                        }
                    }
                }
            }
        };
        m_tissueTypePixelIntensityOrderingComboBox.addItemListener(m_itemListener);
    }

    /**
     * Initializes sliders according to the selected tissue order.
     * @param tissueOrdering the selected tissue order
     */
    private void initializeSliders(String tissueOrdering) {
        // Applies the same brightness-to-tissue mapping as the combo listener for a given ordering
        // string, without reading the combo. tissueOrdering must be non-null, since compareTo is
        // called on it. An unmatched string such as Free or the empty string moves nothing and
        // leaves m_selectedTissueOrdering unchanged, whereas the combo listener stores whatever
        // item was chosen. Like the listener, it does not call updateGUI.
        if (tissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_selectedTissueOrdering = GM_ST_WM_ST_CSF;
            m_tissueOrderChanging = false;
        }
        // Same index pattern as the GM < CSF < WM combo branch: GM 0-1, CSF 2-3, WM 4-5. Each
        // tissue band is copied into both the slider and its text field.
        if (tissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_selectedTissueOrdering = GM_ST_CSF_ST_WM;
            m_tissueOrderChanging = false;
        }
        if (tissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_selectedTissueOrdering = WM_ST_GM_ST_CSF;
            m_tissueOrderChanging = false;
        }
        if (tissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_selectedTissueOrdering = WM_ST_CSF_ST_GM;
            m_tissueOrderChanging = false;
        }
        if (tissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_selectedTissueOrdering = CSF_ST_GM_ST_WM;
            m_tissueOrderChanging = false;
        }
        if (tissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {
            m_tissueOrderChanging = true;
            m_minimalGMPixValueSlider.setValue(m_orderedIntensityValues[4]);
            m_minimalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[4]);
            m_maximalGMPixValueSlider.setValue(m_orderedIntensityValues[5]);
            m_maximalGMPixValueFormattedTextField.setValue(m_orderedIntensityValues[5]);
            m_minimalWMPixValueSlider.setValue(m_orderedIntensityValues[2]);
            m_minimalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[2]);
            m_maximalWMPixValueSlider.setValue(m_orderedIntensityValues[3]);
            m_maximalWMPixValueFormattedTextField.setValue(m_orderedIntensityValues[3]);
            m_minimalCSFPixValueSlider.setValue(m_orderedIntensityValues[0]);
            m_minimalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[0]);
            m_maximalCSFPixValueSlider.setValue(m_orderedIntensityValues[1]);
            m_maximalCSFPixValueFormattedTextField.setValue(m_orderedIntensityValues[1]);
            m_selectedTissueOrdering = CSF_ST_WM_ST_GM;
            m_tissueOrderChanging = false;
        }
    }

    /**
     * Reads the current interval bounds of all segmentation sliders.
     * No adjustment of the intervals is made.
     * @param sliderTypeUsed the slider which triggers this check (unused)
     * @param targetValue unused
     */
    private void checkConsistencyOfSegmentationIntervals(String sliderTypeUsed, String targetValue) {
        m_minimalCSFPixValueSlider.getValue();
        m_maximalCSFPixValueSlider.getValue();
        m_minimalGMPixValueSlider.getValue();
        m_maximalGMPixValueSlider.getValue();
        m_minimalWMPixValueSlider.getValue();
        m_maximalWMPixValueSlider.getValue();
    }

    /**
     * Activate listeners for capturing the pressing of the Enter key.
     * If user explicitly types a value into a text box and pressing Enter then
     * the value in the corresponding slider is updated.
     */
    public void activateKeyboardListeners() {
        // One listener instance serves all seven formatted fields. It acts only on Enter in
        // keyPressed and leaves key typed and key released events alone.
        m_keyListener = new KeyListener() {
            public void keyTyped(KeyEvent keyEvent) {
            }

            public void keyPressed(KeyEvent keyEvent) {
                int val;
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Matching is by component identity, and at most one branch applies per event
                    // because each field is a distinct object.
                    if (keyEvent.getComponent() == m_minimalCSFPixValueFormattedTextField) {
                        // The text must be a decimal integer; grouping separators are ignored.
                        // Anything else makes parseInt throw NumberFormatException, and the slider
                        // keeps its value.
                        val = Integer.parseInt(("" + m_minimalCSFPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        // setValue clamps into the slider range. With an excited volume of
                        // 200..900, typing 5000 sets the slider to 900, and the change listener,
                        // if active, writes 900 back into the field. Typing the slider's current
                        // value fires no change event, so the field then keeps exactly what was
                        // typed.
                        m_minimalCSFPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_maximalCSFPixValueFormattedTextField) {
                        val = Integer.parseInt(("" + m_maximalCSFPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        m_maximalCSFPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_minimalGMPixValueFormattedTextField) {
                        val = Integer.parseInt(("" + m_minimalGMPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        m_minimalGMPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_maximalGMPixValueFormattedTextField) {
                        val = Integer.parseInt(("" + m_maximalGMPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        m_maximalGMPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_minimalWMPixValueFormattedTextField) {
                        val = Integer.parseInt(("" + m_minimalWMPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        m_minimalWMPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_maximalWMPixValueFormattedTextField) {
                        val = Integer.parseInt(("" + m_maximalWMPixValueFormattedTextField.getText()).replaceAll("[^0-9-]", ""));
                        m_maximalWMPixValueSlider.setValue(val);
                    }
                    if (keyEvent.getComponent() == m_transparencyValueFormattedTextField) {
                        // The transparency text is parsed without stripping any characters, so a
                        // stray character throws NumberFormatException and the slider keeps its
                        // value. The integer format shows no grouping separator for values in
                        // 0..255, so normal input parses as shown.
                        val = Integer.parseInt("" + m_transparencyValueFormattedTextField.getText());
                        // The slider clamps to 0..255. Typing 300 yields 255, and the change
                        // listener then rebuilds all three overlay colours with that alpha.
                        m_transparancyOverlayPixValueSlider.setValue(val);
                    }
                }
            }

            public void keyReleased(KeyEvent keyEvent) {
            }
        };
        // Registration is the only link between fields and sliders for typed input. Each field
        // still commits and reformats its own value through its JFormattedTextField formatter.
        m_minimalCSFPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_maximalCSFPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_minimalGMPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_maximalGMPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_minimalWMPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_maximalWMPixValueFormattedTextField.addKeyListener(m_keyListener);
        m_transparencyValueFormattedTextField.addKeyListener(m_keyListener);
    }

    /**
     * Activate change listeners for the sliders.
     * Moving a threshold slider updates its text field and, depending on the
     * selected tissue ordering, the adjacent boundary of the neighbouring tissue.
     * While these dependent values are set, m_tissueOrderChanging suppresses
     * handling of the change events they fire.
     * Moving the transparency slider updates the alpha of all overlay colors.
     */
    public void activateChangeListeners() {
        // One listener serves all seven sliders. It is registered only on JSlider instances, so
        // the cast of the event source always succeeds.
        m_changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                JSlider source = (JSlider) event.getSource();
                // Threshold handling is skipped while m_tissueOrderChanging is true. That is how
                // the listener ignores the values it sets on neighbouring sliders itself, and
                // those set during a reorder.
                if (!m_tissueOrderChanging) {
                    // getValueIsAdjusting is true while the user drags, so only the final value
                    // after release is handled. Values set by code or by the keyboard are not
                    // adjusting and are handled at once.
                    if ((source == m_minimalCSFPixValueSlider) && (!source.getValueIsAdjusting())) {
                        // The text field is synced first. The neighbouring slider's field is then
                        // set in the same step as its slider, because that slider's own event is
                        // suppressed.
                        m_minimalCSFPixValueFormattedTextField.setValue(source.getValue());
                        // Here we want to avoid the values to be adjusted automatically due to event firing
                        // when one of the sliders moves into another values's segmentation pixel interval
                        m_tissueOrderChanging = true;

                        // When the minimum CSF bound moves, the tissue directly below CSF in the
                        // ordering gets its maximum set one below it. Example for GM < WM < CSF:
                        // minimum CSF moved to 300 makes maximum WM 299. Orderings that begin with
                        // CSF have nothing below it, so no branch matches.
                        if (m_selectedTissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
                            m_maximalWMPixValueSlider.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                            m_maximalWMPixValueFormattedTextField.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
                            m_maximalGMPixValueSlider.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                            m_maximalGMPixValueFormattedTextField.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
                            m_maximalGMPixValueSlider.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                            m_maximalGMPixValueFormattedTextField.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0) {
                            m_maximalWMPixValueSlider.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                            m_maximalWMPixValueFormattedTextField.setValue(m_minimalCSFPixValueSlider.getValue() - 1);
                        }
                        // The flag is lowered only after all neighbour changes. The neighbour's
                        // own change event was ignored, so the push stops after one step and is
                        // not carried further along the ordering.
                        m_tissueOrderChanging = false;
                        // Each handled move also prints one line to standard output.
                        System.out.println("Slider m_minimalCSFPixValueFormattedTextField moved");
                        // updateGUI recomputes with all six current slider values, including the
                        // neighbour just moved.
                        updateGUI();
                    }
                    if ((source == m_maximalCSFPixValueSlider) && (!source.getValueIsAdjusting())) {
                        m_maximalCSFPixValueFormattedTextField.setValue(source.getValue());
                        m_tissueOrderChanging = true;

                        // The mirror case: the tissue directly above CSF gets its minimum set one
                        // above the new maximum. Example for CSF < GM < WM: maximum CSF at 150
                        // makes minimum GM 151. Orderings that end with CSF match no branch.
                        if (m_selectedTissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {
                            m_minimalWMPixValueSlider.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                            m_minimalWMPixValueFormattedTextField.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
                            m_minimalGMPixValueSlider.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                            m_minimalGMPixValueFormattedTextField.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
                            m_minimalWMPixValueSlider.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                            m_minimalWMPixValueFormattedTextField.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {
                            m_minimalGMPixValueSlider.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                            m_minimalGMPixValueFormattedTextField.setValue(m_maximalCSFPixValueSlider.getValue() + 1);
                        }

                        m_tissueOrderChanging = false;
                        System.out.println("Slider m_maximalCSFPixValueFormattedTextField moved");
                        updateGUI();
                    }
                    //WM value change
                    if ((source == m_minimalWMPixValueSlider) && (!source.getValueIsAdjusting())) {
                        // For a WM minimum change, the tissue directly below WM gets maximum =
                        // minimum WM - 1. Example for GM < CSF < WM: minimum WM at 600 sets
                        // maximum CSF to 599. Orderings that begin with WM leave every other bound
                        // alone.
                        m_minimalWMPixValueFormattedTextField.setValue(source.getValue());
                        m_tissueOrderChanging = true;

                        if (m_selectedTissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {

                            m_maximalGMPixValueSlider.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                            m_maximalGMPixValueFormattedTextField.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {
                            m_maximalCSFPixValueSlider.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0) {
                            m_maximalGMPixValueSlider.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                            m_maximalGMPixValueFormattedTextField.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
                            m_maximalCSFPixValueSlider.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_minimalWMPixValueSlider.getValue() - 1);
                        }
                        m_tissueOrderChanging = false;
                        System.out.println("Slider m_minimalWMPixValueSlider moved");
                        updateGUI();
                    }
                    if ((source == m_maximalWMPixValueSlider) && (!source.getValueIsAdjusting())) {
                        m_maximalWMPixValueFormattedTextField.setValue(source.getValue());
                        m_tissueOrderChanging = true;

                        // For a WM maximum change, the tissue directly above WM gets minimum =
                        // maximum WM + 1. Under WM < GM < CSF, a maximum WM of 480 sets minimum GM
                        // to 481. Orderings that end with WM push nothing.
                        if (m_selectedTissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {

                            m_minimalGMPixValueSlider.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                            m_minimalGMPixValueFormattedTextField.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
                            m_minimalCSFPixValueSlider.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
                            m_minimalGMPixValueSlider.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                            m_minimalGMPixValueFormattedTextField.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                        }
                        if (m_selectedTissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0) {
                            m_minimalCSFPixValueSlider.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_maximalWMPixValueSlider.getValue() + 1);
                        }
                        m_tissueOrderChanging = false;
                        System.out.println("Slider m_maximalWMPixValueSlider moved");
                        updateGUI();
                    }
                    //GM value change
                    if ((source == m_minimalGMPixValueSlider) && (!source.getValueIsAdjusting())) {
                        // For a GM minimum change, the tissue directly below GM gets maximum =
                        // minimum GM - 1. Under WM < GM < CSF, a minimum GM of 250 sets maximum WM
                        // to 249. Orderings that begin with GM push nothing.
                        m_minimalGMPixValueFormattedTextField.setValue(source.getValue());
                        m_tissueOrderChanging = true;

                        if (m_selectedTissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {

                            m_maximalCSFPixValueSlider.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
                            m_maximalWMPixValueSlider.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                            m_maximalWMPixValueFormattedTextField.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(CSF_ST_WM_ST_GM) == 0) {
                            m_maximalWMPixValueSlider.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                            m_maximalWMPixValueFormattedTextField.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(WM_ST_CSF_ST_GM) == 0) {
                            m_maximalCSFPixValueSlider.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                            m_maximalCSFPixValueFormattedTextField.setValue(m_minimalGMPixValueSlider.getValue() - 1);
                        }
                        m_tissueOrderChanging = false;
                        System.out.println("Slider m_minimalGMPixValueSlider moved");
                        updateGUI();
                    }
                    if ((source == m_maximalGMPixValueSlider) && (!source.getValueIsAdjusting())) {
                        // For a GM maximum change, the tissue directly above GM gets minimum =
                        // maximum GM + 1. Under GM < CSF < WM, a maximum GM of 90 sets minimum CSF
                        // to 91. Orderings that end with GM push nothing.
                        m_maximalGMPixValueFormattedTextField.setValue(source.getValue());
                        m_tissueOrderChanging = true;

                        if (m_selectedTissueOrdering.compareTo(CSF_ST_GM_ST_WM) == 0) {

                            m_minimalWMPixValueSlider.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                            m_minimalWMPixValueFormattedTextField.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(WM_ST_GM_ST_CSF) == 0) {
                            m_minimalCSFPixValueSlider.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(GM_ST_WM_ST_CSF) == 0) {
                            m_minimalWMPixValueSlider.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                            m_minimalWMPixValueFormattedTextField.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                        }

                        if (m_selectedTissueOrdering.compareTo(GM_ST_CSF_ST_WM) == 0) {
                            m_minimalCSFPixValueSlider.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                            m_minimalCSFPixValueFormattedTextField.setValue(m_maximalGMPixValueSlider.getValue() + 1);
                        }
                        m_tissueOrderChanging = false;
                        System.out.println("Slider m_maximalGMPixValueSlider moved");
                        updateGUI();
                    }
                }
                // Transparency handling sits outside the ordering guard, so it runs whether or not
                // a reorder is in progress. It does not depend on the tissue ordering.
                if ((source == m_transparancyOverlayPixValueSlider) && (!source.getValueIsAdjusting())) {
                    m_transparencyValueFormattedTextField.setValue(source.getValue());
                    // Each colour keeps its RGB and takes the slider value as alpha. Example: GM
                    // (255, 0, 0, 26) with the slider at 128 becomes (255, 0, 0, 128).
                    int redGM = m_gmOverlayColor.getRed();
                    int blueGM = m_gmOverlayColor.getBlue();
                    int greenGM = m_gmOverlayColor.getGreen();
                    m_gmOverlayColor = new Color(redGM, greenGM, blueGM, m_transparancyOverlayPixValueSlider.getValue());
                    int redWM = m_wmOverlayColor.getRed();
                    int blueWM = m_wmOverlayColor.getBlue();
                    int greenWM = m_wmOverlayColor.getGreen();
                    m_wmOverlayColor = new Color(redWM, greenWM, blueWM, m_transparancyOverlayPixValueSlider.getValue());
                    int redCSF = m_csfOverlayColor.getRed();
                    int blueCSF = m_csfOverlayColor.getBlue();
                    int greenCSF = m_csfOverlayColor.getGreen();
                    m_csfOverlayColor = new Color(redCSF, greenCSF, blueCSF, m_transparancyOverlayPixValueSlider.getValue());
                    // The grid receives all three new colours before updateGUI redraws. The button
                    // foregrounds are left as they are because they carry no alpha.
                    m_globalModel.getCSIGrid().setSegmentationGMOverlayColor(m_gmOverlayColor);
                    m_globalModel.getCSIGrid().setSegmentationWMOverlayColor(m_wmOverlayColor);
                    m_globalModel.getCSIGrid().setSegmentationCSFOverlayColor(m_csfOverlayColor);

                    System.out.println("Slider m_transparancyOverlayPixValueSlider moved");
                    updateGUI();
                }
            }
        };

        m_minimalCSFPixValueSlider.addChangeListener(m_changeListener);
        m_maximalCSFPixValueSlider.addChangeListener(m_changeListener);
        m_minimalGMPixValueSlider.addChangeListener(m_changeListener);
        m_maximalGMPixValueSlider.addChangeListener(m_changeListener);
        m_minimalWMPixValueSlider.addChangeListener(m_changeListener);
        m_maximalWMPixValueSlider.addChangeListener(m_changeListener);
        m_transparancyOverlayPixValueSlider.addChangeListener(m_changeListener);
    }

    /**
     * Updates the user interface according to current GUI settings.
     */
    private void updateGUI() {
        // Hands the six bounds to the CSI grid in CSF, GM, WM order, each as minimum then maximum.
        // That differs from the slider layout, so any change must keep these positions matched to
        // the grid method's parameters.
        m_globalModel.getCSIGrid().prepareImageSegmentColorOverlayComputation(false,
                                                                             m_minimalCSFPixValueSlider.getValue(),
                                                                             m_maximalCSFPixValueSlider.getValue(),
                                                                             m_minimalGMPixValueSlider.getValue(),
                                                                             m_maximalGMPixValueSlider.getValue(),
                                                                             m_minimalWMPixValueSlider.getValue(),
                                                                             m_maximalWMPixValueSlider.getValue());

        // The view panels are refreshed after the grid has prepared the overlay. The counts read
        // next come from the grid after that preparation.
        m_globalModel.updateViewImagePanels();
        int CSFpix = m_globalModel.getCSIGrid().getNumberOfCSFPixelsInExcitedVolume();
        int GMpix = m_globalModel.getCSIGrid().getNumberOfGMPixelsInExcitedVolume();
        int WMpix = m_globalModel.getCSIGrid().getNumberOfWMPixelsInExcitedVolume();
        int totPix = m_globalModel.getCSIGrid().getTotalNumberPixelsInExcitedVolume();
        m_numberOfCSFPixelsValueLabel.setText("" + CSFpix);
        m_numberOfGMPixelsValueLabel.setText("" + GMpix);
        m_numberOfWMPixelsValueLabel.setText("" + WMpix);
        m_numberOfTotalPixelsValueLabel.setText("" + totPix);
        // Each volume is count × width × height × (slice thickness + gap between slices). Example:
        // 1000 pixels with width 0.5, height 0.5, thickness 2.0 and gap 0.5 give 1000 × 0.25 × 2.5
        // = 625.0. The float becomes the label text, which acceptAndQuit and the report parse back
        // with Float, so the label must hold nothing but that number.
        m_volumeOfCSFPixelsValueLabel.setText("" + CSFpix * m_physPixelWidth * m_physPixelHeight * (m_physPixelDepth + m_imageGap));
        m_volumeOfGMPixelsValueLabel.setText("" + GMpix * m_physPixelWidth * m_physPixelHeight * (m_physPixelDepth + m_imageGap));
        m_volumeOfWMPixelsValueLabel.setText("" + WMpix * m_physPixelWidth * m_physPixelHeight * (m_physPixelDepth + m_imageGap));
        m_volumeOfTotalPixelsValueLabel.setText("" + totPix * m_physPixelWidth * m_physPixelHeight * (m_physPixelDepth + m_imageGap));
        // The three tissue counts and volumes turn red when the tissue counts do not add up to the
        // total. Example: 400 + 300 + 200 = 900 against a total of 1000 turns them red. The two
        // total labels keep their colour in either case.
        if (totPix != (WMpix + GMpix + CSFpix)) {
            m_numberOfCSFPixelsValueLabel.setForeground(Color.RED);
            m_numberOfGMPixelsValueLabel.setForeground(Color.RED);
            m_numberOfWMPixelsValueLabel.setForeground(Color.RED);
            m_volumeOfCSFPixelsValueLabel.setForeground(Color.RED);
            m_volumeOfGMPixelsValueLabel.setForeground(Color.RED);
            m_volumeOfWMPixelsValueLabel.setForeground(Color.RED);
        } else {
            m_numberOfCSFPixelsValueLabel.setForeground(Color.BLACK);
            m_numberOfGMPixelsValueLabel.setForeground(Color.BLACK);
            m_numberOfWMPixelsValueLabel.setForeground(Color.BLACK);
            m_volumeOfCSFPixelsValueLabel.setForeground(Color.BLACK);
            m_volumeOfGMPixelsValueLabel.setForeground(Color.BLACK);
            m_volumeOfWMPixelsValueLabel.setForeground(Color.BLACK);
        }
    }

    /**
     * Sets the slider values used as default values for the segmentation.
     * @param minimumGM low pixel intensity threshold of the GM pixels
     * @param maximumGM high pixel intensity threshold of the GM pixels
     * @param minimumWM low pixel intensity threshold of the WM pixels
     * @param maximumWM high pixel intensity threshold of the WM pixels
     * @param minimumCSF low pixel intensity threshold of the CSF pixels
     * @param maximumCSF high pixel intensity threshold of the CSF pixels
     */
    public void setDefaultSliderValues(int minimumGM, int maximumGM, int minimumWM, int maximumWM, int minimumCSF, int maximumCSF) {
        // With change listeners active, each setValue that changes a value pushes a neighbouring
        // bound and calls updateGUI, so later calls can overwrite the arguments of earlier ones.
        // Trace under GM < WM < CSF with (10, 40, 45, 80, 90, 120): setting minimum CSF makes
        // maximum WM 89, and setting minimum WM makes maximum GM 44. The result is GM 10..44, WM
        // 45..89 and CSF 90..120.
        m_maximalCSFPixValueSlider.setValue(maximumCSF);
        m_maximalGMPixValueSlider.setValue(maximumGM);
        m_maximalWMPixValueSlider.setValue(maximumWM);
        m_minimalCSFPixValueSlider.setValue(minimumCSF);
        m_minimalGMPixValueSlider.setValue(minimumGM);
        m_minimalWMPixValueSlider.setValue(minimumWM);
        validateSliderValues();

    }

    public void validateSliderValues() {

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builder code. It creates the widgets, sets captions and lays out the panels with
        // GroupLayout. It adds action listeners to buttons and to the transparency field, but none
        // to the sliders or the ordering combo.
        m_segmentationValueDefinitionPanel = new javax.swing.JPanel();
        m_minimalGMPixValueLabel = new javax.swing.JLabel();
        m_minimalGMPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_minimalGMPixValueSlider = new javax.swing.JSlider();
        m_maximalGMPixValueLabel = new javax.swing.JLabel();
        m_maximalGMPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_maximalGMPixValueSlider = new javax.swing.JSlider();
        m_minimalWMPixValueLabel = new javax.swing.JLabel();
        m_minimalWMPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_minimalWMPixValueSlider = new javax.swing.JSlider();
        m_maximalWMPixValueLabel = new javax.swing.JLabel();
        m_maximalWMPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_maximalWMPixValueSlider = new javax.swing.JSlider();
        m_minimalCSFPixValueLabel = new javax.swing.JLabel();
        m_minimalCSFPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_minimalCSFPixValueSlider = new javax.swing.JSlider();
        m_maximalCSFPixValueLabel = new javax.swing.JLabel();
        m_maximalCSFPixValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_maximalCSFPixValueSlider = new javax.swing.JSlider();
        m_buttonPanel = new javax.swing.JPanel();
        m_acceptAndQuitButton = new javax.swing.JButton();
        m_quitButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        m_minPixValLabel = new javax.swing.JLabel();
        m_maxPixValLabel = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        m_minPixValExcitedVolumeLabel = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        m_maxPixValExcitedVolumeLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        m_GMColorOverlaySelectionButton = new javax.swing.JButton();
        m_WMColorOverlaySelectionButton = new javax.swing.JButton();
        m_CSFColorOverlaySelectionButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        m_maximalCSFPixValueLabel1 = new javax.swing.JLabel();
        m_transparencyValueFormattedTextField = new javax.swing.JFormattedTextField();
        m_transparancyOverlayPixValueSlider = new javax.swing.JSlider();
        m_createReportButton = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        m_numberOfGMPixelsLabel = new javax.swing.JLabel();
        m_numberOfWMPixelsLabel = new javax.swing.JLabel();
        m_numberOfCSFPixelsLabel = new javax.swing.JLabel();
        m_numberOfTotalPixelsLabel = new javax.swing.JLabel();
        m_numberOfGMPixelsValueLabel = new javax.swing.JLabel();
        m_numberOfWMPixelsValueLabel = new javax.swing.JLabel();
        m_numberOfCSFPixelsValueLabel = new javax.swing.JLabel();
        m_numberOfTotalPixelsValueLabel = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        m_tissueTypePixelIntensityOrderingComboBox = new javax.swing.JComboBox<String>();
        jPanel7 = new javax.swing.JPanel();
        m_volumeOfGMPixelsLabel = new javax.swing.JLabel();
        m_volumerOfWMPixelsLabel = new javax.swing.JLabel();
        m_volumeOfCSFPixelsLabel = new javax.swing.JLabel();
        m_volumeOfTotalPixelsLabel = new javax.swing.JLabel();
        m_volumeOfGMPixelsValueLabel = new javax.swing.JLabel();
        m_volumeOfWMPixelsValueLabel = new javax.swing.JLabel();
        m_volumeOfCSFPixelsValueLabel = new javax.swing.JLabel();
        m_volumeOfTotalPixelsValueLabel = new javax.swing.JLabel();

        // Closing the window disposes it just as Quit does, without saving defaults or updating
        // the model.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Define pixel Intensity boundaries for WM/GM/CSF segmentation");

        m_segmentationValueDefinitionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Segmentation thressholds"));

        m_minimalGMPixValueLabel.setText("Minimum GM pixel value");

        // Each threshold field formats through an integer NumberFormat of the default locale,
        // which can insert grouping separators. The Enter handler strips such characters before
        // parsing.
        m_minimalGMPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_minimalGMPixValueFormattedTextField.setText("0");
        m_minimalGMPixValueFormattedTextField.setToolTipText("");
        m_minimalGMPixValueFormattedTextField.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));

        m_maximalGMPixValueLabel.setText("Maximum GM pixel value");

        m_maximalGMPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_maximalGMPixValueFormattedTextField.setText("0");

        m_minimalWMPixValueLabel.setText("Minimum WM pixel value");

        m_minimalWMPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_minimalWMPixValueFormattedTextField.setText("0");

        m_maximalWMPixValueLabel.setText("Maximum WM pixel value");

        m_maximalWMPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_maximalWMPixValueFormattedTextField.setText("0");

        m_minimalCSFPixValueLabel.setText("Minimum CSF pixel value");

        m_minimalCSFPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_minimalCSFPixValueFormattedTextField.setText("0");

        m_maximalCSFPixValueLabel.setText("Maximum CSF pixel value");

        m_maximalCSFPixValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_maximalCSFPixValueFormattedTextField.setText("0");

        javax.swing.GroupLayout m_segmentationValueDefinitionPanelLayout = new javax.swing.GroupLayout(m_segmentationValueDefinitionPanel);
        m_segmentationValueDefinitionPanel.setLayout(m_segmentationValueDefinitionPanelLayout);
        m_segmentationValueDefinitionPanelLayout.setHorizontalGroup(
            m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_minimalCSFPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(m_minimalCSFPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_maximalCSFPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(m_maximalCSFPixValueFormattedTextField)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_minimalCSFPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
                            .addComponent(m_maximalCSFPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_minimalWMPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(m_minimalWMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_maximalWMPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(m_maximalWMPixValueFormattedTextField)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_minimalWMPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(m_maximalWMPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_maximalGMPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(m_maximalGMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                                .addComponent(m_minimalGMPixValueLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(m_minimalGMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_minimalGMPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(m_maximalGMPixValueSlider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        // linkSize gives the six captions one common width and the six fields another, so the rows
        // of the threshold panel line up.
        m_segmentationValueDefinitionPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {m_maximalCSFPixValueLabel, m_maximalGMPixValueLabel, m_maximalWMPixValueLabel, m_minimalCSFPixValueLabel, m_minimalGMPixValueLabel, m_minimalWMPixValueLabel});

        m_segmentationValueDefinitionPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {m_maximalCSFPixValueFormattedTextField, m_maximalGMPixValueFormattedTextField, m_maximalWMPixValueFormattedTextField, m_minimalCSFPixValueFormattedTextField, m_minimalGMPixValueFormattedTextField, m_minimalWMPixValueFormattedTextField});

        m_segmentationValueDefinitionPanelLayout.setVerticalGroup(
            m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_segmentationValueDefinitionPanelLayout.createSequentialGroup()
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_minimalGMPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_minimalGMPixValueLabel)
                        .addComponent(m_minimalGMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_maximalGMPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_maximalGMPixValueLabel)
                        .addComponent(m_maximalGMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_minimalWMPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_minimalWMPixValueLabel)
                        .addComponent(m_minimalWMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_maximalWMPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_maximalWMPixValueLabel)
                        .addComponent(m_maximalWMPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_minimalCSFPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_minimalCSFPixValueLabel)
                        .addComponent(m_minimalCSFPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_maximalCSFPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(m_segmentationValueDefinitionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_maximalCSFPixValueLabel)
                        .addComponent(m_maximalCSFPixValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );

        m_acceptAndQuitButton.setText("Accept and Quit");
        // The Accept and Quit button, the default button and the Enter binding all lead to
        // acceptAndQuit.
        m_acceptAndQuitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_acceptAndQuitButtonActionPerformed(evt);
            }
        });

        m_quitButton.setText("Quit");
        // Quit disposes without saving, like Escape and the window close box.
        m_quitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_quitButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout m_buttonPanelLayout = new javax.swing.GroupLayout(m_buttonPanel);
        m_buttonPanel.setLayout(m_buttonPanelLayout);
        m_buttonPanelLayout.setHorizontalGroup(
            m_buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, m_buttonPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(m_quitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_acceptAndQuitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18))
        );
        m_buttonPanelLayout.setVerticalGroup(
            m_buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, m_buttonPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(m_buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_acceptAndQuitButton)
                    .addComponent(m_quitButton))
                .addContainerGap())
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Image stack & excited volume properties"));

        jLabel3.setText("Minimal pixel value of total image stack:");

        m_minPixValLabel.setText("here goes minimal value");

        m_maxPixValLabel.setText("here goes maximal value");

        jLabel6.setText("Maximal pixel value of total image stack:");

        jLabel4.setText("Minimal pixel value of excited volume:");

        m_minPixValExcitedVolumeLabel.setText("here goes minimal value");

        jLabel7.setText("Maximal pixel value of excited volume:");

        m_maxPixValExcitedVolumeLabel.setText("here goes maximal value");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_minPixValLabel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_maxPixValLabel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_minPixValExcitedVolumeLabel)
                            .addComponent(m_maxPixValExcitedVolumeLabel))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel3, jLabel6});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {m_maxPixValLabel, m_minPixValLabel});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(m_minPixValLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(m_maxPixValLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(m_minPixValExcitedVolumeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(m_maxPixValExcitedVolumeLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Color of overlay"));

        // These foregrounds are the initial button colours. The constructor replaces a button's
        // colour only when a stored colour is complete for that tissue.
        m_GMColorOverlaySelectionButton.setForeground(new java.awt.Color(255, 0, 0));
        m_GMColorOverlaySelectionButton.setText("Select GM overlay color");
        m_GMColorOverlaySelectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_GMColorOverlaySelectionButtonActionPerformed(evt);
            }
        });

        m_WMColorOverlaySelectionButton.setForeground(new java.awt.Color(0, 153, 0));
        m_WMColorOverlaySelectionButton.setText("Select WM overlay color");
        m_WMColorOverlaySelectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_WMColorOverlaySelectionButtonActionPerformed(evt);
            }
        });

        m_CSFColorOverlaySelectionButton.setForeground(new java.awt.Color(0, 0, 255));
        m_CSFColorOverlaySelectionButton.setText("Select CSF overlay color");
        m_CSFColorOverlaySelectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_CSFColorOverlaySelectionButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(m_CSFColorOverlaySelectionButton, javax.swing.GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
                    .addComponent(m_WMColorOverlaySelectionButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(m_GMColorOverlaySelectionButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_GMColorOverlaySelectionButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_WMColorOverlaySelectionButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_CSFColorOverlaySelectionButton)
                .addGap(21, 21, 21))
        );

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Transparancy of overlays"));

        m_maximalCSFPixValueLabel1.setText("Alpha");

        // The transparency field uses the same integer formatter as the threshold fields. Its
        // action listener points to an empty handler, so only the key listener moves the slider.
        m_transparencyValueFormattedTextField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(java.text.NumberFormat.getIntegerInstance())));
        m_transparencyValueFormattedTextField.setToolTipText("");
        m_transparencyValueFormattedTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_transparencyValueFormattedTextFieldActionPerformed(evt);
            }
        });

        // The 0..255 range matches Color's int alpha. The minimum stays at the JSlider default of
        // 0 and the value at 50 until a stored transparency is applied.
        m_transparancyOverlayPixValueSlider.setMaximum(255);

        m_createReportButton.setText("Create report file");
        m_createReportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_createReportButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_maximalCSFPixValueLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(m_transparencyValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 108, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_transparancyOverlayPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 290, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_createReportButton)
                .addGap(49, 49, 49))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(m_createReportButton)
                    .addComponent(m_transparancyOverlayPixValueSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_maximalCSFPixValueLabel1)
                        .addComponent(m_transparencyValueFormattedTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Segmentation results"));

        m_numberOfGMPixelsLabel.setText("#Pixels GM:");

        m_numberOfWMPixelsLabel.setText("#Pixels WM:");

        m_numberOfCSFPixelsLabel.setText("#Pixels CSF:");

        m_numberOfTotalPixelsLabel.setText("#Pixels total:");

        m_numberOfGMPixelsValueLabel.setText("#Pixels GM:");

        m_numberOfWMPixelsValueLabel.setText("#Pixels WM:");

        m_numberOfCSFPixelsValueLabel.setText("#Pixels CSF:");

        m_numberOfTotalPixelsValueLabel.setText("#Pixels total:");

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(m_numberOfCSFPixelsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_numberOfCSFPixelsValueLabel))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(m_numberOfWMPixelsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_numberOfWMPixelsValueLabel))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(m_numberOfGMPixelsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_numberOfGMPixelsValueLabel))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(m_numberOfTotalPixelsLabel)
                        .addGap(18, 18, 18)
                        .addComponent(m_numberOfTotalPixelsValueLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_numberOfGMPixelsLabel)
                    .addComponent(m_numberOfGMPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_numberOfWMPixelsLabel)
                    .addComponent(m_numberOfWMPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_numberOfCSFPixelsLabel)
                    .addComponent(m_numberOfCSFPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_numberOfTotalPixelsLabel)
                    .addComponent(m_numberOfTotalPixelsValueLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("Tissue brightness ordering"));

        // The item strings must equal the ordering constants character for character, because the
        // listeners compare them with compareTo. Free at index 0 matches none of them.
        m_tissueTypePixelIntensityOrderingComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Free", "GM < WM < CSF", "GM < CSF < WM", "WM < GM < CSF", "WM < CSF < GM", "CSF < WM < GM", "CSF < GM < WM" }));
        m_tissueTypePixelIntensityOrderingComboBox.setMaximumSize(new java.awt.Dimension(149, 23));
        m_tissueTypePixelIntensityOrderingComboBox.setMinimumSize(new java.awt.Dimension(149, 23));
        m_tissueTypePixelIntensityOrderingComboBox.setPreferredSize(new java.awt.Dimension(149, 23));

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_tissueTypePixelIntensityOrderingComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_tissueTypePixelIntensityOrderingComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder("Segmentation results"));

        m_volumeOfGMPixelsLabel.setText("Volume GM:");

        m_volumerOfWMPixelsLabel.setText("Volume WM:");

        m_volumeOfCSFPixelsLabel.setText("Volume CSF:");

        m_volumeOfTotalPixelsLabel.setText("Volume total:");

        m_volumeOfGMPixelsValueLabel.setText("#Volume GM:");

        m_volumeOfWMPixelsValueLabel.setText("#Volume WM:");

        m_volumeOfCSFPixelsValueLabel.setText("#Volume CSF");

        m_volumeOfTotalPixelsValueLabel.setText("#Volume total");

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel7Layout.createSequentialGroup()
                            .addComponent(m_volumeOfCSFPixelsLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(m_volumeOfCSFPixelsValueLabel))
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel7Layout.createSequentialGroup()
                            .addComponent(m_volumeOfTotalPixelsLabel)
                            .addGap(18, 18, 18)
                            .addComponent(m_volumeOfTotalPixelsValueLabel)))
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_volumerOfWMPixelsLabel)
                            .addComponent(m_volumeOfGMPixelsLabel))
                        .addGap(25, 25, 25)
                        .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_volumeOfGMPixelsValueLabel)
                            .addComponent(m_volumeOfWMPixelsValueLabel))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_volumeOfGMPixelsLabel)
                    .addComponent(m_volumeOfGMPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_volumerOfWMPixelsLabel)
                    .addComponent(m_volumeOfWMPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_volumeOfCSFPixelsLabel)
                    .addComponent(m_volumeOfCSFPixelsValueLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(m_volumeOfTotalPixelsLabel)
                    .addComponent(m_volumeOfTotalPixelsValueLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The top row places the threshold panel beside the stacked colour and ordering panels,
        // with the transparency row below them. The row after that holds the stack properties, the
        // counts and the volumes, and the buttons sit at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(m_segmentationValueDefinitionPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(m_buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(m_segmentationValueDefinitionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Closes without saving defaults or changing the model. Overlay colours already pushed to the
     * CSI grid during the session stay there.
     */
    private void m_quitButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();

    }

    private void m_acceptAndQuitButtonActionPerformed(java.awt.event.ActionEvent evt) {
        acceptAndQuit();
    }

    /**
     * Persists the current thresholds, transparency, overlay RGB and ordering into the shared
     * defaults, hands the volumes and thresholds to the model, then saves and closes. Alpha is not
     * stored per colour; on the next opening it comes back from the transparency key.
     */
    private void acceptAndQuit() {
        TDFDFittingDefaults defs = TDFDFittingDefaults.getInstance();
        // The defaults are loaded before any key is overwritten, and save runs only after every
        // key and every model value has been set.
        defs.load();
        defs.setProperty("Image segmentation CSF maximal pixel value", "" + m_maximalCSFPixValueSlider.getValue());
        defs.setProperty("Image segmentation CSF minimal pixel value", "" + m_minimalCSFPixValueSlider.getValue());
        defs.setProperty("Image segmentation WM maximal pixel value", "" + m_maximalWMPixValueSlider.getValue());
        defs.setProperty("Image segmentation WM minimal pixel value", "" + m_minimalWMPixValueSlider.getValue());
        defs.setProperty("Image segmentation GM maximal pixel value", "" + m_maximalGMPixValueSlider.getValue());
        defs.setProperty("Image segmentation GM minimal pixel value", "" + m_minimalGMPixValueSlider.getValue());
        defs.setProperty("Image segmentation transparency", "" + m_transparancyOverlayPixValueSlider.getValue());
        // The stored RGB values come from Color getters and lie in 0..255. The constructor passes
        // them straight into the Color constructor on the next opening.
        defs.setProperty("Image segmentation GM red", "" + m_gmOverlayColor.getRed());
        defs.setProperty("Image segmentation GM blue", "" + m_gmOverlayColor.getBlue());
        defs.setProperty("Image segmentation GM green", "" + m_gmOverlayColor.getGreen());
        defs.setProperty("Image segmentation WM red", "" + m_wmOverlayColor.getRed());
        defs.setProperty("Image segmentation WM blue", "" + m_wmOverlayColor.getBlue());
        defs.setProperty("Image segmentation WM green", "" + m_wmOverlayColor.getGreen());
        defs.setProperty("Image segmentation CSF red", "" + m_csfOverlayColor.getRed());
        defs.setProperty("Image segmentation CSF blue", "" + m_csfOverlayColor.getBlue());
        defs.setProperty("Image segmentation CSF green", "" + m_csfOverlayColor.getGreen());
        // The stored ordering is whatever m_selectedTissueOrdering holds: one of the constants,
        // Free, or the empty string the constructor sets when nothing was stored and the combo was
        // never changed.
        defs.setProperty("Tissue type ordering", m_selectedTissueOrdering);
        // The volumes are parsed from the label text that updateGUI wrote, so they are the float
        // values last shown. An unparsable label throws NumberFormatException before save and
        // dispose run, leaving the window open and nothing saved to disk.
        m_globalModel.setSVSGMSegmentVolume(new Float(m_volumeOfGMPixelsValueLabel.getText()));
        m_globalModel.setSVSWMSegmentVolume(new Float(m_volumeOfWMPixelsValueLabel.getText()));
        m_globalModel.setSVSCSFSegmentVolume(new Float(m_volumeOfCSFPixelsValueLabel.getText()));
        // The model receives the slider values exactly as the defaults do, so both hold the same
        // six thresholds after acceptance.
        m_globalModel.setMinimalGMSegmentationPixelValue(m_minimalGMPixValueSlider.getValue());
        m_globalModel.setMinimalWMSegmentationPixelValue(m_minimalWMPixValueSlider.getValue());
        m_globalModel.setMinimalCSFSegmentationPixelValue(m_minimalCSFPixValueSlider.getValue());
        m_globalModel.setMaximalGMSegmentationPixelValue(m_maximalGMPixValueSlider.getValue());
        m_globalModel.setMaximalWMSegmentationPixelValue(m_maximalWMPixValueSlider.getValue());
        m_globalModel.setMaximalCSFSegmentationPixelValue(m_maximalCSFPixValueSlider.getValue());
        defs.save();
        dispose();
    }

    /**
     * Keeps the current transparency. RGB comes from the chooser, alpha from the current overlay
     * colour. A cancelled chooser returns null and nothing changes.
     */
    private void m_GMColorOverlaySelectionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Color c = JColorChooser.showDialog(null, "Choose a color for GM overlay", m_gmOverlayColor);
        if (c != null) {
            // The chooser result replaces only the RGB. The button foreground then shows the
            // chosen colour, and updateGUI redraws with the new overlay.
            int trans = m_gmOverlayColor.getAlpha();
            Color colorToSet = new Color(c.getRed(), c.getGreen(), c.getBlue(), trans);
            m_globalModel.getCSIGrid().setSegmentationGMOverlayColor(colorToSet);
            m_gmOverlayColor = colorToSet;
            m_GMColorOverlaySelectionButton.setForeground(c);
            updateGUI();
        }
    }

    /**
     * Same rule as for GM: chooser RGB, alpha of the current overlay colour, no change on cancel.
     */
    private void m_WMColorOverlaySelectionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Color c = JColorChooser.showDialog(null, "Choose a color for WM Overlay", m_wmOverlayColor);
        if (c != null) {
            int trans = m_wmOverlayColor.getAlpha();
            Color colorToSet = new Color(c.getRed(), c.getGreen(), c.getBlue(), trans);
            m_globalModel.getCSIGrid().setSegmentationWMOverlayColor(colorToSet);
            m_wmOverlayColor = colorToSet;
            m_WMColorOverlaySelectionButton.setForeground(c);
            updateGUI();
        }
    }

    /**
     * Same rule as for GM: chooser RGB, alpha of the current overlay colour, no change on cancel.
     */
    private void m_CSFColorOverlaySelectionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Color c = JColorChooser.showDialog(null, "Choose a color for CSF Overlay", m_csfOverlayColor);
        if (c != null) {
            int trans = m_csfOverlayColor.getAlpha();
            Color colorToSet = new Color(c.getRed(), c.getGreen(), c.getBlue(), trans);
            m_globalModel.getCSIGrid().setSegmentationCSFOverlayColor(colorToSet);
            m_csfOverlayColor = colorToSet;
            m_CSFColorOverlaySelectionButton.setForeground(c);
            updateGUI();
        }
    }

    private void m_transparencyValueFormattedTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Builds path + separator + subDirString, creates that directory if it is missing and opens a
     * file chooser there with fileDefaultName preselected. It returns the chosen path, or the
     * empty string if the user does not approve. Example: path /home/u with subdirectory results
     * starts the chooser in /home/u/results.
     */
    protected String getFilePathAndName(String path, String subDirString, String fileDefaultName, String buttonText) {
        JFileChooser fileChooser = new JFileChooser();
        String selectedFilePathAndName = "";
        String outputPath = new String(path + System.getProperty("file.separator") + subDirString);

        File f = new File(outputPath);
        // mkdir creates only the last directory level, and its boolean result is not checked.
        if (!f.exists()) {
            f.mkdir();
        }
        fileChooser.setCurrentDirectory(f);
        // Only a file name is preset here; the chooser resolves it against the directory set just
        // above.
        fileChooser.setSelectedFile(new File(fileDefaultName));
        int result = fileChooser.showDialog(this, buttonText);
        File selected_file = new File("");
        // Approve yields the chosen path. Cancel, error and closing the dialog all leave the empty
        // string, which the report handler treats as no selection.
        switch (result) {
            case JFileChooser.APPROVE_OPTION:
                selected_file = fileChooser.getSelectedFile();
                selectedFilePathAndName = selected_file.getPath();
                break;
            case JFileChooser.CANCEL_OPTION:
                break;
            case JFileChooser.ERROR_OPTION:
                break;
        }
        return selectedFilePathAndName;
    }
    /**
     * Writes a plain-text segmentation report. The file is named after the patient and placed in a
     * fixed results subdirectory of the user's home directory unless the user picks another path.
     * It lists study data, the six thresholds, the three volumes, their sum and each tissue's
     * percentage of that sum.
     */
    private void m_createReportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String outputFileName;

        // The timestamp pattern gives date, the literal word at, time and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm:ss z");
        Date date = new Date(System.currentTimeMillis());
        TextFileWriter writer = null;
        try {
            // The file name is derived in three passes: spaces become underscores, "^" becomes
            // "-", and double underscores collapse. Example: X^Y Z gives X-Y_Z.txt. The collapse
            // is a single pass, so three spaces end as two underscores.
            String filename = m_globalModel.getPatientName().replaceAll(" ", "_");
            filename = filename.replaceAll("\\^", "-");
            filename = filename.replaceAll("__", "_");
            filename = filename + ".txt";
            String path = System.getProperty("user.home");
            outputFileName = getFilePathAndName(path, "jMRUIResults", filename, "Create segmentation report");
            // no file selected
            if (outputFileName.isEmpty()) {
                // Returning here writes nothing and leaves the writer null, so the finally block
                // has nothing to close.
                return;
            }
            File file = new File(outputFileName);

            // A missing parent directory of the chosen path is created, one level only.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            // FileWriter truncates and overwrites an existing file of that name, and this code
            // asks for no confirmation first. The text is written in the platform's default
            // character encoding.
            writer = new TextFileWriter(new FileWriter(outputFileName));
            writer.writeStringLn("Report of:\t" + m_globalModel.getSpectroscopyFile());
            writer.writeStringLn("Patient name:\t" + m_globalModel.getPatientName());
            writer.writeStringLn("Patient date of birth:\t" + m_globalModel.getPatientBirthDate());
            writer.writeStringLn("Study date:\t" + m_globalModel.getStudyDate());
            // The voxel size line uses the total label, which covers all pixels of the excited
            // volume. Total SVS Volume below is the sum of the three tissue volumes, and the two
            // differ whenever updateGUI showed the counts in red.
            writer.writeStringLn("Spectroscopic voxel size (computed):\t" + m_volumeOfTotalPixelsValueLabel.getText());
            writer.writeStringLn("===========================================");
            writer.writeStringLn("Minimal GM intensity thresshold  :\t" + m_minimalGMPixValueSlider.getValue());
            writer.writeStringLn("Maximal GM intensity thresshold  :\t" + m_maximalGMPixValueSlider.getValue());
            writer.writeStringLn("Minimal WM intensity thresshold  :\t" + m_minimalWMPixValueSlider.getValue());
            writer.writeStringLn("Maximal WM intensity thresshold  :\t" + m_maximalWMPixValueSlider.getValue());
            writer.writeStringLn("Minimal CSF intensity thresshold :\t" + m_minimalCSFPixValueSlider.getValue());
            writer.writeStringLn("Maximal CSF intensity thresshold :\t" + m_maximalCSFPixValueSlider.getValue());
            writer.writeStringLn("===========================================");
            writer.writeStringLn("Volume of WM :\t" + m_volumeOfWMPixelsValueLabel.getText());
            writer.writeStringLn("Volume of GM :\t" + m_volumeOfGMPixelsValueLabel.getText());
            writer.writeStringLn("Volume of CSF:\t" + m_volumeOfCSFPixelsValueLabel.getText());
            // The total is the sum of the parsed tissue volumes. Example: GM 625.0, WM 250.0 and
            // CSF 125.0 give 1000.0, so the fractions printed below are 25.0 for WM, 62.5 for GM
            // and 12.5 for CSF.
            float totalSpecVolume = new Float(m_volumeOfGMPixelsValueLabel.getText()) + new Float(m_volumeOfWMPixelsValueLabel.getText()) + new Float(m_volumeOfCSFPixelsValueLabel.getText());
            writer.writeStringLn("Total SVS Volume:\t" + totalSpecVolume);
            writer.writeStringLn("===========================================");
            // Each fraction is 100 × tissue volume / total. When all three volumes are 0 the float
            // division is 0/0, and the report prints NaN instead of throwing.
            writer.writeStringLn("%Fraction WM :\t" + (100 * ((float) new Float(m_volumeOfWMPixelsValueLabel.getText())) / totalSpecVolume));
            writer.writeStringLn("%Fraction GM :\t" + (100 * ((float) new Float(m_volumeOfGMPixelsValueLabel.getText())) / totalSpecVolume));
            writer.writeStringLn("%Fraction CSF:\t" + (100 * ((float) new Float(m_volumeOfCSFPixelsValueLabel.getText())) / totalSpecVolume));
            writer.writeStringLn("===========================================");
            // The author line uses the JVM's user.name property and the timestamp taken when the
            // handler started.
            writer.writeStringLn("Report created by : " + System.getProperty("user.name") + " on " + formatter.format(date));

        } catch (IOException ex) {
            // An IOException from opening or writing is logged at SEVERE and the handler returns.
            // No dialog informs the user, and a partly written file may remain.
            Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The writer is closed in finally, so the file is released even when a write fails. A
            // failure while closing is logged the same way.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Loads the shared defaults and, for each threshold key present, sets both the text field and
     * the slider. The slider clamps into its current range, so this must follow
     * setImagePixelIntensityRange. With change listeners active, each slider change also pushes a
     * neighbouring bound and calls updateGUI. Keys are applied maximum before minimum, CSF first,
     * then WM, then GM.
     */
    public void getAndSetTDFDFitDefaultValues() {
        TDFDFittingDefaults defs = TDFDFittingDefaults.getInstance();
        defs.load();
        // Each key is fetched and parsed separately for the field and for the slider. A
        // non-numeric stored value throws NumberFormatException before either is set.
        if (defs.getProperty("Image segmentation CSF maximal pixel value") != null) {
            m_maximalCSFPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation CSF maximal pixel value")));
            m_maximalCSFPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation CSF maximal pixel value")));

        }
        if (defs.getProperty("Image segmentation CSF minimal pixel value") != null) {
            m_minimalCSFPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation CSF minimal pixel value")));
            m_minimalCSFPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation CSF minimal pixel value")));

        }
        if (defs.getProperty("Image segmentation WM maximal pixel value") != null) {
            m_maximalWMPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation WM maximal pixel value")));
            m_maximalWMPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation WM maximal pixel value")));

        }
        if (defs.getProperty("Image segmentation WM minimal pixel value") != null) {
            m_minimalWMPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation WM minimal pixel value")));
            m_minimalWMPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation WM minimal pixel value")));

        }
        if (defs.getProperty("Image segmentation GM maximal pixel value") != null) {
            m_maximalGMPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation GM maximal pixel value")));
            m_maximalGMPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation GM maximal pixel value")));

        }
        if (defs.getProperty("Image segmentation GM minimal pixel value") != null) {
            m_minimalGMPixValueFormattedTextField.setValue(new Integer(defs.getProperty("Image segmentation GM minimal pixel value")));
            m_minimalGMPixValueSlider.setValue(new Integer(defs.getProperty("Image segmentation GM minimal pixel value")));

        }
    }
    /**
     * Stand-alone entry point. It selects the Nimbus look and feel when one is installed, logs any
     * failure while keeping the default look and feel, and then creates the frame on the event
     * dispatch thread.
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // The loop stops at the first installed look and feel named Nimbus. If none is
            // installed, nothing is changed and nothing is logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ImageSegmentationWithinSelectedSpectroscopicRegionFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ImageSegmentationWithinSelectedSpectroscopicRegionFrame(null).setVisible(true);
            }
        });
    }
    private javax.swing.JButton m_CSFColorOverlaySelectionButton;
    private javax.swing.JButton m_GMColorOverlaySelectionButton;
    private javax.swing.JButton m_WMColorOverlaySelectionButton;
    private javax.swing.JButton m_acceptAndQuitButton;
    private javax.swing.JPanel m_buttonPanel;
    private javax.swing.JButton m_createReportButton;
    private javax.swing.JLabel m_maxPixValExcitedVolumeLabel;
    private javax.swing.JLabel m_maxPixValLabel;
    private javax.swing.JFormattedTextField m_maximalCSFPixValueFormattedTextField;
    private javax.swing.JLabel m_maximalCSFPixValueLabel;
    /**
     * Carries the Alpha caption shown beside the transparency field, as set in initComponents.
     */
    private javax.swing.JLabel m_maximalCSFPixValueLabel1;
    private javax.swing.JSlider m_maximalCSFPixValueSlider;
    private javax.swing.JFormattedTextField m_maximalGMPixValueFormattedTextField;
    private javax.swing.JLabel m_maximalGMPixValueLabel;
    private javax.swing.JSlider m_maximalGMPixValueSlider;
    private javax.swing.JFormattedTextField m_maximalWMPixValueFormattedTextField;
    private javax.swing.JLabel m_maximalWMPixValueLabel;
    private javax.swing.JSlider m_maximalWMPixValueSlider;
    private javax.swing.JLabel m_minPixValExcitedVolumeLabel;
    private javax.swing.JLabel m_minPixValLabel;
    private javax.swing.JFormattedTextField m_minimalCSFPixValueFormattedTextField;
    private javax.swing.JLabel m_minimalCSFPixValueLabel;
    private javax.swing.JSlider m_minimalCSFPixValueSlider;
    private javax.swing.JFormattedTextField m_minimalGMPixValueFormattedTextField;
    private javax.swing.JLabel m_minimalGMPixValueLabel;
    private javax.swing.JSlider m_minimalGMPixValueSlider;
    private javax.swing.JFormattedTextField m_minimalWMPixValueFormattedTextField;
    private javax.swing.JLabel m_minimalWMPixValueLabel;
    private javax.swing.JSlider m_minimalWMPixValueSlider;
    private javax.swing.JLabel m_numberOfCSFPixelsLabel;
    private javax.swing.JLabel m_numberOfCSFPixelsValueLabel;
    private javax.swing.JLabel m_numberOfGMPixelsLabel;
    private javax.swing.JLabel m_numberOfGMPixelsValueLabel;
    private javax.swing.JLabel m_numberOfTotalPixelsLabel;
    private javax.swing.JLabel m_numberOfTotalPixelsValueLabel;
    private javax.swing.JLabel m_numberOfWMPixelsLabel;
    private javax.swing.JLabel m_numberOfWMPixelsValueLabel;
    private javax.swing.JButton m_quitButton;
    private javax.swing.JPanel m_segmentationValueDefinitionPanel;
    /**
     * The items must stay identical to the ordering constants. The item listener attached by
     * activateItemListeners is the only code that reacts to user selections here.
     */
    private javax.swing.JComboBox<String> m_tissueTypePixelIntensityOrderingComboBox;
    /**
     * Drives the alpha of all three overlay colours through the change listener, within 0..255.
     */
    private javax.swing.JSlider m_transparancyOverlayPixValueSlider;
    private javax.swing.JFormattedTextField m_transparencyValueFormattedTextField;
    private javax.swing.JLabel m_volumeOfCSFPixelsLabel;
    private javax.swing.JLabel m_volumeOfCSFPixelsValueLabel;
    private javax.swing.JLabel m_volumeOfGMPixelsLabel;
    private javax.swing.JLabel m_volumeOfGMPixelsValueLabel;
    private javax.swing.JLabel m_volumeOfTotalPixelsLabel;
    private javax.swing.JLabel m_volumeOfTotalPixelsValueLabel;
    private javax.swing.JLabel m_volumeOfWMPixelsValueLabel;
    private javax.swing.JLabel m_volumerOfWMPixelsLabel;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
}
