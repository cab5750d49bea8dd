/*
 * Sorts as it grows: each add appends the video and then moves it left past every video with a
 * larger segment, so the list stays ordered by segment. Only add(CPACVideo) keeps this order.
 */
package com.dorranix.hkfc.datamodel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps an episode's videos in ascending segment order.
 */
public class SortedEpisodeVideoList extends ArrayList<CPACVideo>
{

	@Override
	public boolean add(CPACVideo value) 
	{
		boolean result = super.add(value);

		if (result) 
		{
			Comparable<Integer> cmp = value.getSegment();

			// Insertion sort
			for (int i = size() - 1; i > 0 && cmp.compareTo(get(i - 1).getSegment()) < 0; i--) 
			{
				Collections.swap(this, i, i - 1);
			}
		}

		return result;
	}
}
