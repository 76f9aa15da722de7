package org.alsavo.imagegraphicobjects;

import java.awt.Point;
import java.util.ArrayDeque;

/**
 * Turns marked regions of a label grid into polygons. The grid is indexed [row][column];
 * cells to be traced hold -1. getPolygonStart finds the next marked cell, regionBorder
 * relabels the 4-connected region around it with the polygon index (so it is not found
 * again) and returns its outline along the pixel edges, in image pixels.
 */
public class PolygonUtils
{
	/**
	 * Scans row by row from the given point for the next cell holding -1 and returns it
	 * (x = column, y = row), or null when none is left.
	 */
	public Point getPolygonStart(int[][] grid, Point start)
	{
		for (int y = Math.max(start.y, 0); y < grid.length; y++)
		{
			int x0 = (y == start.y) ? Math.max(start.x, 0) : 0;
			for (int x = x0; x < grid[y].length; x++)
				if (grid[y][x] == -1)
					return new Point(x, y);
		}
		return null;
	}

	public RegioPolygon regionBorder(int[][] grid, Point start, int index)
	{
		// relabel the 4-connected region
		ArrayDeque<Point> stack = new ArrayDeque<Point>();
		stack.push(start);
		grid[start.y][start.x] = index;
		while (!stack.isEmpty())
		{
			Point p = stack.pop();
			int[][] nb = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
			for (int[] d : nb)
			{
				int x = p.x + d[0], y = p.y + d[1];
				if (y >= 0 && y < grid.length && x >= 0 && x < grid[y].length && grid[y][x] == -1)
				{
					grid[y][x] = index;
					stack.push(new Point(x, y));
				}
			}
		}

		// follow the outer pixel edges with the region on the right hand side; start is the
		// top-left cell of the region, so its top edge runs to the right
		RegioPolygon poly = new RegioPolygon();
		poly.m_index = index;
		poly.m_label = "ROI " + index;
		int cx = start.x, cy = start.y, dx = 1, dy = 0;
		do
		{
			int flx, fly, frx, fry;
			if (dx == 1) { flx = cx; fly = cy - 1; frx = cx; fry = cy; }
			else if (dy == 1) { flx = cx; fly = cy; frx = cx - 1; fry = cy; }
			else if (dx == -1) { flx = cx - 1; fly = cy; frx = cx - 1; fry = cy - 1; }
			else { flx = cx - 1; fly = cy - 1; frx = cx; fry = cy - 1; }

			int ndx, ndy;
			if (inRegion(grid, frx, fry, index))
			{
				if (inRegion(grid, flx, fly, index)) { ndx = dy; ndy = -dx; }
				else { ndx = dx; ndy = dy; }
			}
			else { ndx = -dy; ndy = dx; }
			if (ndx != dx || ndy != dy || poly.npoints == 0)
				poly.addPoint(cx, cy);
			dx = ndx;
			dy = ndy;
			cx += dx;
			cy += dy;
		}
		while (!(cx == start.x && cy == start.y));
		return poly;
	}

	private static boolean inRegion(int[][] grid, int x, int y, int index)
	{
		return y >= 0 && y < grid.length && x >= 0 && x < grid[y].length && grid[y][x] == index;
	}
}
