/*
 * A single-screen note editor that keeps notes in a fixed array, with the text field editing
 * either a new note or the one at currentIndex. BtOk inserts new text at the front or updates the
 * current note and drops it if it was emptied. refreshList then rebuilds the list, tagging each
 * view with its array index so NoteClickListener can load it back. Notes persist in the
 * SharedPreferences file "Notas_dat" as a count plus "id0", "id1"… entries, loaded in initViews
 * and saved on stop, destroy and exit.
 */
package com.dalnolio.notas;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity {
	

	protected EditText noteInput;
	protected Button   actionButton;
	private LinearLayout listLayout;

	int noteCount=0, currentIndex=0;         	// cuenta de notas y nota actual
	String[] notes = new String[900]; 		 	// contenido de las notas
	private boolean initialized = true;
	boolean isNewNote = true;

	/**
	 * Cycles four translucent tints (alpha 90 of 255) by index % 4; note 5 gets 5 % 4 = 1, the
	 * cyan tint.
	 */
	private int pickColor(int index) {
		switch (index) {
		case 0:	return Color.argb(90, 255, 255, 224); 	// ligthYellow
		case 1:	return Color.argb(90, 224, 255, 255); 	// ligthCyan
		case 2:	return Color.argb(90, 240, 255, 255); 	// ligthCyan2
		case 3:	return Color.argb(90, 230, 230, 250); 	// Lavanda
		default: return Color.argb(90, 255, 255, 255); 	// white
		}
	}
	
	/**
	 * Returns at most charCount leading characters: note "Hola" with charCount 26 lowers limit to
	 * 4 and yields the whole text, and an index at or past noteCount yields empty.
	 */
	private String notePreview(int noteIndex, int charCount) {
		if (noteIndex>=noteCount)
			return "" ;
		else {		
			int limit = charCount;
			if (charCount > notes[noteIndex].length())
				limit = notes[noteIndex].length();			
			return notes[noteIndex].substring(0, limit);
		}
	}

	public void BtExit(View v) {
		saveNotes();
		System.exit(0); 
	}

	/**
	 * Points currentIndex past the last note so the next OK inserts rather than overwrites.
	 */
	public void BtNuevo(View v) {
		currentIndex = noteCount;
		noteInput.setText("");
		isNewNote= true;
		
		refreshList();		
	}

	public void BtOk(View v) {
		
		// Empty input is ignored in new mode; otherwise notes shift one slot toward the end so the
		// new text lands at index 0, newest first: A,B plus C gives C,A,B.
		if (isNewNote) {
			if  (noteInput.getText().length() == 0) 
				return;
			// Clearing the flag makes further OK presses edit index 0 instead of inserting again.
			isNewNote = false;
			// agregar la nota al inicio del array notes, desplazarlas dentro de notes
			for (int ii = noteCount; ii > 0; ii--) {
				notes[ii]  = notes[ii-1];
			}
			currentIndex =0;
			notes[currentIndex] = noteInput.getText().toString(); 
			noteCount++;
		} else {
			// nota se edito : actualizar la actual
			notes[currentIndex] = noteInput.getText().toString();
			// Runs after the update so an edit that emptied the text removes the note.
			removeCurrentNote();	// la nota puede quedar vacía
		}
		refreshList();
	}
		 /* 
 *  Pega una nota con id , contenido y un click listener
 *  
 */	public TextView createNoteView(int index, String preview) {	
			TextView noteView = new TextView(this);
			// The id is the array index, which NoteClickListener reads back as the note to edit.
			noteView.setId(index);
			noteView.setText( preview);
			noteView.setBackgroundColor(pickColor(index % 4));
			noteView.setLines(3);
			noteView.setOnClickListener(new NoteClickListener(this));
			return noteView;
		}
		 
	protected void initViews() {

		actionButton = findViewById(R.id.button1);
		noteInput = findViewById(R.id.editText1);
		listLayout = findViewById(R.id.lista);
		
		loadNotes();
		refreshList();
		// Overrides the index set by loadNotes, starting in append position.
		currentIndex= noteCount;
	}

	public void removeCurrentNote() {		
				
		// Blanks the slot past the last note so the shift copies an empty string into the vacated
		// end; only an empty current note is removed: A,"",C at index 1 becomes A,C with count 2.
		notes[noteCount] = "";
		if((notes[currentIndex]).length() == 0) {
			for (int ii=currentIndex; ii < noteCount; ii++) 
				 notes[ii] = notes[ii+1];
			
			noteCount--;		
			currentIndex = noteCount == 0 ? 0 : noteCount - 1;
			// sin notas: la siguiente se agrega como nueva
			if (noteCount == 0)
				isNewNote = true;
		 }		
		}

	public void refreshList() {
			listLayout.removeAllViews();
			for (int i = 0; i < noteCount; ++i)
				listLayout.addView(createNoteView(i, notePreview(i, 26)));
		}
	          
	public void saveNotes() {		

				SharedPreferences preferences =
				getSharedPreferences("Notas_dat", MODE_PRIVATE); // modo privado
																
				SharedPreferences.Editor ed = preferences.edit();

				ed.putInt("cuenta", noteCount);

				for (int ii = 0; ii < noteCount; ii++)
					if (notes[ii].length() > 0) // no guardar notas vacías
												
					{
						ed.putString("id" + String.valueOf(ii), notes[ii]);
					}
				ed.commit(); // guarda los pares key-value
			}

	public void loadNotes() {
			// leer de SHAREDPREFERENCES
			SharedPreferences preferences = 
				    getSharedPreferences("Notas_dat", MODE_PRIVATE);

			// Without the count key the array stays unloaded and noteCount remains 0.
			if (preferences.contains("cuenta")) {

				noteCount = preferences.getInt("cuenta", 0);			// numero de notas
												
				for (int ii = 0; ii < noteCount; ii++) 
					
						notes[ii] = preferences.getString(("id" + String.valueOf(ii)), "");
				currentIndex = noteCount == 0 ? 0: noteCount -1;				
				}			
			}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initialized = false;
		initViews();

		// Bundle values override initViews, restoring half-typed text and the edit mode after
		// recreation.
		if (savedInstanceState != null) {
			noteInput.setText(savedInstanceState.getString("CONT"));
			isNewNote = savedInstanceState.getBoolean("NUEVO");
			currentIndex = savedInstanceState.getInt("ACTUAL");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Save failures are printed and swallowed so destruction continues.
		try { 	// guardar las notas
			saveNotes();
		} catch (Exception e) 
			
			{e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		noteInput.setText(savedInstanceState.getString("CONT"));
		isNewNote = savedInstanceState.getBoolean("NUEVO");

		currentIndex = savedInstanceState.getInt("ACTUAL");
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		outState.putString("CONT", noteInput.getText().toString());
		outState.putBoolean("NUEVO", isNewNote);
		outState.putInt("ACTUAL", currentIndex);
	}

	
	@Override
	protected void onStop() {	
		super.onStop();
		saveNotes();	// the process may be killed after onStop without onDestroy
	}
	
}
