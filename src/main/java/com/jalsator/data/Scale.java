package com.jalsator.data;

/**
 * A value object for storing simple 2D scale data.
 */
public class Scale
{
	/**
	 * Uninitialized fields default to 0, so the no-argument constructor gives a 0 by 0 scale.
	 */
	public float x;
	public float y;
	
	/** create empty instance */
	public Scale()
	{
		
	}
	
	/** create instance with the given values */
	public Scale(float p_x, float p_y)
	{
		this.x = p_x;
		this.y = p_y;
	}
	
	public Scale set(float p_x, float p_y)
	{
		this.x = p_x;
		this.y = p_y;
		
		// Returns this so calls can be chained.
		return this;
	}
}
