package unnamed

/**
 * Declares no members of its own. It only names the base view type over Tagged.
 */
interface FlippedPresenterModel : Tagged{
}
