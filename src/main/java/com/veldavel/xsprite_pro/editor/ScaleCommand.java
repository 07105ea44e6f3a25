package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;

/**
 * Undoable reorder by a delta through the editor model. With delta 2, redo reorders the selected
 * target by 2 and undo by -2.
 */
public class ScaleCommand extends EditCommand {

	private int delta;

	public ScaleCommand(Countable target, int delta) {
		super((XmlConfigNode) target);
		this.delta = delta;
	}

	@Override
	protected void undoAction() {
		EditorController.getInstance().getEditorModel().reorder(-delta);
	}

	@Override
	protected void redoAction() {
		EditorController.getInstance().getEditorModel().reorder(delta);
	}

	/**
	 * The command holds no references beyond the target.
	 */
	@Override
	protected void releaseReferences() {
		
	}

}
