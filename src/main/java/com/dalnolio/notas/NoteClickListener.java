/*
 * Loads a tapped note into the editor, using the view id as its array index and switching the
 * activity from adding to editing.
 */
package com.dalnolio.notas;

import android.view.View;

class NoteClickListener implements View.OnClickListener {

	final MainActivity activity;

	NoteClickListener (MainActivity activity) {
		this.activity = activity;
	} 
	
	@Override
	public void onClick(View view) {		
		
		activity.currentIndex = view.getId();
		activity.noteInput.setText(activity.notes[activity.currentIndex]);		
		activity.isNewNote = false;		
	
	}
}
