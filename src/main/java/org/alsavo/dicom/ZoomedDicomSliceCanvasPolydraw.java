/*
 * Opens a separate frame whose own canvas shows a copy of a view at ZOOM. setImage copies the
 * view's title, file info, raw data, colormap, brightness and contrast, and rescaled copies of its
 * polygons. It can be called again to refresh the window from a view. Closing the window sends
 * CLOSED_EVENT to each registered listener, then disposes the window.
 */
package org.alsavo.dicom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.alsavo.imagegraphicobjects.RegioPolygon;

/**
 * A window showing the displayed image of a view three times larger, with the view's
 * window/level, colormap and ROIs. Closing the window tells the listeners (event id
 * CLOSED_EVENT) so they can drop their reference.
 */
public class ZoomedDicomSliceCanvasPolydraw extends JFrame
{
	public static final int CLOSED_EVENT = 0;
	public static final float ZOOM = 3.0f;

	public ZoomedDicomSliceCanvasPolydraw(JFrame parent, DicomSliceCanvasPolyDraw view)
	{
		super("Zoomed view");
		// The canvas is created with the given parent frame, not with this window.
		m_canvas = new DicomSliceCanvasPolyDraw(parent);
		getContentPane().add(new JScrollPane(m_canvas), BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				for (ActionListener l : m_listeners)
					l.actionPerformed(new ActionEvent(ZoomedDicomSliceCanvasPolydraw.this, CLOSED_EVENT, "CLOSED"));
				dispose();
			}
		});
		setImage(view);
		setVisible(true);
	}

	/** Shows the displayed image and ROIs of view. */
	public void setImage(DicomSliceCanvasPolyDraw view)
	{
		m_canvas.setTitle(view.getTitle());
		m_canvas.setFileInfo(view.getDicomFileInfo());
		m_canvas.setImage(view.getRawData(), view.getImageWidth(), view.getImageHeight(), 0);
		m_canvas.setColormapType(view.getColormapType());
		m_canvas.setColormapWithoutNotification(view.getBrightness(), view.getContrast());
		// Old polygons are cleared first, so repeated setImage calls replace the ROIs instead of
		// stacking them.
		m_canvas.deleteAllPolygonsOfAllImagesWithoutNotification();
		LinkedList<RegioPolygon> polys = view.getPolygonList();
		for (RegioPolygon p : polys) {
			RegioPolygon q = new RegioPolygon(p);
			// The factor converts from the view's zoom to ZOOM. For a view at zoom 1.5 it is 3 /
			// 1.5 = 2. It is set on a new RegioPolygon built from each original.
			q.setScalingFactor(ZOOM / view.getZoom());
			m_canvas.addPolygonNoTrans(0, q);
		}
		m_canvas.setZoomNoDraw(ZOOM);
		m_canvas.update(true);
		pack();
		m_canvas.repaint();
	}

	public void addActionListener(ActionListener l)
	{
		// A duplicate listener is ignored, so each listener gets one CLOSED_EVENT per close.
		if (!m_listeners.contains(l))
			m_listeners.add(l);
	}

	private final DicomSliceCanvasPolyDraw m_canvas;
	private final LinkedList<ActionListener> m_listeners = new LinkedList<ActionListener>();
	private static final long serialVersionUID = 1L;
}
