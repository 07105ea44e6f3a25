/*
 * Checks the editor's tools on the "editortools" skin: the files page, the info form, snapshot,
 * package export and drag editing on the preview. The setup copies skin.ini and face.xul into the
 * widgets root, resets the preview's static zoom and pan, and opens the editor activity on that
 * folder, waiting for the shared controller's widget to finish loading. Each test then works
 * through the fragment's menu items or touch events and checks the files on disk or the widget's
 * objects. Teardown destroys the activity so the fragment clears the shared controller before the
 * next test.
 */
package com.veldavel.xsprite_pro.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.render.SkinEngineTest;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.widgetlist.FileBrowserAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The editor's tools on the skin in test resources (100x50: a red box at 10,10 on a blue back):
 * files page, widget info, snapshot, package and the preview canvas: frame, moving and resizing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class EditorToolsTest {

    /**
     * This folder name picks both the resource folder and the skin folder in the widgets root; the
     * package name and the zip entry prefix are built from it too.
     */
    static final String FOLDER = "editortools";
    /**
     * The controller is kept so teardown can move the same activity through pause, stop and
     * destroy.
     */
    ActivityController<XWidgetEditorActivity> controller;
    XWidgetEditorActivity activity;
    XWidgetEditorFragment editor;
    /**
     * The skin folder on external storage, which the tests read back after each tool writes to it.
     */
    File dir;

    interface Condition {
        boolean holds();
    }

    /* Runs the main looper until the condition holds; loading, saving and deleting use other threads. */
    static boolean await(Condition condition) throws InterruptedException {
        // At most 500 polls of about 10 ms each; unlike EditorTest's wait, it returns the result
        // so each caller asserts it with its own message.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.holds();
    }

    @Before
    public void openEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created in the widgets root before the activity is built, so it exists
        // before the editor opens it.
        dir = new File(XWLib.getWidgetsRootDir(), FOLDER);
        dir.mkdirs();
        for (String name : new String[] {"skin.ini", "face.xul"}) {
            InputStream in = EditorToolsTest.class.getResourceAsStream("/skins/editortools/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        // a snapshot from another test would stand in for the live frame
        new File(dir, "Default.png").delete();
        // zoom and pan are shared by all previews
        XwidgetView.scale = 1;
        XwidgetView.translation.set(0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XWidgetEditorActivity.class);
        intent.putExtra("folderName", FOLDER);
        controller = Robolectric.buildActivity(XWidgetEditorActivity.class, intent).setup();
        activity = controller.get();
        editor = activity.editorFragment;
        // setup() returns before loading ends, so every test starts only after the widget reports
        // finished.
        assertTrue(await(new Condition() {
            public boolean holds() {
                return EditorController.getInstance().hasWidget() && EditorController.getInstance().getWidget().finished;
            }
        }));
    }

    @After
    public void closeEditor() {
        // the fragment's onDestroy clears the shared controller
        controller.pause().stop().destroy();
    }

    /**
     * Presses OK on the most recent alert dialog, drains the main looper so the click's work runs,
     * and returns the dialog that was pressed.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * True when any row of the file browser has exactly this file name; the check is by name only,
     * not by path.
     */
    private static boolean listed(FileBrowserAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getFile(i).getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * Like listed(), but gives the row index for the first match, or -1 when no row has the name.
     */
    private static int position(FileBrowserAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getFile(i).getName().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void filesPageCreatesAndDeletes() throws Exception {
        // Index 1 switches the activity to its files page, which lists the open skin's folder.
        activity.switchFolder(1);
        final WidgetFilesFragment files = activity.filesFragment;
        final FileBrowserAdapter adapter = files.getFileAdapter();
        // Canonical files are compared so that the same folder reached through different path
        // forms still counts as equal.
        assertEquals(dir.getCanonicalFile(), adapter.getDirectory().getCanonicalFile());
        assertTrue(listed(adapter, "face.xul"));

        // the page's menu comes with the page
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = files.optionsMenu;
        // Each pair is a menu item id and the name typed into its dialog: item 1 makes a file and
        // item 2 makes a folder.
        String[][] made = {{"1", "notes.txt"}, {"2", "images"}};
        for (String[] item : made) {
            // The test expects both create items in menu group 1.
            assertEquals(1, menu.findItem(Integer.parseInt(item[0])).getGroupId());
            files.onOptionsItemSelected(menu.findItem(Integer.parseInt(item[0])));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(item[1]);
            clickOk();
        }
        assertTrue(new File(dir, "notes.txt").isFile());
        assertTrue(new File(dir, "images").isDirectory());
        assertTrue(listed(adapter, "notes.txt"));
        assertTrue(listed(adapter, "images"));

        // a long press starts delete mode with that row; a tap adds another row
        ListView list = (ListView) files.getView().findViewById(R.id.list);
        // The listeners are called directly with a null view; only the position picks the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(adapter, "notes.txt"), 0);
        list.getOnItemClickListener().onItemClick(list, null, position(adapter, "images"), 0);
        assertTrue(menu.findItem(R.id.action_file_delete).isVisible());
        files.onOptionsItemSelected(menu.findItem(R.id.action_file_delete));
        clickOk();
        assertTrue(await(new Condition() {
            public boolean holds() {
                return !listed(adapter, "notes.txt") && !listed(adapter, "images");
            }
        }));
        assertFalse(new File(dir, "notes.txt").exists());
        assertFalse(new File(dir, "images").exists());
        // Delete removes only the rows chosen in delete mode, and face.xul is left in place.
        assertTrue(new File(dir, "face.xul").exists());
    }

    @Test
    public void infoFormIsSavedInSkinIni() throws Exception {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_widget_info));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The ids and the tags below are parallel arrays: the value at index i is typed into
        // ids[i] and has to come back inside tags[i].
        int[] ids = {R.id.edit_name, R.id.edit_version, R.id.edit_author, R.id.edit_author_contact,
                R.id.edit_portauthor, R.id.edit_portauthor_contact, R.id.edit_desc, R.id.edit_updateLog};
        String[] values = {"Info Name", "2.5", "Ann", "ann@example.org", "Bob", "bob@example.org",
                "A red box", "Made the box red"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        ((Spinner) dialog.findViewById(R.id.edit_catagary)).setSelection(2);
        clickOk();
        // Saving the form clears the modified flag once skin.ini has been written, which is the
        // signal to read the file.
        assertTrue(await(new Condition() {
            public boolean holds() {
                return !EditorController.getInstance().isModified();
            }
        }));
        String text = new String(Files.readAllBytes(new File(dir, "skin.ini").toPath()), StandardCharsets.UTF_8);
        String[] tags = {"displayName", "version", "authorName", "authorContact", "portAuthorName",
                "portAuthorContact", "description", "updateLog"};
        for (int i = 0; i < tags.length; i++) {
            // The file text is the assertion message, so a failure shows what skin.ini held.
            assertTrue(text, text.contains("<" + tags[i] + ">" + values[i] + "</" + tags[i] + ">"));
        }
        assertTrue(text, text.contains("<category>3</category>"));
    }

    @Test
    public void snapshotWritesPngOfSkinSize() throws Exception {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_widget_snapshot));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Default.png is the target picked first, so pressing OK writes to that file.
        assertEquals("Default.png", ((Spinner) dialog.findViewById(R.id.spinner_save_item)).getSelectedItem());
        clickOk();
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "Default.png").getPath());
        // The snapshot has the skin's own size, 100 by 50, not the size of the preview.
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }

    @Test
    public void packageZipsTheSkinFolder() throws Exception {
        final File xwp = new File(XWLib.getPackagedDir(), FOLDER + ".xwp");
        // Deleting any earlier package makes sure the zip read below was written by this export.
        xwp.delete();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_widget_package));
        // the export ends by offering to open the package
        assertTrue(await(new Condition() {
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The progress dialog shows while the zip is built; a showing alert dialog that
                // isn't a ProgressDialog means the export has finished.
                return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        }));
        List<String> names = new ArrayList<String>();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(xwp));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            names.add(e.getName());
        }
        zip.close();
        // Entries are named under the skin folder's name, so unpacking the package gives back the
        // folder.
        assertTrue(names.toString(), names.contains(FOLDER + "/face.xul"));
        assertTrue(names.toString(), names.contains(FOLDER + "/skin.ini"));
    }

    private static void touch(XwidgetView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; every call makes a
        // single-pointer event at view coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event comes from the shared pool, so it is returned once the view has handled it.
        event.recycle();
    }

    /* Draws one preview frame (zoom 1, no pan: canvas units are pixels) as the render loop does. */
    private static Bitmap frame(XwidgetView view) {
        // 200 by 120 is larger than the 100 by 50 skin, so the whole skin fits and pixels can be
        // read at skin coordinates.
        Bitmap frame = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void draggingTheSelectionMovesAndResizesIt() throws Exception {
        // Drags the red box by its body, then by its bottom-right handle, and checks both the
        // object's numbers and the attributes that will be saved.
        final XwidgetView preview = editor.preview;
        // the frame shows the skin: the blue back and the red box, not the checkerboard
        assertTrue(await(new Condition() {
            public boolean holds() {
                Bitmap frame = frame(preview);
                // Loading and painting happen on other threads, so the poll waits until a drawn
                // frame shows the blue back at 50,40 and the red box at 20,20.
                return frame.getPixel(50, 40) == Color.BLUE && frame.getPixel(20, 20) == Color.RED;
            }
        }));
        XObject box = EditorController.getInstance().getWidget().findElementByName("box");
        // 15,15 is inside the box at 10,10, so the press selects it and not the back.
        touch(preview, MotionEvent.ACTION_DOWN, 15, 15);
        assertEquals(box, editor.editorHelper.getSelected());
        touch(preview, MotionEvent.ACTION_MOVE, 30, 25);
        touch(preview, MotionEvent.ACTION_MOVE, 45, 35);
        touch(preview, MotionEvent.ACTION_UP, 45, 35);
        // The pointer went from 15,15 to 45,35, a move of 30 by 20, so the box goes from 10,10 to
        // 40,30.
        assertEquals(40, box.getLeft());
        assertEquals(30, box.getTop());
        // The move is also written into the attribute map as strings, which is what saving writes
        // out.
        assertEquals("40", box.getAttributes().get("left"));
        assertEquals("30", box.getAttributes().get("top"));
        assertTrue(EditorController.getInstance().isModified());

        // a frame places the selection's handles; the bottom-right one (from 59,49) resizes the box
        frame(preview);
        assertTrue(preview.rightBottomHandle.contains(70, 60));
        touch(preview, MotionEvent.ACTION_DOWN, 70, 60);
        touch(preview, MotionEvent.ACTION_MOVE, 76, 63);
        touch(preview, MotionEvent.ACTION_MOVE, 82, 67);
        // The drag goes from 70,60 to 82,67, which is 12 by 7, and the width and height come out
        // as 32 and 27.
        touch(preview, MotionEvent.ACTION_UP, 82, 67);
        // Grabbing a handle keeps the box selected, and a resize leaves its left edge where the
        // move put it.
        assertEquals(box, editor.editorHelper.getSelected());
        assertEquals(32, box.getWidth());
        assertEquals(27, box.getHeight());
        assertEquals("32", box.getAttributes().get("width"));
        assertEquals("27", box.getAttributes().get("height"));
        assertEquals("40", box.getAttributes().get("left"));
    }
}
