/*
 * Declares a marker interface that adds no members of its own beyond Tagged.
 */
package unnamed

interface FeedbackActions : Tagged
