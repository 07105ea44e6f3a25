package com.veldavel.xsprite_pro.editor;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Thread that writes the widget's XUL to the editor.xul backup in the widget's folder. Write and
 * parse errors are ignored, and the writer is closed whenever it was opened.
 */
class WriteFileThread extends Thread {

	final EditorController owner;

	WriteFileThread(EditorController controller) {
		owner = controller;
	}

	@Override
	public void run() {
		Writer fileWriter = null;
		try {
			// the backup goes to editor.xul, which a real save deletes
			fileWriter = new FileWriter(EditorController.getEditorFile(owner.widget.getId()));
			WidgetXmlWriter.writeXul(owner.widget,
					fileWriter);
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
