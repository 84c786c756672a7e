/*
 * Reuses ButtonWidget15 unchanged except that an instance initializer sets tone to R.raw.siedem.
 */
package com.landetia.dogwhistle;

public class ButtonWidget7 extends ButtonWidget15 {
	{
		tone = R.raw.siedem;
	}
}
