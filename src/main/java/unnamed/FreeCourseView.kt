/*
 * View contract for FreeCoursePresenter, adding nothing beyond ErrorListener's onError callback.
 */
package unnamed

interface FreeCourseView : ErrorListener
