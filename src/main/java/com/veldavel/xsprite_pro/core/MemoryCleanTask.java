/*
 * Runs the kill step of a memory clear; the finally block resets clearing, sets clearDone and
 * requests an update even if killing throws.
 */
package com.veldavel.xsprite_pro.core;

class MemoryCleanTask implements Runnable
{
    final MemoryCore core;

    MemoryCleanTask(MemoryCore memoryCore)
    {
        core = memoryCore;
    }

    @Override
    public void run()
    {
        try
        {
            core.killBackgroundApps(core.app.getContext());
            return;
        }
        finally
        {
            core.clearing = false;
            core.clearDone = true;
            core.requestUpdate();
        }
    }
}
