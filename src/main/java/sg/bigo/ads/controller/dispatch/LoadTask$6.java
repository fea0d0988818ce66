/*
 * Runnable that, when run, passes the captured load task's context and request slot to the shared
 * AdManager instance for an update.
 */
package sg.bigo.ads.controller.dispatch;

import sg.bigo.ads.core.manager.AdManager;

final class LoadTask$6 implements Runnable {
    /**
     * Captured at construction; its context and request are read only when run executes.
     */
    final /* synthetic */ LoadTask val$loadTask;

    LoadTask$6(LoadTask loadTask) {
        this.val$loadTask = loadTask;
    }

    @Override
    public final void run() {
        AdManager.Holder.getInstance().update(this.val$loadTask.context, this.val$loadTask.adRequest.getSlot());
    }
}
