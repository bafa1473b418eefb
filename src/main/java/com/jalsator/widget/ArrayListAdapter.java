package com.jalsator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter implementation that uses data
 * stored in an ArrayList, which can be added
 * to/removed from using the add/remove/clear
 * methods, with changes immediately reflected by 
 * the adapter. Can be used independently or with
 * other adapter types by extending this class 
 * and creating custom getView, etc implementations.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter
{
	/**** PROPERTIES ********************************************************/
	
	protected final Context m_context;
	protected final int m_resourceID;
	protected final LayoutInflater m_inflater;
	protected final ArrayList<T> m_items;
	protected boolean m_notifyOnChange;
	protected final Object m_syncLock = new Object();
	/**
	 * Holds -1 when nothing is selected; that is the value set in the constructor, and it matches
	 * no valid position.
	 */
	protected int m_selectedIndex;
	
	public boolean enabled = true;
	public boolean selectable = true;
	
	/**** CONSTRUCTORS ******************************************************/
	/**
	 * Constructs a new empty array list adapter.
	 */
	public ArrayListAdapter(Context p_context)
	{
		this(p_context, 0, new ArrayList<T>());
	}
	
	public ArrayListAdapter(Context p_context, int p_resourceID)
	{
		this(p_context, p_resourceID, new ArrayList<T>());
	}
	
	/**
	 * Constructs a new array list adapter backed by the specified items.
	 */
	public ArrayListAdapter(Context p_context, ArrayList<T> p_items)
	{
		this(p_context, 0, p_items);
	}
	
	/**
	 * Constructs a new array list adapter.
	 */
	public ArrayListAdapter(Context p_context, int p_resourceID, ArrayList<T> p_items)
	{
		m_context = p_context;
		// The given list is kept as the backing store, not copied, so changes made by the caller
		// through that reference show up here without a notification.
		m_items = p_items;
		m_inflater = (LayoutInflater) p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_notifyOnChange = true;
		m_resourceID = p_resourceID;
		m_selectedIndex = -1;
	}
	
	/**** BaseAdapter IMPLEMENTATION *****************************************/
	public int getCount() 
	{
		return m_items.size();
	}
	
	public void setData(ArrayList<T> p_value)
	{
		// Passing the backing list itself is skipped, because clearing it first would empty the
		// source before addAll could copy from it.
		if(p_value != m_items)
		{
			synchronized(m_syncLock)
			{
				m_items.clear();
				m_items.addAll(p_value);
			}
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean isEnabled(int p_index)
	{
		// The selected row reports as disabled, so it cannot be clicked again while it stays
		// selected.
		return enabled && p_index != m_selectedIndex;
	}
	
	@SuppressWarnings("static-method")
	public long getItemId(int p_index) 
	{
		// The id is the position, so ids change when items are inserted or removed in front of a
		// row.
		return p_index;
	}
	
	public Object getItem(int p_index) 
	{
		return m_items.get(p_index);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<T> getItems()
	{
		// Returns a shallow copy, so changes to the copy do not reach the adapter, but the item
		// objects are shared.
		return (ArrayList<T>)m_items.clone();
	}
	
	/**
	 * Sets whether the backing ArrayList data source
	 * will fire a change notification (immediately
	 * reflecting changes in any associated views
	 * or adapters).
	 */
	public void setNotifyOnChange(boolean p_value)
	{
		m_notifyOnChange = p_value;
	}
	
	/**
	 * Gets the selected index value. When using
	 * the selectable property, this value indicates
	 * which index is currently selected.
	 */
	public int getSelectedIndex()
	{
		return m_selectedIndex;
	}
	
	/**
	 * Sets the selected index. When using 
	 * the selectable property, this value will 
	 * indicate which index is currently selected
	 */
	public void setSelectedIndex(int p_value)
	{
		if(p_value != m_selectedIndex)
		{
			m_selectedIndex = p_value;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends the specified object to the end of the array.
	 */
	public boolean add(T p_data)
	{
		boolean success;
		
		synchronized(m_syncLock)
		{
			success = m_items.add(p_data);
		}
		
		// ArrayList.add always returns true, so in practice this notifies whenever notifications
		// are on.
		if(success && m_notifyOnChange)
		{
			notifyDataSetChanged();
		}
		
		return success;
	}
	
	/**
	 * Inserts the specified object into the array at the specified index.
	 */
	public void add(int p_index, T p_data)
	{
			synchronized(m_syncLock)
			{
				// Throws IndexOutOfBoundsException when the index is below 0 or above the current
				// size.
				m_items.add(p_index, p_data);
			}	
			
			if(m_notifyOnChange)
			{
				notifyDataSetChanged();
			}
	}
	
	/**
	 * Appends all of the elements in the specified data to the
	 * internal ArrayList data source.
	 */
	public Boolean addAll(ArrayList<T> p_items)
	{
		Boolean success;
		
		synchronized(m_syncLock)
		{
			success = m_items.addAll(p_items);
		}
		
		// Notifies even when the list added was empty and nothing changed.
		if(m_notifyOnChange)
		{
			notifyDataSetChanged();
		}
		
		return success;
	}
	
	/**
	 * Inserts all of the elements in the specified data into the internal 
	 * ArrayList data source.
	 */
	public Boolean addAll(int p_index, ArrayList<T> p_items)
	{
		Boolean success;
		
		synchronized(m_syncLock)
		{
			success = m_items.addAll(p_index, p_items);
		}
		
		if(success && m_notifyOnChange)
		{
			notifyDataSetChanged();
		}
		
		return success;
	}
	
	/**
	 * Clears the internal ArrayList data source.
	 */
	public void clear()
	{
			synchronized(m_syncLock)
			{
				m_items.clear();
			}
			
			if(m_notifyOnChange)
			{
				notifyDataSetChanged();
			}
	}
	
	/**
	 * Removes and returns the object at the specified index.
	 */
	public T remove(int p_index)
	{
		T item;
		
		synchronized(m_syncLock)
		{
			item = m_items.remove(p_index);
		}
		
		// A null item stored at that index is removed but does not trigger a notification.
		if((item != null) && m_notifyOnChange)
		{
			notifyDataSetChanged();
		}
		
		return item;
	}
}
