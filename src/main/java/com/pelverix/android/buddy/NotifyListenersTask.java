/*
 * Delivers one fetch outcome to every FetchCallback queued in BuddyManager.listeners, then empties
 * the list so each callback is told once.
 */
package com.pelverix.android.buddy;

import java.util.concurrent.Callable;

final class NotifyListenersTask implements Callable {

    final BuddyManager manager;

    final boolean result;

    NotifyListenersTask(final BuddyManager manager, final boolean result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final Object call() {
        // Callbacks run from the highest index down to index 0.
        for (int i = this.manager.listeners.size() - 1; i >= 0; i--) {
            this.manager.listeners.get(i).onFetched(this.result);
        }
        this.manager.listeners.clear();
        return null;
    }
}
