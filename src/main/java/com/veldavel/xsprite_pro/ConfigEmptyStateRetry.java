/*
 * Runnable posted by ConfigEmptyStateChecker that refreshes the counter text on the checker's
 * activity when it runs.
 */
package com.veldavel.xsprite_pro;

class ConfigEmptyStateRetry implements Runnable {
    final ConfigEmptyStateChecker owner;

    ConfigEmptyStateRetry(ConfigEmptyStateChecker owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.activity.updateCounterText();
    }
}
