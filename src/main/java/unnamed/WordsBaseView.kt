/*
 * Marker type for words views; adds nothing beyond Tagged.
 */
package unnamed

interface WordsBaseView : Tagged
