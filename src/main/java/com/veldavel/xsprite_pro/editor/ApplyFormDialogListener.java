/*
 * Copies the text of the widget information form into the widget when the dialog's button is
 * pressed, then marks the editor as modified and saves the widget.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/**
 * OK of the widget info form: copies the fields into the widget and saves widget.xwl (mode 1).
 */
class ApplyFormDialogListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;
	private final AbstractWidget widget;
	private final EditText name, version, authorContact, author, portAuthor, portAuthorContact, desc, updateLog;
	private final Spinner catagary;

	ApplyFormDialogListener(XWidgetEditorFragment fragment, AbstractWidget widget, EditText name, EditText version,
			EditText authorContact, EditText author, EditText portAuthor, EditText portAuthorContact, EditText desc,
			EditText updateLog, Spinner catagary) {
		this.fragment = fragment;
		this.widget = widget;
		this.name = name;
		this.version = version;
		this.authorContact = authorContact;
		this.author = author;
		this.portAuthor = portAuthor;
		this.portAuthorContact = portAuthorContact;
		this.desc = desc;
		this.updateLog = updateLog;
		this.catagary = catagary;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every field is copied as it reads, whether or not it was edited.
		widget.setName(name.getText().toString());
		widget.setVersion(version.getText().toString());
		widget.setAuthorName(author.getText().toString());
		// the contacts are kept where SkinLoader puts them: website and license
		widget.setWebsite(authorContact.getText().toString());
		widget.setPortAuthor(portAuthor.getText().toString());
		widget.setLicense(portAuthorContact.getText().toString());
		widget.setDescription(desc.getText().toString());
		widget.setChangelog(updateLog.getText().toString());
		// the spinner is zero-based, categories start at 1
		widget.setCategory(catagary.getSelectedItemPosition() + 1);
		fragment.editorManager.setModified(true);
		fragment.editorManager.save(1);
	}
}
