/*
 * total can exceed items.size(), since items holds just this page.
 */
package com.jalsator.data;

import java.util.ArrayList;

/**
 * One page of a list: its items and the total count of items in the whole list.
 */
public class ListResult<T>
{
	public ArrayList<T> items;
	public int total;
}
