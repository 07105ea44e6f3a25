/*
 * Builds the dialog for adding an element to the edited widget, shaped by the editor model's mode,
 * which is read once in the constructor. onCreate calls buildView, which inflates the layout,
 * picks the title and prefills a unique name. For object and core modes it also fills the type
 * grid and the parent spinner. The name field, grid, spinner and buttons each get a listener
 * holding this dialog, so they share selectedType, nameField and the parent fields. Parent fields
 * set by the three-argument constructor are read only when onCreate runs.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.editor.attribute.AttributeRegistry;
import com.veldavel.xsprite_pro.render.XObject;

import java.util.List;

public class AddObjectDialog extends AlertDialog {

	TextView messageView;
	EditText nameField;
	String label;
	/**
	 * Captured at construction, so a later mode change in the model does not alter a dialog
	 * already built.
	 */
	int addMode;
	EditorController app = EditorController.getInstance();
	ObjectEditor settings = app.getEditorModel();
	/**
	 * Type of element to create: modes 3 and 4 fix it to "item" or "hotspot", while modes 1 and 2
	 * start it at the grid's first entry.
	 */
	String selectedType;
	
	public AddObjectDialog(Context context) {
		super(context);
		addMode = settings.getMode();
	}
	
	public AddObjectDialog(Context context, XObject parent, boolean selectable) {
		this(context);
		parentObject = parent;
		parentSelectable = selectable;
	}
	
	private void buildView() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.editor_add_object, null);
		messageView = (TextView)v.findViewById(R.id.text_msg);
		nameField = (EditText) v.findViewById(R.id.edit_name);
		// Add modes: 1 object, 2 core, 3 menu item, 4 hotspot
		if (addMode==2) {
			setTitle(R.string.title_add_xcore);
		} else if (addMode==1) {
			setTitle(R.string.title_add_xobject);
		} else if (addMode==3) {
			setTitle(R.string.title_add_xmenu);
			selectedType = "item";
			nameField.setText(ObjectEditor.makeUniqueName("menuitem"));
		} else if (addMode==4) {
			setTitle(R.string.title_add_xhotspot);
			selectedType = "hotspot";
			nameField.setText(ObjectEditor.makeUniqueName(selectedType));
		}
		
		if (nameField!=null) {
			nameField.addTextChangedListener(new NameTextWatcher(this));
			nameField.setOnKeyListener(new SearchKeyListener(this));
			
			// The type grid and its title show only for object and core modes, and the parent
			// picker only for object mode.
			v.findViewById(R.id.type_row).setVisibility(
					(addMode==1||addMode==2) ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.type_title_row).setVisibility(
					(addMode==1||addMode==2) ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.parent_row).setVisibility(addMode==1 ? View.VISIBLE : View.GONE);
			
			if (addMode==1||addMode==2) {
				IconTextAdapter adapter = new IconTextAdapter(getContext(), addMode==1 ?
						AttributeRegistry.getObjectNames():AttributeRegistry.getCoreNames());
				GridView grid = (GridView) v.findViewById(R.id.grid_objects);
				grid.setAdapter(adapter);
				grid.setSelection(0);
				// Taking the first registry name as the type also seeds the unique name, so a type
				// is set even if no grid cell is tapped.
				selectedType = adapter.getItemText(0); //Default selection
				nameField.setText(ObjectEditor.makeUniqueName(selectedType));
				grid.setOnItemClickListener(new ItemClickListener(this, adapter)); 
				Spinner spinner = (Spinner)v.findViewById(R.id.spinner_parent);
				List<String> ids = app.collectItems();
				// "@Root" sits at index 0, which is the default selection when no parent object
				// was given, and it shifts every collected item down by one position.
				ids.add(0, "@Root");
				ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
						getContext(), android.R.layout.simple_list_item_1,
						android.R.id.text1, ids);
				spinner.setAdapter(listAdapter);
				if (parentObject!=null) {
					int pos = ids.indexOf(parentObject.getName());
					spinner.setSelection(pos);
				} else {
					spinner.setSelection(0);
				}
				spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, spinner));
			}
			
			setView(v);
		}
	}
	
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	String parentName;
	private XObject parentObject;
	private boolean parentSelectable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AlertDialog's onCreate lays out the view and the buttons already set on it, so both are
		// set before super.onCreate is called.
		buildView();
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.Cancel), 
				new CancelDialogListener(this));
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.OK), 
				new ConfirmNameListener(this));
		super.onCreate(savedInstanceState);
	}
	
}
