/*
 * Single-method callback; the component passed in is the one that finished inflating.
 */
package com.jalsator.listeners;

import com.jalsator.widget.UIComponent;

/**
 * Told when a UIComponent's content view has been inflated and laid out.
 */
public interface OnInflatedListener
{
	void onInflated(UIComponent p_component);
}
