/*
 * Hands out RxJava schedulers; six aliases delegate to io(), which returns Schedulers.io(), while
 * newThread and computation wrap their own factories.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The background schedulers, under each name the callers use. */
object IoScheduler {
    /**
     * Every alias below calls this, so changing it moves all of them.
     */
    @JvmStatic fun io(): Scheduler = Schedulers.io()
    @JvmStatic fun scheduler(): Scheduler = io()
    @JvmStatic fun getIo(): Scheduler = io()
    @JvmStatic fun provideIoScheduler(): Scheduler = io()
    @JvmStatic fun ioThread(): Scheduler = io()
    @JvmStatic fun getScheduler(): Scheduler = io()
    @JvmStatic fun get(): Scheduler = io()
    @JvmStatic fun newThread(): Scheduler = Schedulers.newThread()
    @JvmStatic fun computation(): Scheduler = Schedulers.computation()
}
