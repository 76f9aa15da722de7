package org.alsavo.lib;

/**
 * Allocation helpers that return null instead of failing when memory runs out.
 */
public class MemTools
{
	/** A zeroed [rows][columns] array, or null when it cannot be allocated. */
	public static int[][] mallocInt2(int rows, int columns)
	{
		try {
			return new int[rows][columns];
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
