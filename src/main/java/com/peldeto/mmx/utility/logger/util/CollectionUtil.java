/*
 * Inserts an element into an already sorted list at the position that keeps it sorted.
 */
package com.peldeto.mmx.utility.logger.util;

import java.util.Collections;
import java.util.List;

public class CollectionUtil
{
	public static <T extends Comparable<T>> int addInOrder(final List<T> listToAdd, final T objToAdd)
	{
		int index = Collections.binarySearch(listToAdd, objToAdd);
		if (index < 0)
		{
			// A miss returns -(insertion point)-1, so -3 becomes 2; a match inserts just after it.
			index++;
			index = -index;
		}
		else
			index++;

		listToAdd.add(index, objToAdd);
		return index;
	}

}
