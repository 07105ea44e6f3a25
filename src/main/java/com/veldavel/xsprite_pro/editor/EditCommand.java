/*
 * Base of the undoable edits. Both undo and redo select the target in the editor model, run the
 * subclass action on that selection, and then apply the changes. dispose drops the target and lets
 * the subclass release its own references.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.XmlConfigNode;

abstract class EditCommand {

	private XmlConfigNode target;

	protected EditCommand(XmlConfigNode target) {
		this.target = target;
	}
	

	public XmlConfigNode getTarget() {
		return target;
	}

	public void redo() {
		EditorController.getInstance().editorModel.selectItem(target);
		redoAction();
		EditorController.getInstance().editorModel.applyChanges();
	}

	public void dispose() {
		this.target = null;
		releaseReferences();
	}

	protected abstract void undoAction();

	protected abstract void redoAction();

	protected abstract void releaseReferences();

	public void undo() {
		EditorController.getInstance().editorModel.selectItem(target);
		undoAction();
		EditorController.getInstance().editorModel.applyChanges();
	}


}
