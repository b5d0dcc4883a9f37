/*
 * Concrete TimedTaskBase for TimedTask items, constructed with false.
 */
package unnamed

class TimedTaskRunner: TimedTaskBase<TimedTask>(false)
