package unnamed

/**
 * View 层协议
 */
interface ViewScope : Tagged {
}
