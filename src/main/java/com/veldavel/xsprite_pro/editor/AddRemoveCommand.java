package com.veldavel.xsprite_pro.editor;

import android.util.Log;

import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.XObject;

/**
 * For an add, undo deletes the selection (EditCommand selects the target first) and redo places
 * it back into the parent it was added to. For a remove, undo places it back into the previous
 * element at index and redo deletes the selection.
 */
public class AddRemoveCommand extends EditCommand {

	private boolean isAdd;

	private XObject previousElement;
	private XObject currentElement;

	private int index;


	public AddRemoveCommand(XmlConfigNode source, boolean add,
			XObject previous) {
		super(source);
		if (source instanceof XObject) {
			// The parent at record time is where redo puts the source back (null: the top level).
			currentElement = ((XObject) source).getParent();
		}
		if (source instanceof Countable) {
			// The position is the source's getIndex() at record time.
			index = ((Countable) source).getIndex();
		}
		isAdd = add;
		previousElement = previous;
	}

	@Override
	protected void undoAction() {
		if (isAdd) {
			EditorController.getInstance().getEditorModel().deleteSelected();
		} else {
			Log.d("XWidgetEditor", "AddRemoveHistory undo@"+getTarget());
			EditorController.getInstance().getEditorModel()
					.placeObject(previousElement, index);
		}
	}

	@Override
	protected void redoAction() {
		if (!isAdd) {
			EditorController.getInstance().getEditorModel()
					.deleteSelected();
		} else {
			EditorController.getInstance().getEditorModel()
			.placeObject(currentElement, index);
		}

	}

	@Override
	protected void releaseReferences() {
		currentElement = null;
		previousElement = null;
	}

}
