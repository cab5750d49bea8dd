package com.dorranix.hkfc.datamodel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps programs in ascending iPhone box number. Programs with -1 are not stored, and add returns
 * false for them.
 */
public class SortedProgramListIPhone extends ArrayList<Program>
{

	@Override
	public boolean add(Program value) 
	{
		boolean result = false;
		
		// Only track items to go into the list if they have an iPhone box number
		if (value.getIphone_box_number() != -1)
		{
			result = super.add(value);
		
			if (result) 
			{
				Comparable<Integer> cmp = value.getIphone_box_number();
				
				// Insertion sort
				for (int i = size() - 1; i > 0 && cmp.compareTo(get(i - 1).getIphone_box_number()) < 0; i--) 
				{
					Collections.swap(this, i, i - 1);
				}
			}
		}
		
		return result;
	}
}
