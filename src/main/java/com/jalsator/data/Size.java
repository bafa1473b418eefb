/*
 * Mutable width and height, both 0 until set.
 */
package com.jalsator.data;

/**
 * A value object for storing simple 2D size data (the widgets keep their measure specs in it).
 */
public class Size
{
	public int width;
	public int height;
	
	/** create empty instance */
	public Size()
	{
		
	}
	
	/**
	 * Returns this, so a call can be chained or passed on in one expression.
	 */
	public Size set(int p_width, int p_height)
	{
		this.width = p_width;
		this.height = p_height;
		
		return this;
	}
}
