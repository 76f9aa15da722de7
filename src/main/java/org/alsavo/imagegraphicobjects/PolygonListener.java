package org.alsavo.imagegraphicobjects;

import java.util.EventListener;

/**
 * Receives the region events of a canvas with polygon drawing.
 */
public interface PolygonListener extends EventListener
{
	public void polygonChanged(PolygonEvent e);

	public void polygonDrag(PolygonEvent e);

	public void polygonRemoved(PolygonEvent e);

	public void polygonSelect(PolygonEvent e);
}
