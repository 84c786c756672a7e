/*
 * Tests for the Rate prompt's three buttons, each of which ends in System.exit(0). For the whole
 * class a SecurityManager turns any exit into a SecurityException carrying the status, which click
 * catches after building a fresh prompt and clicking one button. rate stores show as false in
 * MySharedData and opens the app's market page; later keeps show true and opens nothing; dont
 * stores false and opens nothing.
 */
package com.landetia.dogwhistle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.security.Permission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	@BeforeClass
	public static void stopExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		// Removes the manager, so later test classes can exit normally.
		System.setSecurityManager(null);
	}

	static Rate click(int button) {
		Rate rate = Robolectric.buildActivity(Rate.class).setup().get();
		try {
			rate.findViewById(button).performClick();
			// fail throws AssertionError, not SecurityException, so a click that returns without
			// exiting is not swallowed by the catch below.
			fail("the prompt did not exit");
		} catch (SecurityException exited) {
			// Status 0 is the only accepted exit.
			assertEquals("exit 0", exited.getMessage());
		}
		return rate;
	}

	@Test
	public void rateStoresTheChoiceAndOpensTheMarket() {
		Rate rate = click(R.id.rate);
		assertFalse(rate.getSharedPreferences("MySharedData", 0).getBoolean("show", true));
		assertEquals("market://details?id=com.landetia.dogwhistle",
				shadowOf(rate).getNextStartedActivity().getDataString());
	}

	@Test
	public void laterKeepsThePromptAndDontStopsIt() {
		Rate rate = click(R.id.later);
		SharedPreferences data = rate.getSharedPreferences("MySharedData", 0);
		assertTrue(data.getBoolean("show", true));
		assertNull(shadowOf(rate).getNextStartedActivity());
		// The earlier later click must leave show true, so this fresh prompt still appears and can
		// be dismissed for good.
		rate = click(R.id.dont);
		assertFalse(data.getBoolean("show", true));
		assertNull(shadowOf(rate).getNextStartedActivity());
	}
}
