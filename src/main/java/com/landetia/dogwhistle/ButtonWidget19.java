/*
 * Reuses ButtonWidget15 unchanged except that an instance initializer sets tone to
 * R.raw.dziewiena.
 */
package com.landetia.dogwhistle;

public class ButtonWidget19 extends ButtonWidget15 {
	{
		tone = R.raw.dziewiena;
	}
}
