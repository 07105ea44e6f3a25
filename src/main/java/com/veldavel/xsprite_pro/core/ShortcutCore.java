/*
 * App shortcut source: keeps a launch target as an intent URI in path, opens it on "!open" or
 * "!OpenFile", and sends the user to a settings activity when no usable target exists. Display
 * name, path and icon are exposed to templates through resolve, read from XML attributes and then
 * from persisted settings, and written back by saveState. parseAttributes takes the core off both
 * the timer and the minute-change list.
 */
package com.veldavel.xsprite_pro.core;

import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.activity.ShortcutCoreActivity;

import java.net.URISyntaxException;
import java.util.List;

public class ShortcutCore extends BaseCore
{

    /**
     * Shared MAIN/LAUNCHER template, built in the static block; launch intents are copies of it.
     */
    private static Intent mainIntent;
    private String displayName;
    private String icon;
    private Intent intent;
    private String path;
    private String fileName;

    public ShortcutCore(AbstractWidget appWidget)
    {
        super(appWidget);
    }

    public static Intent createLaunchIntent(String packageName, String className)
    {
        Intent intent = new Intent(mainIntent);
        intent.setClassName(packageName, className);
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed when starting an activity from outside an
        // activity.
        intent.setFlags(0x10000000);
        return intent;
    }

    public static List queryLaunchActivities()
    {
        return XWLib.getInstance().getPackageManager().queryIntentActivities(mainIntent, 0);
    }

    @Override
    public boolean parseAttributes(AttributeSet attrs)
    {
        displayName = attrs.getAttributeValue(null, "displayName");
        icon = attrs.getAttributeValue(null, "icon");
        path = attrs.getAttributeValue(null, "path");
        super.parseAttributes(attrs);
        // Interval 0 stops any timer first; turning minute-change off then removes the core from
        // activeCores, and the startTimer it triggers does nothing with interval 0, so only
        // actions drive this core. true is returned whatever super reports.
        setInterval(0);
        setOnlyUpdateOnMinuteChange(false);
        return true;
    }

    @Override
    public boolean handleAction(Object source, String action)
    {
        Log.d(toString(), "action=" + action);
        if (!matches(action, "!OpenFile") && !matches(action, "!open"))
        {
            if (matches(action, "!SetShortCut") || matches(action, "!ShowSetting"))
            {
                Intent intent = new Intent(getRoot().getContext(), ShortcutCoreActivity.class);
                // Flags are FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK.
                intent.setFlags(0x10008000);
                intent.putExtra("core", getName());
                intent.putExtra("appWidgetId", getRoot().getWidgetId());
                startActivitySafely(intent, null);
            } else
                if (matches(action, "!ChangePath"))
                    ;
                else
                    matches(action, "!ChangeIcon");
        } else
        {
            openTarget();
        }
        // BaseCore returns false here, so every action reports unhandled after it has run.
        return super.handleAction(source, action);
    }

    @Override
    public String resolve(String label)
    {
        Log.d(toString(), "label=" + label);
        // Labels match without case; a null field reads as "", and other labels fall through to
        // the settings table.
        if (matches(label, "DisplayName"))
        {
            Log.d(toString(), "DisplayName=" + displayName);
            return displayName != null ? displayName : "";
        }
        if (matches(label, "Path"))
            return path != null ? path : "";
        if (matches(label, "Icon"))
            return icon != null ? icon : "";
        else
            return super.resolve(label);
    }

    /**
     * The launch target is kept as its URI string in path and saved at once; a null argument
     * leaves everything unchanged.
     */
    public void setTarget(String packageName, String classname)
    {
        if (packageName != null && classname != null)
        {
            intent = createLaunchIntent(packageName, classname);
            path = intent.toUri(0);
            persist();
        }
    }

    @Override
    public void loadSettings()
    {
        super.loadSettings();
        // Stored values win; each field keeps its XML value when nothing is stored.
        displayName = getString2("displayName", displayName);
        path = getString2("path", path);
        icon = getString2("icon", icon);
        fileName = getString2("fileName", fileName);
    }

    public void openTarget()
    {
        // A cached intent is reused; otherwise path is parsed. A bad URI clears path and recurses
        // once into the empty-path branch, which opens the settings screen instead.
        if (path != null && path.length() != 0)
        {
            if (intent == null)
                try
                {
                    intent = Intent.parseUri(path, 0);
                }
                catch (URISyntaxException exception)
                {
                    path = null;
                    intent = null;
                    openTarget();
                    return;
                }
            startActivitySafely(intent, null);
        } else
        {
            handleAction(this, "!ShowSetting");
        }
    }

    public void setDisplayName(String name)
    {
        displayName = name;
    }

    @Override
    protected void saveState()
    {
        super.saveState();
        setString("path", path);
        setString("displayName", displayName);
        setString("icon", icon);
        setString("fileName", fileName);
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    @Override
    public String getTagName()
    {
        return "shortCutCore";
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getIcon()
    {
        return icon;
    }

    static
    {
        mainIntent = new Intent("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
    }
}
