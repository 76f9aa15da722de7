package org.alsavo.tdfdfit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

import org.alsavo.xyplot.Curve;

/**
 * In this viewer, left clicks add baseline spline nodes on curve 0, and listeners are told through
 * SPLINE_POINT_ADDED / SPLINE_POINT_ADDED_CMD.
 */
public class MRSpectrumBaselineGUIPropertiesDefiner extends MRParameterSpectrumModelViewer 
                                                       implements ActionListener,
                                                                  MouseListener,
                                                                  MouseMotionListener {
    public static final int SPLINE_POINT_ADDED = 200;
    
    public static final String SPLINE_POINT_ADDED_CMD = "SPLINE_POINT_ADDED_CMD";
    
    /**
     * Creates a new Baseline Properties Definer window
     * 
     */
    public MRSpectrumBaselineGUIPropertiesDefiner( ) {
        
        super("Define baseline properties", null, null);
        setSpecializedGUIAttributes();
    } /*MRSpectrumBaselineGUIPropertiesDefiner( )*/
    
    /**
     * The checkbox starts selected and the cursor as crosshair, matching m_addBaselineModeActive
     * starting true.
     */
    private void setSpecializedGUIAttributes() {
        
        // disable some menu options
        m_modelSpectumEditing.setEnabled(false);
        m_applyLineShapeTransform.setEnabled(false);
        m_printSpectrum.setEnabled(false);
        m_signalProcessing.setEnabled(false);
        
        // Add properties to the popup menu
        m_manualSelectBaseLinePoints = new JCheckBoxMenuItem("Enable manual selection of baseline points");
        m_manualSelectBaseLinePoints.setSelected(true);
        // configure actions for new menu options
        m_manualSelectBaseLinePoints.addActionListener( this );
        // add to popup menu
        m_popupmenu.add(m_manualSelectBaseLinePoints);   
        
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    } /*setSpecializedGUIAttributes( )*/
    
    public void mouseClicked(MouseEvent mouseEvent) {
        
        if( m_addBaselineModeActive ) {
            if( ( mouseEvent.getModifiers( ) & InputEvent.BUTTON1_MASK ) == MouseEvent.BUTTON1_MASK ) {
                // On the first click the first and last points of curve 0 are added as anchors, so
                // the spline spans the whole x range. This needs at least one curve with values.
                if( m_orderedSplineNodes.isEmpty() ) {
                    int length = m_curves.get(0).getXvalues().length;
                    m_orderedSplineNodes.add( new Point2D.Double( m_curves.get(0).getXvalues()[0], m_curves.get(0).getYvalues()[0] ) );
                    m_orderedSplineNodes.add( new Point2D.Double( m_curves.get(0).getXvalues()[length-1], m_curves.get(0).getYvalues()[length-1] ) );
                }
                m_mouseButtonClickedX = mouseEvent.getX();
                m_mouseButtonClickedY = mouseEvent.getY();
                Point pnt = new Point( m_mouseButtonClickedX, m_mouseButtonClickedY );
                // Only x is taken from the cursor conversion; y is replaced below by the data
                // average.
                Point2D.Double fltPoint = super.determineValuesAtCursorPosition( pnt );
                float[] xArrayValues = m_curves.get(0).getXvalues();
                float[] yArrayValues = m_curves.get(0).getYvalues();

                // map the clicked pixel onto the data array (plot area spans 8/10 of the width)
                int arrayPosition = ( m_mouseButtonClickedX - this.getWidth( ) / 10 ) * xArrayValues.length / ( 8 * this.getWidth( ) / 10 );
                // y is the mean of the data within two indices of the mapped position, clipped to
                // the array. A click mapping to index 0 averages indices 0..2, so cntr is 3.
                float meanYvalue = 0.0f;
                int cntr = 0;
                for( int j = -2 ; j <= 2; j++ ) {
                    if( arrayPosition + j > -1 && arrayPosition + j < yArrayValues.length ) {
                        meanYvalue = meanYvalue + yArrayValues[arrayPosition + j ];
                        cntr = cntr + 1;
                    }
                }
                
                fltPoint.y = (double)(meanYvalue / cntr);
                
                float yrange = Math.abs( (float) ( this.m_xyAutoPlotRange.getMaximumY( ) - this.m_xyAutoPlotRange.getMinimumY( ) ) );
                int yPosition = this.getHeight( ) / 10 + (int) (
                    ( ( this.m_xyAutoPlotRange.getMaximumY( ) - fltPoint.y ) ) * 
                    ( 8 * this.getHeight( ) / 10 ) / yrange );
            
                // The node goes into both lists: the click list drives the drawn nodes, the
                // ordered list is sorted later by getOrderedSplineNodeList().
                m_splineNodesIntPointValues.add( new Point2D.Double( fltPoint.x, fltPoint.y ) );
                this.setSplineNodes( m_splineNodesIntPointValues );
                
                m_orderedSplineNodes.add( fltPoint );
                
                // Listeners are notified only after both lists hold the new node.
                this.notifyActionListeners( SPLINE_POINT_ADDED , SPLINE_POINT_ADDED_CMD );
            }
            // The superclass only sees clicks while baseline mode is active.
            super.mouseClicked( mouseEvent );
        }
    } /*mouseClicked()*/
    
    public void setOrderedSplineNodeList( Vector<Point2D.Double> orderedNodeList ) {
        // mark every node whose x value already occurs at a lower index
        int[] nodesToRemove = new int[ orderedNodeList.size( ) ];
        for( int i = 0; i < orderedNodeList.size( ); i++ ) {
            for( int j = 0; j < i; j++ ) {
                if( orderedNodeList.elementAt( i ).x  == orderedNodeList.elementAt( j ).x ) {
                    nodesToRemove[i] = 1;
                    break;
                }
            }
        }
        
        // Removing from the end keeps the indices of entries not yet visited valid. Index 0 is
        // never marked, so stopping at 1 loses nothing. The first occurrence of each x is kept: x
        // = 1, 3, 1, 5 becomes 1, 3, 5.
        for( int i = nodesToRemove.length - 1; i > 0; i-- ) {
            if( nodesToRemove[i] == 1 ) {
                orderedNodeList.remove( i );
            }
        }
        
        // The caller's vector is modified in place and then kept as the stored list, so the two
        // share later changes.
        m_orderedSplineNodes = orderedNodeList;
        this.setSplineNodes( m_orderedSplineNodes );
    } /*setOrderedSplineNodeList()*/
    
    public void removeCurrentOrderedSplineNodeList( ) {
        m_orderedSplineNodes.clear( );
        this.setSplineNodes( m_orderedSplineNodes );
    }
    
    /**
     * This sorts the nodes by ascending x using selection sort; on equal x the earlier node comes
     * first because the test is strict. It returns the internal vector, not a copy.
     */
    public Vector<Point2D.Double> getOrderedSplineNodeList( ) {
        
        Vector<Point2D.Double> splineNodes = new Vector<Point2D.Double>();
        for( int i = 0; i < m_orderedSplineNodes.size(); i++ ) {
            splineNodes.add( m_orderedSplineNodes.get(i) );
        }
        // The list is cleared after copying so it can be refilled in sorted order.
        m_orderedSplineNodes.clear();
        while( !splineNodes.isEmpty( ) ) {
            int mimimumIndex = 0;
            double minimum = Double.MAX_VALUE;
            for( int i = 0; i < splineNodes.size(); i++ ) {
                if( splineNodes.get(i).x < minimum ) {
                    mimimumIndex = i;
                    minimum = splineNodes.get(i).x;
                }
            }
            m_orderedSplineNodes.add( splineNodes.get( mimimumIndex ) );
            splineNodes.remove( mimimumIndex );
        }
        return m_orderedSplineNodes;
    } /*getOrderedSplineNodeList( )*/
    
    public void mouseDragged( MouseEvent mouseEvent ) {
        m_mouseDragged = true;
        super.mouseDragged( mouseEvent );
    } /*mouseDragged( )*/ 
    
    public void mouseEntered( MouseEvent mouseEvent ) {
      super.mouseEntered( mouseEvent );
    } /*mouseEntered( )*/
    
    /** 
     * mouseExited( )
     * 
     * Method called by the MouseListener interface. When the mouse is exited
     * the parent class method mouseExited( ) is called with parameter mouseEvent.
     * 
     * @param mouseEvent The MouseEvent event containing data pertaining to the mouse event.
     */
    public void mouseExited( MouseEvent mouseEvent ) {
      super.mouseExited( mouseEvent );
    } /*mouseExited( )*/
    
    /** 
     * mouseMoved( )
     *
     * Method called by the MouseMotionListener interface. The event is passed
     * on to the parent class method mouseMoved( ).
     *
     * @param mouseEvent The MouseEvent event containing data pertaining to the mouse event.
     */
    public void mouseMoved( MouseEvent mouseEvent ) {
      super.mouseMoved( mouseEvent );
    } /*mouseMoved( )*/  
    
    // ---------------------------------------------------------------------------------------
    // Methods from ActionListener interface, used to process the
    // different menu items
    // ---------------------------------------------------------------------------------------
    /**
    * actionPerformed()
    * Method called by the ActionListener interface, which is triggered
    * when one of the menu options is selected. The menu actionable sender
    * is determined, and the corresponding actions are performed.
    *
    * @param e  ActionEvent object that contains the properties of the event.
    */
    public void actionPerformed( ActionEvent e ) {
      // depending on the sender, take the appropiate action
      Object sender = e.getSource();
      // The checkbox toggles click-to-add mode and the matching cursor.
      if( sender == m_manualSelectBaseLinePoints ) {
          if( m_manualSelectBaseLinePoints.isSelected() ) {
              m_addBaselineModeActive = true;
              this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
          } else {
              m_addBaselineModeActive = false;
              setCursor(Cursor.getDefaultCursor());
          }
      }
    } /*actionPerformed()*/
    
    // The splineNodes are ordered to enable computation of the spline
    private boolean m_addBaselineModeActive = true;
    private JCheckBoxMenuItem m_manualSelectBaseLinePoints;
    private Vector<Point2D.Double> m_orderedSplineNodes = new Vector<Point2D.Double>();
    
    // The spline nodes as added by mouse clicks
    private Vector<Point2D.Double> m_splineNodesIntPointValues = new Vector<Point2D.Double>();

    void removeSpline( ) {
        
        for( int i = 0; i < m_curves.size(); i++ ) {
            String name = m_curves.get(i).getLabel( );
            // Only the first curve labelled "spline" is removed.
            if( name.compareTo("spline") == 0 ) {
                m_curves.remove( i );
                break;
            }
        }
    } /*removeSpline( )*/

    void addSpline( Curve curve, boolean addAsOnlyDrawnCurve ) {
        Curve original = m_curves.get(0);
        // The new curve pairs the x values of curve 0 with the y values of the given curve, so
        // those y values must line up with curve 0's points. The label "spline" is what
        // removeSpline() looks for.
        m_curves.add( new Curve( original.getXvalues( ), curve.getYvalues( ), Color.BLUE, "spline" ) );
    } /*addSpline( )*/
}
