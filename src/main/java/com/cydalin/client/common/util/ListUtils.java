/*
 * Clears a list in place and does nothing for null.
 */
package com.cydalin.client.common.util;

import java.util.List;

public class ListUtils {

	/**
	 * Empties list; a null list is left alone.
	 */
	public static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
