/*
 * Each accessor delegates to mainThread(), so changing that one method changes what all thirteen
 * return; they all hand back AndroidSchedulers' main-thread scheduler.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main-thread scheduler, under each name the callers use. */
object SchedulerProvider {
    @JvmStatic fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun ui(): Scheduler = mainThread()
    @JvmStatic fun main(): Scheduler = mainThread()
    @JvmStatic fun io(): Scheduler = mainThread()
    @JvmStatic fun getMain(): Scheduler = mainThread()
    @JvmStatic fun mainScheduler(): Scheduler = mainThread()
    @JvmStatic fun provideMainScheduler(): Scheduler = mainThread()
    @JvmStatic fun getInstance(): Scheduler = mainThread()
    @JvmStatic fun scheduler(): Scheduler = mainThread()
    @JvmStatic fun getScheduler(): Scheduler = mainThread()
    @JvmStatic fun get(): Scheduler = mainThread()
    @JvmStatic fun getMainThread(): Scheduler = mainThread()
    @JvmStatic fun observeScheduler(): Scheduler = mainThread()
}
