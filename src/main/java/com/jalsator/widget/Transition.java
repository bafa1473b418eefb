/*
 * Holds two int IDs, in and out, for a fragment transition and lets them travel through a Parcel;
 * the no-argument constructor sets both to -1.
 */
package com.jalsator.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class Transition implements Parcelable
{
	/**** PROPERTIES ********************************************************/
	
	public int in;
	public int out;
	
	/**
	 * Android uses CREATOR to rebuild a Transition from a Parcel through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Transition> CREATOR = new Parcelable.Creator<Transition>()
	{
		public Transition createFromParcel(Parcel p_in)
		{
			return new Transition(p_in);
		}

		public Transition[] newArray(int p_size)
		{
			return new Transition[p_size];
		}
	};
	
	/**** CONSTRUCTORS ******************************************************/
	
	/**
	 * Constructs a new transition with values
	 * initialized to -1
	 */
	public Transition()
	{
		in = -1;
		out = -1;
	}
	
	/**
	 * Constructs a new Transition with the 
	 * specified resourceIDs
	 */
	public Transition(int p_in, int p_out)
	{
		in = p_in;
		out = p_out;
	}
	
	/**** Parcelable IMPLEMENTATION *****************************************/

	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel p_out, int flags)
	{
		// Writes in before out; the Parcel constructor reads them back in this same order, and a
		// different order would swap the two values.
		p_out.writeInt(in);
		p_out.writeInt(out);
	}
	
	/**** IMPLEMENTATION ****************************************************/
	
	private Transition(Parcel p_in)
	{
		in = p_in.readInt();
		out = p_in.readInt();
	}
}
