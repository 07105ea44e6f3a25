package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.render.XObject;

/**
 * Each apply stores the target's current getIndex() before inserting at the stored position. With
 * index 3 and count 5, it inserts at 3 and keeps 5 for the next undo or redo.
 */
class ReplaceElementCommand extends EditCommand {

	private int index;
	private XObject newElement;
	private XObject oldElement;

	protected ReplaceElementCommand(XObject target,
			XObject oldParent, int position) {
		super(target);
		newElement = oldParent;
		// The moved object's parent after the move is where redo puts it again.
		oldElement = target.getParent();
		index = position;
	}

	@Override
	protected void undoAction() {
		int tempIndex = index;
		index = ((Countable)getTarget()).getIndex();
		EditorController.getInstance().getEditorModel().insertObjectAt(newElement, tempIndex);
	}

	@Override
	protected void redoAction() {
		int tempIndex = index;
		index = ((Countable)getTarget()).getIndex();
		EditorController.getInstance().getEditorModel().insertObjectAt(oldElement, tempIndex);
	}

	@Override
	protected void releaseReferences() {
		newElement = null;
		oldElement = null;
	}
	
}
