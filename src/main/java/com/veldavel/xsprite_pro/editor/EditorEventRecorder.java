package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.XObject;

/**
 * Editor-model listener. Every change event marks the controller modified, and unless the history
 * is replaying an undo or redo, it pushes a matching command. Order changes become ScaleCommand
 * deltas, parent changes and removals become AddRemoveCommand, reparenting becomes
 * ReplaceElementCommand, and property changes become RenameCommand. The applying check keeps
 * replayed edits from being recorded twice.
 */
class EditorEventRecorder implements EditListener {

	final EditorController owner;

	EditorEventRecorder(EditorController editorController) {
		owner = editorController;
	}

	@Override
	public void onSelected(XmlConfigNode selected) {
		if (owner.history.applying) {
			return;
		}
	}

	@Override
	public void onOrderChanged(XmlConfigNode source, int delta) {
		owner.setModified(true);
		if (!owner.history.applying && source instanceof Countable) {
			owner.history.recordValueChange(source, delta);
		}
	}

	@Override
	public void onParentChanged(XmlConfigNode source, XObject target) {
		owner.setModified(true);
		if (!owner.history.applying) {
			// This is an add with no previous element: undo deletes the selection, and redo places
			// it back into the parent it had at record time.
			EditCommand add = new AddRemoveCommand(source, true, null);
			owner.history.push(add);
		}
	}

	@Override
	public void onAttributeChanged(XmlConfigNode target, String propertyName,
			String newValue) {
		owner.setModified(true);
	}

	@Override
	public void onReparented(XObject target, XObject oldParent, int oldIndex) {
		owner.setModified(true);
		if (!owner.history.applying) {
			EditCommand reparentHistory = new ReplaceElementCommand(target,
					oldParent, oldIndex);
			owner.history.push(reparentHistory);
		}

	}

	@Override
	public void onRemoved(XmlConfigNode parent, XObject child) {
		owner.setModified(true);
		if (!owner.history.applying) {
			// The parent is the command's target and its getIndex() gives the index; undo places
			// the removed child back at that index.
			EditCommand remove = new AddRemoveCommand(parent, false, child);
			owner.history.push(remove);
		}

	}

	@Override
	public void onPropertyChanged(XmlConfigNode source, String propertyName,
			String newValue, String previousValue) {
		owner.setModified(true);
		// A change is recorded only when at least one value is non-null and the two differ: null
		// to "a" is recorded, "a" to "a" is not.
		if (!owner.history.applying
				&& (previousValue != null || newValue != null)) {

			if (previousValue == null
					|| !previousValue.equals(newValue)) {
            if(owner.isRecordable(source,propertyName)){
                // previousValue goes in as toName, which RenameCommand's undo restores; newValue
                // is what redo sets again.
                owner.history.recordRename(source, propertyName, previousValue,
                        newValue);
            }
            }
		}
	}

}
