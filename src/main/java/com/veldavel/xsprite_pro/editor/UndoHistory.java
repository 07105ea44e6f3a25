package com.veldavel.xsprite_pro.editor;

import android.util.Log;

import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;

import java.util.Stack;

/**
 * Bounded undo and redo stacks of EditCommand objects. push adds to the undo stack, drops the
 * oldest command at maxSize and clears redo. undo and redo move a command between the stacks and
 * run it with applying set, so the recorder ignores the model events that replay fires. Every
 * command that leaves the history is disposed.
 */
public class UndoHistory {
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();

	private EditCommand pendingCommand;
	
	private int maxSize = 20;
	
	boolean applying;

	private void clearRedoStack() {
		for (Object command : redoStack) {
			((EditCommand) command).dispose();
		}
		redoStack.clear();
	}

	private void clearUndoStack() {
		for (Object command : undoStack) {
			((EditCommand) command).dispose();
		}
		undoStack.clear();
	}

	public void setMaxSize(int size) {
		maxSize = size;
	}

	/**
	 * Only Countable sources are recorded.
	 */
	public void recordValueChange(XmlConfigNode source, int delta) {
		if (source instanceof Countable) {
			push(new ScaleCommand((Countable) source, delta));
		}
	}

	public void recordRename(XmlConfigNode source, String propertyName,
			String toName, String undoName) {
		push(new RenameCommand(source, propertyName, toName, undoName));
	}

	public void push(EditCommand history) {
		// With maxSize 20 and 20 commands, the oldest (index 0) is disposed before the push, so
		// the stack stays at 20.
		if (undoStack.size() == maxSize) {
			EditCommand removed = (EditCommand) undoStack.remove(0);
			if (removed != null) {
				removed.dispose();
			}
		}
		undoStack.push(history);
		pendingCommand = null;
		// A new edit makes the redo stack obsolete, so it is disposed.
		clearRedoStack();
	}

	public boolean canUndo() {
		return undoStack.size() > 0;
	}

	public boolean canRedo() {
		return redoStack.size() > 0;
	}

	public void undo() {
		if (canUndo()) {
			applying = true;
			EditCommand command = (EditCommand) undoStack.pop();
			// The command moves to the redo stack before it runs; applying is true only around
			// command.undo().
			redoStack.push(command);
			command.undo();
			applying = false;
			Log.d("History", "undo " +undoStack.size());
		}
	}

	public void redo() {
		if (canRedo()) {
			applying = true;
			EditCommand command = (EditCommand) redoStack.pop();
			undoStack.push(command);
			command.redo();
			applying = false;
			Log.d("History", "redo " +redoStack.size());
		}
	}

	public void clear() {
		clearUndoStack();
		clearRedoStack();
	}
}
