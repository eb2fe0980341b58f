/*
 * Robolectric tests that drive MainActivity through its buttons and list rows, then check the
 * visible row texts and the "Notas_dat" SharedPreferences file. The helpers share the controller
 * and activity fields. start builds and sets up the activity. add, open and rows act on it through
 * the views. Every helper except stored reads the field a, so start must run first.
 */
package com.dalnolio.notas;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity a;

	void start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		a = controller.get();
	}

	void tap(int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Mirrors the user flow: button2 empties the input, and button1 then stores whatever text was
	 * set.
	 */
	void add(String text) {
		tap(R.id.button2);
		a.noteInput.setText(text);
		tap(R.id.button1);
	}

	void open(int row) {
		lista().getChildAt(row).performClick();
	}

	LinearLayout lista() {
		return a.findViewById(R.id.lista);
	}

	/**
	 * Every row is followed by '|', so an empty list gives "" and two rows give "uno|dos|".
	 */
	String rows() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lista().getChildCount(); i++)
			s.append(((TextView) lista().getChildAt(i)).getText()).append('|');
		return s.toString();
	}

	SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Notas_dat", 0);
	}

	@Test
	public void launcherStartsMainActivityWithSavedNotes() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the activity built below already sees the count under
		// "cuenta" and keys id0 and id1, listed in that order.
		stored().edit().putInt("cuenta", 2).putString("id0", "uno").putString("id1", "dos").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.dalnolio.notas");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		start(launch);
		assertEquals("uno|dos|", rows());
		for (int id : new int[] {R.id.editText1, R.id.button1, R.id.button2, R.id.button3})
			assertTrue(a.findViewById(id).isShown());
	}

	@Test
	public void okAddsOnTopWithPreviewAndIgnoresEmptyInput() {
		start(null);
		add("corta");
		// The 36-character note shows only its first 26 characters as a row, and the newest note
		// sits above "corta".
		add("abcdefghijklmnopqrstuvwxyz0123456789");
		assertEquals("abcdefghijklmnopqrstuvwxyz|corta|", rows());
		add("");
		assertEquals(2, lista().getChildCount());
	}

	@Test
	public void tappingRowOpensWholeNote() {
		start(null);
		add("abcdefghijklmnopqrstuvwxyz0123456789");
		add("b");
		// "b" is now row 0, so row 1 is the long note, and opening it loads the full text, not the
		// row preview.
		open(1);
		assertEquals("abcdefghijklmnopqrstuvwxyz0123456789", a.noteInput.getText().toString());
	}

	@Test
	public void okAfterOpenEditsThatNote() {
		start(null);
		add("a");
		add("b");
		open(1);
		a.noteInput.setText("c");
		tap(R.id.button1);
		assertEquals("b|c|", rows());
	}

	@Test
	public void clearingOpenedNoteDeletesIt() {
		start(null);
		add("a");
		add("b");
		add("c");
		// After adding a, b and c the list reads c|b|a, so row 1 is "b"; emptying it and pressing
		// OK removes it.
		open(1);
		a.noteInput.setText("");
		tap(R.id.button1);
		assertEquals("c|a|", rows());
	}

	@Test
	public void nuevoClearsInputAndNextOkAddsOnTop() {
		start(null);
		add("a");
		open(0);
		tap(R.id.button2);
		assertEquals("", a.noteInput.getText().toString());
		a.noteInput.setText("b");
		tap(R.id.button1);
		assertEquals("b|a|", rows());
	}

	@Test
	public void notesSurviveRestart() {
		start(null);
		add("a");
		add("b");
		controller.pause().stop().destroy();
		start(null);
		assertEquals("b|a|", rows());
		// A process killed after onStop never reaches onDestroy.
		add("c");
		controller.pause().stop();
		// This activity is new, so the three rows can only come from what stop wrote to
		// preferences.
		start(null);
		assertEquals("c|b|a|", rows());
	}

	@Test
	public void salirSavesAndExitsWithZero() {
		start(null);
		add("a");
		// Turns System.exit into a SecurityException that carries the status. checkPermission is
		// empty so that other checks, including removing this manager later, still pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		Throwable e = null;
		try {
			tap(R.id.button3);
		} catch (RuntimeException thrown) {
			e = thrown;
		} finally {
			// Runs even if the click throws nothing, so later tests don't keep this manager.
			System.setSecurityManager(null);
		}
		// The exception may arrive wrapped, so the loop walks the cause chain until it finds the
		// SecurityException.
		while (e != null && !(e instanceof SecurityException))
			e = e.getCause();
		assertEquals("exit 0", e.getMessage());
		assertEquals(1, stored().getInt("cuenta", 0));
		assertEquals("a", stored().getString("id0", null));
	}

	@Test
	public void rotationKeepsInputModeAndCurrentNote() {
		start(null);
		add("a");
		add("b");
		open(1);
		a.noteInput.setText("a2");
		// Recreating simulates a configuration change. Both the typed "a2" and the fact that row 1
		// is being edited must survive, so OK replaces "a" instead of adding a third row.
		a = controller.recreate().get();
		assertEquals("a2", a.noteInput.getText().toString());
		tap(R.id.button1);
		assertEquals("b|a2|", rows());
	}

	@Test
	public void optionsMenuIsInflated() {
		start(null);
		assertTrue(a.onCreateOptionsMenu(new RoboMenu(a)));
	}
}
