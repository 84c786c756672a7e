/*
 * Reuses ButtonWidget15 unchanged except that an instance initializer sets tone to R.raw.dziesiec.
 */
package com.landetia.dogwhistle;

public class ButtonWidget extends ButtonWidget15 {
	{
		tone = R.raw.dziesiec;
	}
}
