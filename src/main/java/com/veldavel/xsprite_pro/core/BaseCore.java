/*
 * Base for data sources that feed text to widget children: each core keeps a lower-cased key/value
 * table of its latest readings, fills ${...} variables in each child's format from that table, and
 * pushes the result to the child. doUpdate marks an update in progress, may show loading
 * indicators and starts a worker thread. Cores set to update only on minute change sit in a static
 * list that updateAll walks; the others run a Timer whose ticks are posted to the main handler.
 * Persisted settings are stored under the core's name plus a dot.
 */
package com.veldavel.xsprite_pro.core;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.CalendarWidget;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.StringSubstitutor;
import com.veldavel.xsprite_pro.util.SubstitutionCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCore extends XmlConfigNode implements
        SubstitutionCallback {
    Message updateMessage;
    private boolean enabled;
    private int interval;
    private String updateAction;
    private boolean onlyUpdateOnMinuteChange;
    private boolean initialized;
    public AbstractWidget app;
    boolean updating;
    private boolean running;
    private PendingIntent pendingIntent;
    /**
     * Cores that update only on minute change; created lazily by setOnlyUpdateOnMinuteChange and
     * walked by updateAll. Being static, it is shared by every core in the process.
     */
    private static List activeCores = null;
    private Timer timer;
    private TimerTask updateTask;
    public boolean asyncUpdate;
    public boolean doingUpdate;
    public long lastUpdate;
    /**
     * Latest readings keyed by lower-cased name, read back through resolve during substitution.
     */
    private Map settings;
    private ArrayList children;

    public BaseCore(AbstractWidget widget) {
        this.enabled = true;
        this.interval = 1000;
        this.updateAction = "";
        this.onlyUpdateOnMinuteChange = true;
        this.initialized = true;
        this.app = null;
        this.updating = false;
        this.running = false;
        this.pendingIntent = null;
        this.timer = null;
        this.asyncUpdate = false;
        this.doingUpdate = false;
        this.lastUpdate = 0L;
        this.settings = new HashMap();
        this.app = widget;
        this.children = new ArrayList();
    }

    /**
     * Returns false instead of throwing when no activity matches, after showing a short toast.
     */
    public static boolean startActivitySafely(Intent intent, Object source) {
        boolean started = false;

        try {
            XWLib.getInstance().startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(XWLib.getInstance(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }

        return started;
    }

    public static boolean startActivityFromUri(String uri, Object source) {
        boolean started = false;

        try {
            started = startActivitySafely(Intent.parseUri(uri, 0), source);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return started;
    }

    /**
     * Drives the minute-change cores: each one in activeCores gets requestUpdate, which still
     * passes through the enabled and canUpdate checks.
     */
    public static void updateAll() {
        if (activeCores != null) {
            Iterator iterator = activeCores.iterator();

            while(iterator.hasNext()) {
                BaseCore core = (BaseCore)iterator.next();
                core.requestUpdate();
            }
        }

    }

    public void startTimer() {
        if (this.enabled) {
            this.setTimerRunning(true);
        }

    }

    public void requestUpdate() {
        this.updateIfEnabled(false);
    }

    public void onPostUpdate() {
    }

    /**
     * An update is refused while a previous one is marked in progress, before the core is running,
     * without a widget, or while a restart is pending.
     */
    public boolean canUpdate() {
        return this.app != null && this.isRunning() && !this.updating && !XWLib.isPendingRestart;
    }

    public void loadSettings() {
    }

    /**
     * True when the text holds "${" and is not exactly one of the two marker formats, compared
     * ignoring case: "CPU ${Percent}%" is true, "${isLoadingObj}" and "plain text" are false.
     */
    public boolean hasVariable(String text) {
        boolean result = false;
        if (text != null) {
            String lower = text.toLowerCase();
            if (!"".equals(lower) && !lower.equals("${isloadingobj}") && lower.indexOf("${") >= 0 && !lower.equalsIgnoreCase("${isBlinkObj}")) {
                result = true;
            }
        }

        return result;
    }

    public void onStart() {
    }

    @Override
    public void onStart(String value) {
    }

    /**
     * first must not be null, since it is the receiver of equalsIgnoreCase; a null second simply
     * gives false.
     */
    protected boolean matches(String first, String second) {
        return first.equalsIgnoreCase(second);
    }

    /**
     * Lower-cases with the English locale so the result does not change with the device language,
     * for example a Turkish dotless i.
     */
    protected boolean startsWith2(String text, String prefix) {
        return text.toLowerCase(Locale.ENGLISH).startsWith(prefix.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Mode 1 only sets loading indicators' visibility; no text is re-evaluated.
     */
    public void loadChildren() {
        this.refreshChildren(1);
    }

    /**
     * Mode 0 re-evaluates every child; skipped while a restart is pending.
     */
    public void renderChildren() {
        if (!XWLib.isPendingRestart) {
            this.refreshChildren(0);
        }
    }

    @Override
    public AbstractWidget getRoot() {
        return this.app;
    }

    @Override
    public void setRoot(AbstractWidget widget) {
        this.app = widget;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getInterval() {
        return this.interval;
    }

    public boolean isOnlyUpdateOnMinuteChange() {
        return this.onlyUpdateOnMinuteChange;
    }

    public boolean isRunning() {
        return this.running;
    }

    public final void persist() {
        this.saveState();
    }

    public String evaluateText(String text) {
        return this.evaluate((XObject)null, text);
    }

    /**
     * Setting keys are prefixed with the core's name and a dot: core "ram" with key "path" reads
     * "ram.path".
     */
    public int getInt(String key, int defaultValue) {
        return this.app.getIntSetting(this.getName() + "." + key, defaultValue);
    }

    public void setUpdateAction(String action) {
        this.updateAction = action;
    }

    /**
     * Keys are lower-cased on both put and get, so "MemoryPercent" and "memorypercent" are the
     * same entry; a missing key reads as "", never null.
     */
    public Object getSetting(String key) {
        Object value = this.settings.get(key.toLowerCase());
        if (value == null) {
            value = "";
        }

        return value;
    }

    public BaseCore putSetting(String key, Object value) {
        this.settings.put(key.toLowerCase(), value);
        return this;
    }

    protected void onRefreshed() {
    }

    public void clearSettings() {
        this.settings.clear();
    }

    public String getAttribute(AttributeSet attrs, String name, String defaultValue) {
        String value = attrs.getAttributeValue((String)null, name);
        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Null or empty text, or no widget, gives ""; otherwise StringSubstitutor is handed this core
     * as its callback, so labels are looked up through resolve.
     */
    public String evaluate(XObject object, String text) {
        if (this.app == null) {
            return "";
        } else {
            return text != null && text.length() != 0 && !"".equals(text) ? StringSubstitutor.substitute(text, this) : "";
        }
    }

    public void refresh() {
        if (this.app == null) {
        }

    }

    public void stopTimer() {
        this.setTimerRunning(false);
    }

    /**
     * Only a change of state touches the timer, and that still needs the conditions in
     * setTimerRunning.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            this.setTimerRunning(enabled);
        }

    }

    public void updateIfEnabled(boolean renderNow) {
        if (this.enabled) {
            this.doUpdate(renderNow);
        }

    }

    @Override
    public boolean parseAttributes(AttributeSet attrs) {
        // Each attribute falls back to the current field value when absent, so defaults come from
        // the constructor (enabled, interval 1000).
        this.enabled = attrs.getAttributeBooleanValue((String)null, "enabled", this.enabled);
        this.setUpdateAction(attrs.getAttributeValue((String)null, "onUpdate"));
        this.interval = attrs.getAttributeIntValue((String)null, "interval", this.interval);
        boolean isOnlyUpdateOnMinuteChange = false;
        // CPU, memory and disk cores refresh on their own interval by default
        if (!(this instanceof CpuCore) && !(this instanceof MemoryCore) && !(this instanceof DiskCore)) {
            isOnlyUpdateOnMinuteChange = attrs.getAttributeBooleanValue((String)null, "onlyUpdateWhenMinuteChange", true);
        } else {
            isOnlyUpdateOnMinuteChange = attrs.getAttributeBooleanValue((String)null, "onlyUpdateWhenMinuteChange", false);
        }
        this.setOnlyUpdateOnMinuteChange(isOnlyUpdateOnMinuteChange);
        return super.parseAttributes(attrs);
    }

    /**
     * Starts the update on a new LooperThread and calls onPostUpdate right away on the calling
     * thread, without waiting for that thread.
     */
    public void doUpdate(boolean renderNow) {
        if (this.canUpdate()) {
            Log.d(toString(),"isAsyncDoUpdate="+ this.asyncUpdate);
            // Set before the indicators are refreshed so mode 1 or 2 shows them; with asyncUpdate
            // off, no refresh happens here.
            this.doingUpdate = true;
            if (this.asyncUpdate) {
                // renderNow picks mode 2, which also re-evaluates every child's text, over mode 1,
                // which only shows the loading indicators.
                this.refreshChildren(renderNow ? 2 : 1);
            }
            Thread asyncThread = new LooperThread(this);

            asyncThread.start();
            this.onPostUpdate();
        }

    }

    public boolean handleAction(Object source, String action) {
        boolean handled = false;
        return handled;
    }

    public String getString2(String key, String defaultValue) {
        return this.app.getStringSetting(this.getName() + "." + key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.app.getBooleanSetting(this.getName() + "." + key, defaultValue);
    }

    protected void saveState() {
    }

    public void setBoolean(String key, boolean value) {
        this.app.setBooleanSetting(this.getName() + "." + key, value);
    }

    @Override
    public String resolve(String label) {
        return this.getSetting(label).toString();
    }

    /**
     * Without a widget nothing is linked. The list never holds a child twice, and the child's core
     * back-reference is set to this core.
     */
    public void addChild(XObject child) {
        if (this.app != null) {
            if (this.children.indexOf(child) < 0) {
                this.children.add(child);
            }

            if (child.core != this) {
                child.setCore(this);
            }

        }
    }

    public void disable() {
        this.setEnabled(false);
        this.persist();
    }

    /**
     * Timer ticks arrive on the Timer's own thread; this posts a TaskRunner with the mode to the
     * main handler instead. Nothing is posted during a pending restart.
     */
    protected void postUpdate(int mode) {
        if (!XWLib.isPendingRestart) {
            XWLib.getInstance();
            XWLib.mainHandler.post(new TaskRunner(this, mode));
        }

    }

    public void removeChild(XObject child) {
        if (this.app != null) {
            child.core = null;
            this.children.remove(child);
        }

    }

    public void setInt(String key, int value) {
        this.app.setIntSetting(this.getName() + "." + key, value);
    }

    /**
     * Acts only for a running, timer-driven (not minute-change) core with a widget and a positive
     * interval; otherwise the call is ignored, including a stop.
     */
    public synchronized void setTimerRunning(boolean isShouldActionStart) {
        if (this.app != null && this.interval > 0 && this.isRunning() && !this.isOnlyUpdateOnMinuteChange()) {
            // Intervals below one second are raised and stored as 1000, e.g. 250 becomes 1000.
            if (this.interval > 0 && this.interval < 1000) {
                this.interval = 1000;
            }

            if (isShouldActionStart) {
                // A timer that already exists is left alone, so repeated starts never schedule a
                // second task; the first run comes one interval after scheduling.
                if (this.timer == null) {
                    this.timer = new Timer();
                    this.updateTask = new RefreshTimerTask(this);
                    if (this.timer != null && this.updateTask != null) {
                        this.timer.schedule(this.updateTask, this.interval, this.interval);
                    }
                }
            } else {
                if (this.updateTask != null) {
                    this.updateTask.cancel();
                    this.updateTask = null;
                }

                if (this.timer != null) {
                    try {
                        // purge drops cancelled tasks from the queue; any exception during
                        // shutdown is ignored so the timer is still cleared.
                        this.timer.cancel();
                        this.timer.purge();
                    } catch (Exception e) {
                    }

                    this.timer = null;
                }
            }
        }

    }

    /**
     * Modes: 0 re-evaluates every child, 1 only sets loading-indicator visibility to doingUpdate,
     * 2 does both. Painting is locked around the loop and unlocked with a clip reset afterwards,
     * unless the widget is paused, so children change as one batch.
     */
    public void refreshChildren(int mode) {
        if (this.app != null && this.isRunning()) {
            boolean paused = this.app.isPaused();
            if (!paused) {
                this.app.lockPaint();
            }

            for(int i = 0; i < this.children.size(); ++i) {
                XObject child = (XObject)this.children.get(i);
                if (mode == 0 || mode == 2) {
                    this.renderChild(child);
                }

                if ((mode == 1 || mode == 2) && this.matches("${isloadingobj}", child.getCoreFormat())) {
                    child.setVisible(this.doingUpdate);
                }
            }

            if (!paused) {
                this.app.unlockPaint();
                this.app.resetClip();
            }

        }
    }

    public void refreshChild(XObject child) {
        if (this.app != null && this.children.indexOf(child) >= 0) {
            this.renderChild(child);
        }

    }

    /**
     * Loading indicators follow doingUpdate; calendar widgets and formats with a variable get the
     * evaluated text; any other child is left unchanged.
     */
    public void renderChild(XObject child) {
        if (this.app != null && this.isRunning() && child != null) {
            if (this.matches("${isloadingobj}", child.getCoreFormat())) {
                child.setVisible(this.doingUpdate);
            } else if (child instanceof CalendarWidget || this.hasVariable(child.coreFormat)) {
                child.setValue(this.evaluate(child, child.coreFormat));
            }
        }
    }

    public void setString(String key, String value) {
        this.app.setStringSetting(this.getName() + "." + key, value);
    }

    /**
     * Order matters: with newInterval 0 the timer is stopped while the old positive interval is
     * still set, since setTimerRunning ignores calls once the interval is 0.
     */
    public void setInterval(int newInterval) {
        if (this.interval != newInterval) {
            if (newInterval <= 0) {
                this.setTimerRunning(false);
                this.interval = 0;
            } else if (this.isOnlyUpdateOnMinuteChange()) {
                this.interval = newInterval;
            } else {
                // A Timer keeps the period it was scheduled with, so an enabled core stops and
                // restarts it to apply the new value.
                boolean restart = false;
                if (this.enabled) {
                    restart = true;
                    setTimerRunning(false);
                }

                this.interval = newInterval;
                if (restart) {
                    setTimerRunning(restart);
                }
            }
        }

    }

    @Override
    public void onFinish(String value) {
    }

    /**
     * Setting true moves the core into activeCores and cancels its timer directly, since
     * setTimerRunning ignores minute-change cores; setting false leaves the list and tries to
     * start the timer.
     */
    public void setOnlyUpdateOnMinuteChange(boolean onlyOnMinuteChange) {
        this.onlyUpdateOnMinuteChange = onlyOnMinuteChange;
        if (activeCores == null) {
            activeCores = new ArrayList();
        }

        if (this.onlyUpdateOnMinuteChange) {
            if (!activeCores.contains(this)) {
                activeCores.add(this);
            }
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                this.updateTask = null;
            }
        } else {
            activeCores.remove(this);
            this.startTimer();
        }

    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
