package com.dalnolio.notas;

import android.view.View;

class NoteClickListener implements View.OnClickListener {

	final MainActivity about;

	NoteClickListener (MainActivity about) {
		this.about = about;
	} 
	
	@Override
	public void onClick(View view) {		
		
		// The id is the note index set in createNoteView.
		about.currentIndex = view.getId();
		about.noteInput.setText(about.notes[about.currentIndex]);		
		about.isNewNote = false;		
	
	}
}
