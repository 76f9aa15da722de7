package org.alsavo.imagegraphicobjects;

import java.util.EventObject;

/**
 * Tells a PolygonListener which region was changed, dragged, removed or selected.
 */
public class PolygonEvent extends EventObject
{
	public PolygonEvent(Object source, RegioPolygon polygon)
	{
		super(source);
		this.polygon = polygon;
	}

	public RegioPolygon polygon;
	private static final long serialVersionUID = 1L;
}
