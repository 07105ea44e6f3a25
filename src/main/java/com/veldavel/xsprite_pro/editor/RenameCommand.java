package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.XmlConfigNode;

/**
 * Undoable property change. fromName holds the property name, toName the value that undo restores,
 * and undoName the value that redo sets again; both are applied through the editor model to the
 * selected target.
 */
public class RenameCommand extends EditCommand {

	private String undoName;

	private String fromName;

	private String toName;

	public RenameCommand(XmlConfigNode target, String propertyName,
			String toName, String undoName) {
		super(target);
		fromName = propertyName;
		this.toName = toName;
		this.undoName = undoName;
	}

	@Override
	public void undoAction() {
		EditorController.getInstance().getEditorModel()
				.setProperty(fromName, toName);
	}

	@Override
	protected void redoAction() {
		EditorController.getInstance().getEditorModel()
				.setProperty(fromName, undoName);
	}

	@Override
	protected void releaseReferences() {
		fromName = null;
		toName = null;
	}
}
