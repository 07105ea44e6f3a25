/*
 * Registers a launcher activity with the package manager shadow, so the shortcut picker has an app
 * to list. It then opens the picker through the SetShortCut command, picks that app, names it and
 * confirms. Finally it checks the shown name, the icon file saved into the widget folder, and the
 * open command starting the same component.
 */
package com.veldavel.xsprite_pro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.GridView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.core.activity.ShortcutCoreActivity;
import com.veldavel.xsprite_pro.render.SkinEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class ShortcutCoreTest {

    @Test
    public void pickerSavesAnAppThatOpenOpens() throws Exception {
        // The component has no code; the package manager shadow only needs an activity with a MAIN
        // and LAUNCHER filter to list it.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, launcher);

        CoreSkin skin = new CoreSkin();
        skin.command("shortcut", "!SetShortCut");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShortcutCoreActivity picker = Robolectric.buildActivity(ShortcutCoreActivity.class, started).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // The grid's adapter starts empty and fills later, so the loop waits up to 500 rounds.
        for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
            CoreSkin.idle(10);
        }
        // Position 0 is taken to be the notes app; the last assertion confirms this through the
        // component that open starts.
        grid.performItemClick(null, 0, 0);
        ((EditText) picker.findViewById(R.id.text_name)).setText("Notes");
        picker.findViewById(R.id.button_ok).performClick();

        assertTrue(picker.isFinishing());
        skin.awaitText("app", "Notes");
        // with no picture chosen the app's icon is saved into the widget folder
        ShortcutCore core = (ShortcutCore) skin.core("shortcut");
        // getIcon gives a path relative to the widget's base directory.
        assertTrue(new File(skin.widget.getBaseDirectory(), core.getIcon()).isFile());

        skin.command("shortcut", "!open");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(notes, open.getComponent());
    }
}
