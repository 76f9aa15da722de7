/*
 * Maps data values onto a frame inset by a tenth of the panel's width and height on each side.
 * toScreenX and toScreenY go from data to screen; determineValuesAtCursorPosition is their inverse
 * and uses the same inset and the same m_xReversed flip. The plot range is rebuilt from every
 * curve in m_curves on each paint, so curves that subclasses add or clear are refitted
 * automatically. The popup menu opens on the platform's popup trigger, checked on both press and
 * release.
 */
package org.alsavo.tdfdfit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.alsavo.xyplot.AutoPlotRange;
import org.alsavo.xyplot.Curve;

/**
 * A spectrum panel: it draws its curves (m_curves) and the spline nodes given to it inside the
 * inner 8/10 of its width and height, fitted to the range of all curves, with the x axis running
 * left to right unless m_xReversed. A right click opens its popup menu, which holds the signal
 * processing menu and "Print spectrum"; the model items are for viewers of a spectrum model and
 * are not in the menu here. Subclasses tell their listeners through notifyActionListeners.
 */
public class MRParameterSpectrumModelViewer extends JPanel implements MouseListener, MouseMotionListener {

    /**
     * @param curves the curves to show first, or null for none
     */
    public MRParameterSpectrumModelViewer(String title, JFrame parent, Vector<Curve> curves) {
        m_title = title;
        m_parent = parent;
        if (curves != null) {
            m_curves.addAll(curves);
        }
        // The range is also set here so cursor values can be computed before the first paint.
        m_xyAutoPlotRange = new AutoPlotRange(m_curves);
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(700, 450));
        // Subclasses add their own menus after these two entries.
        m_popupmenu.add(m_signalProcessing);
        m_popupmenu.add(m_printSpectrum);
        m_printSpectrum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printSpectrum();
            }
        });
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void addCurve(Curve curve) {
        m_curves.add(curve);
        repaint();
    }

    /**
     * The nodes are drawn as small squares on top of the curves.
     */
    public void setSplineNodes(Vector<Point2D.Double> nodes) {
        // Copied, so later changes to the caller's vector do not change the drawn nodes.
        m_splineNodes = new Vector<Point2D.Double>(nodes);
        repaint();
    }

    public void addActionListener(ActionListener listener) {
        m_actionListeners.add(listener);
    }

    protected void notifyActionListeners(int id, String command) {
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (ActionListener listener : new LinkedList<ActionListener>(m_actionListeners)) {
            listener.actionPerformed(new ActionEvent(this, id, command));
        }
    }

    /**
     * The data values (x, y) at a point of the panel.
     */
    public Point2D.Double determineValuesAtCursorPosition(Point point) {
        // Inverse of toScreenX. Example with width 700: the frame starts at 70 and is 560 wide, so
        // point x = 350 gives fx = 0.5, the middle of the range.
        double fx = (point.x - getWidth() / 10) / (double) (8 * getWidth() / 10);
        double fy = (point.y - getHeight() / 10) / (double) (8 * getHeight() / 10);
        if (m_xReversed) {
            fx = 1 - fx;
        }
        return new Point2D.Double(m_xyAutoPlotRange.getMinimumX() + fx * spanX(),
                                  m_xyAutoPlotRange.getMaximumY() - fy * spanY());
    }

    private double spanX() {
        double span = m_xyAutoPlotRange.getMaximumX() - m_xyAutoPlotRange.getMinimumX();
        // A zero span, when all values are equal, is taken as 1 to avoid dividing by zero.
        return span == 0 ? 1 : span;
    }

    private double spanY() {
        double span = m_xyAutoPlotRange.getMaximumY() - m_xyAutoPlotRange.getMinimumY();
        return span == 0 ? 1 : span;
    }

    private int toScreenX(double x) {
        double f = (x - m_xyAutoPlotRange.getMinimumX()) / spanX();
        // Example: x range 0 to 4, width 700, reversed: x = 1 gives f = 0.25, flipped to 0.75, and
        // the pixel is 70 + 420 = 490.
        return getWidth() / 10 + (int) Math.round((m_xReversed ? 1 - f : f) * (8 * getWidth() / 10));
    }

    private int toScreenY(double y) {
        // Screen y grows downward, so the maximum y sits at the top of the frame.
        return getHeight() / 10 + (int) Math.round((m_xyAutoPlotRange.getMaximumY() - y) / spanY() * (8 * getHeight() / 10));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Recomputed on every paint so the axes fit the curves currently in the list.
        m_xyAutoPlotRange = new AutoPlotRange(m_curves);
        int x0 = getWidth() / 10;
        int y0 = getHeight() / 10;
        int w = 8 * getWidth() / 10;
        int h = 8 * getHeight() / 10;
        DecimalFormat format = new DecimalFormat("0.##");
        g.setColor(Color.BLACK);
        g.drawString(m_title, x0, y0 / 2 + 5);
        g.drawRect(x0, y0, w, h);
        // Five x labels at 0, 1/4, 1/2, 3/4 and the full range; the y axis is labelled only at its
        // minimum and maximum.
        for (int i = 0; i <= 4; i++) {
            double x = m_xyAutoPlotRange.getMinimumX() + i * spanX() / 4;
            int sx = toScreenX(x);
            g.drawLine(sx, y0 + h, sx, y0 + h + 4);
            g.drawString(format.format(x), sx - 10, y0 + h + 18);
        }
        g.drawString(format.format(m_xyAutoPlotRange.getMaximumY()), 2, y0 + 5);
        g.drawString(format.format(m_xyAutoPlotRange.getMinimumY()), 2, y0 + h);
        // The clip hides any part of a curve or node outside the frame.
        g.setClip(x0, y0, w + 1, h + 1);
        for (Curve curve : m_curves) {
            g.setColor(curve.getColor());
            float[] x = curve.getXvalues();
            float[] y = curve.getYvalues();
            // Consecutive points are joined by lines; a curve with fewer than two points draws
            // nothing.
            for (int i = 1; i < curve.getSize(); i++) {
                g.drawLine(toScreenX(x[i - 1]), toScreenY(y[i - 1]), toScreenX(x[i]), toScreenY(y[i]));
            }
        }
        g.setColor(Color.RED);
        for (Point2D.Double node : m_splineNodes) {
            g.drawRect(toScreenX(node.x) - 3, toScreenY(node.y) - 3, 6, 6);
        }
    }

    private void printSpectrum() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat format, int page) {
                // The whole panel prints on one page.
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                // One scale for both axes keeps the panel's aspect ratio while fitting the
                // imageable area.
                double scale = Math.min(format.getImageableWidth() / getWidth(), format.getImageableHeight() / getHeight());
                g2.scale(scale, scale);
                printAll(g2);
                return PAGE_EXISTS;
            }
        });
        // Only prints after the print dialog is confirmed; a printer failure is reported in a
        // message box.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(m_parent, e.getMessage(), "Print spectrum", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void showPopup(MouseEvent e) {
        // Platforms differ in whether the popup trigger comes on press or on release, so both
        // handlers call this method.
        if (e.isPopupTrigger()) {
            m_popupmenu.show(this, e.getX(), e.getY());
        }
    }

    public void mousePressed(MouseEvent e) {
        // Reset on each press and set by mouseDragged, so subclasses can tell a click from a drag.
        m_mouseDragged = false;
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        m_mouseDragged = true;
    }

    public void mouseMoved(MouseEvent e) {
    }

    protected final JFrame m_parent;
    private final String m_title;
    protected final Vector<Curve> m_curves = new Vector<Curve>();
    private Vector<Point2D.Double> m_splineNodes = new Vector<Point2D.Double>();
    protected AutoPlotRange m_xyAutoPlotRange;
    protected boolean m_xReversed = false;
    protected int m_mouseButtonClickedX;
    protected int m_mouseButtonClickedY;
    protected boolean m_mouseDragged = false;
    protected final JPopupMenu m_popupmenu = new JPopupMenu();
    protected final JMenu m_signalProcessing = new JMenu("Signal processing");
    protected final JMenuItem m_printSpectrum = new JMenuItem("Print spectrum");
    protected final JMenuItem m_modelSpectumEditing = new JMenuItem("Edit model spectrum");
    protected final JMenuItem m_applyLineShapeTransform = new JMenuItem("Apply line shape transform");
    private final LinkedList<ActionListener> m_actionListeners = new LinkedList<ActionListener>();

    private static final long serialVersionUID = 1L;
}
