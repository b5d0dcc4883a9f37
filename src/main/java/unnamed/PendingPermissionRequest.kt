package unnamed

/**
 * A permission request whose handling ChainedTaskHolder keeps pending.
 */
class PendingPermissionRequest
