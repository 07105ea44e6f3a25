/*
 * Opens XWidgetEditorActivity on skin folders copied from test resources into the widgets root,
 * and drives its fragment through the object tree, the attribute adapter, menu items, dialogs and
 * the template chooser. Loading, saving and skin creation run on other threads, so every check
 * that follows one of them goes through await, which drains the main looper until a condition
 * holds. EditorController and AttributeRegistry keep their state across tests, so both are reset
 * after each test. A null folder opens the chooser instead of a skin.
 */
package com.veldavel.xsprite_pro.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.editor.attribute.AttributeAdapter;
import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;
import com.veldavel.xsprite_pro.editor.attribute.AttributeRegistry;
import com.veldavel.xsprite_pro.render.SkinEngineTest;
import com.veldavel.xsprite_pro.render.XObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The widget editor on the test skin: select and edit, save, add and delete with undo, and a new
 * skin from the template chooser, plain or copied from a template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class EditorTest {

    interface Condition {
        boolean holds();
    }

    /* Runs the main looper until the condition holds; loading and saving use other threads. */
    private static void await(Condition condition) throws InterruptedException {
        // Up to 1000 rounds of about 10 ms each; the final assert fails the test if the condition
        // never came true.
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    /**
     * Copies each named file from /skins/<folder>/ on the classpath and overwrites earlier copies.
     * A name missing from the resources gives a null stream, and Files.copy then throws.
     */
    private static void install(String folder, String... names) throws Exception {
        File dir = new File(XWLib.getWidgetsRootDir(), folder);
        dir.mkdirs();
        for (String name : names) {
            InputStream in = EditorTest.class.getResourceAsStream("/skins/" + folder + "/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
    }

    @Before
    public void installSkin() throws Exception {
        // Storage is mounted before the skin files are written under the widgets root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("editortest", "skin.ini", "main.xul");
    }

    @After
    public void closeEditor() {
        // Both singletons are cleared so the next test's editor doesn't start with this test's
        // widget or registered object types.
        EditorController.getInstance().reset();
        AttributeRegistry.reset();
    }

    private static XWidgetEditorFragment open(String folder) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XWidgetEditorActivity.class);
        intent.putExtra("folderName", folder);
        // The folderName extra names the skin to edit; tests pass null to get the chooser.
        XWidgetEditorActivity activity = Robolectric.buildActivity(XWidgetEditorActivity.class, intent).setup().get();
        // A non-empty list of object names shows the editor has registered its object types, which
        // the add dialog and attribute lists rely on.
        await(new Condition() {
            public boolean holds() {
                return AttributeRegistry.getObjectNames().length > 0;
            }
        });
        return activity.editorFragment;
    }

    private static void awaitLoaded() throws InterruptedException {
        await(new Condition() {
            public boolean holds() {
                EditorController c = EditorController.getInstance();
                // All three checks are needed: the widget object exists before parsing finishes,
                // and "title" is the element every test here works on.
                return c.hasWidget() && c.getWidget().finished && c.getWidget().findElementByName("title") != null;
            }
        });
    }

    /**
     * Scans every group and child in order and returns the first attribute with the key, or null
     * when none has it.
     */
    private static AttributeItem attribute(AttributeAdapter adapter, String key) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (key.equals(adapter.getChildAttribute(g, c).getKey())) {
                    return adapter.getChildAttribute(g, c);
                }
            }
        }
        return null;
    }

    /* A dialog button's listener runs from the main looper. */
    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole file as UTF-8.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void selectEditSaveAndReload() throws Exception {
        final XWidgetEditorFragment f = open("editortest");
        awaitLoaded();

        // a tap on the tree row selects the object
        ListView tree = (ListView) ((View) f.pageViews.get(0)).findViewById(R.id.treeViewList1);
        // The tree position of the title element. Its row view is built from the adapter and
        // passed with the click, so the item listener gets a real row.
        int row = f.treeViewAdapter.getTreeManager().getPosition(
                EditorController.getInstance().getWidget().findElementByName("title"));
        View rowView = f.treeViewAdapter.getView(row, null, tree);
        tree.performItemClick(rowView, row, 0);
        assertEquals("title", ObjectEditor.getInstance().getSelectedObject().getName());

        // the text attribute is edited in its dialog
        AttributeItem text = attribute(f.objectTreeAdapter, "text");
        // "Hi" is the text the installed main.xul gives the title.
        assertEquals("Hi", text.getValue());
        text.handleClick(new View(f.getActivity()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("Hello");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(EditorController.getInstance().isModified());

        // Saving finishes on another thread, and the modified flag clears only then, so the wait
        // comes before the file is read.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        await(new Condition() {
            public boolean holds() {
                return !EditorController.getInstance().isModified();
            }
        });
        File xul = new File(XWLib.getWidgetsRootDir(), "editortest/main.xul");
        assertTrue(read(xul).contains("text=\"Hello\""));

        // loading the folder again gives the saved text
        f.openWidgetFolder("editortest");
        awaitLoaded();
        XObject title = EditorController.getInstance().getWidget().findElementByName("title");
        assertEquals("Hello", title.getAttributes().get("text"));
        // The width is checked to show that the reload keeps the attributes the edit didn't touch.
        assertEquals(90, title.getWidth());
    }

    @Test
    public void addAndDeleteAreUndone() throws Exception {
        final XWidgetEditorFragment f = open("editortest");
        awaitLoaded();
        final EditorController c = EditorController.getInstance();

        // add a layer through the add dialog
        f.onClick(((View) f.pageViews.get(0)).findViewById(R.id.button_add));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView types = (GridView) add.findViewById(R.id.grid_objects);
        // The type grid follows the order of AttributeRegistry.getObjectNames, so the index of
        // "layer" is its grid position. That index is passed as both position and id.
        int layer = java.util.Arrays.asList(AttributeRegistry.getObjectNames()).indexOf("layer");
        types.performItemClick(null, layer, layer);
        ((EditText) add.findViewById(R.id.edit_name)).setText("added");
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(c.getWidget().findElementByName("added"));
        assertEquals("layer", c.getWidget().findElementByName("added").getTagName());

        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_undo));
        assertNull(c.getWidget().findElementByName("added"));
        // redo puts it back at the top level
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_redo));
        assertTrue(c.getWidget().getElements().contains(c.getWidget().findElementByName("added")));
        // Undone again so the later steps start from the skin without the added layer.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_undo));

        // delete the inner layer and undo
        ObjectEditor.getInstance().selectItem(c.getWidget().findElementByName("inner"));
        f.onClick(((View) f.pageViews.get(0)).findViewById(R.id.button_remove));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(c.getWidget().findElementByName("inner"));

        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_undo));
        XObject inner = c.getWidget().findElementByName("inner");
        assertNotNull(inner);
        // Undo puts the layer back under its former parent, not at the top level.
        assertEquals("box", inner.getParent().getName());
    }

    @Test
    public void settingsScreenHandsItsResultBackWhenLeft() {
        EditorSettingsActivity settings = Robolectric.buildActivity(EditorSettingsActivity.class).setup().get();
        // what back does on a device
        settings.finish();
        // A result code of 1 equals Activity.RESULT_FIRST_USER, neither RESULT_OK nor
        // RESULT_CANCELED.
        assertEquals(1, shadowOf(settings).getResultCode());
    }

    @Test
    public void chooserCreatesNewSkinsAndRefusesExistingName() throws Exception {
        // a template whose XUL is face.xul, not main.xul
        install("editortools", "skin.ini", "face.xul");
        // With no folder, the fragment shows the welcome layout.
        final XWidgetEditorFragment f = open(null);
        View root = f.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.welcome_layout).getVisibility());

        ((EditText) root.findViewById(R.id.edit_foldername)).setText("fresh");
        root.findViewById(R.id.button_create_widget).performClick();
        // no template is selected, so the plain skin is confirmed first
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        final File dir = new File(XWLib.getWidgetsRootDir(), "fresh");
        // The files are written on another thread, and main.xul must be non-empty, not just
        // created.
        await(new Condition() {
            public boolean holds() {
                return new File(dir, "skin.ini").exists() && new File(dir, "main.xul").length() > 0;
            }
        });
        assertTrue(read(new File(dir, "main.xul")).contains("<window width=\"200\" height=\"200\""));

        // Kept so the test can show that a clash opens no new dialog: the latest dialog is still
        // this same object.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) root.findViewById(R.id.edit_foldername)).setText("editortest");
        // "editortest" exists from setup, so creation stops at the toast.
        root.findViewById(R.id.button_create_widget).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.folder_name_exists),
                ShadowToast.getTextOfLatestToast());
        assertTrue(confirm == ShadowDialog.getLatestDialog());

        // the new skin loads into the editor, which replaces the chooser
        await(new Condition() {
            public boolean holds() {
                return "fresh".equals(f.folderName);
            }
        });
        assertEquals(View.VISIBLE, root.findViewById(R.id.editor_root_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.welcome_layout).getVisibility());

        // the chooser again: the grid lists the local skins, and a tap picks one as the template
        EditorController.getInstance().reset();
        final XWidgetEditorFragment g = open(null);
        root = g.getView();
        final GridView grid = (GridView) root.findViewById(R.id.grid_template);
        // The template grid fills in the background; the wait ends once editortools is listed.
        await(new Condition() {
            public boolean holds() {
                return position(grid, "editortools") >= 0;
            }
        });
        int picked = position(grid, "editortools");
        grid.performItemClick(grid.getAdapter().getView(picked, null, grid), picked, 0);
        // loadMore() gives the template picked by the tap, and the label shows its folder name.
        assertEquals("editortools", g.templateAdapter.loadMore().folderName);
        assertEquals("editortools", ((TextView) root.findViewById(R.id.text_template_folder)).getText().toString());

        // a new name makes a copy that keeps the template's XUL and loads
        ((EditText) root.findViewById(R.id.edit_foldername)).setText("copied");
        root.findViewById(R.id.button_create_widget).performClick();
        final File copy = new File(XWLib.getWidgetsRootDir(), "copied");
        // the fragment takes the folder name once that load has finished
        await(new Condition() {
            public boolean holds() {
                return "copied".equals(g.folderName);
            }
        });
        assertNotNull(EditorController.getInstance().getWidget().findElementByName("box"));
        // The copy keeps the template's mainSrc, and the box element loaded from it shows face.xul
        // was read.
        assertTrue(read(new File(copy, "skin.ini")).contains("<mainSrc>face.xul</mainSrc>"));
        assertEquals("copied", EditorController.getInstance().getWidget().getName());
    }

    /* The grid position of a skin folder, or -1. */
    private static int position(GridView grid, String folder) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (folder.equals(((WidgetInfo) grid.getAdapter().getItem(i)).folderName)) return i;
        }
        return -1;
    }
}
