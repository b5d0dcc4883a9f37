/*
 * Holds a pending permission request together with its chain task, both fixed at construction.
 */
package unnamed

public class ChainedTaskHolder {
    val pendingBlock: PendingPermissionRequest
    val chainTask: ChainTask

    constructor(pb: PendingPermissionRequest, chainTask: ChainTask) {
        pendingBlock = pb
        this.chainTask = chainTask
    }
}
