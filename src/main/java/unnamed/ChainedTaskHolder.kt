package unnamed

/**
 * Pairs a pending block with its chain task; both are fixed at construction.
 */
public class ChainedTaskHolder {
    val pendingBlock: PermissionRequest2
    val chainTask: ChainTask

    constructor(pb: PermissionRequest2, chainTask: ChainTask) {
        pendingBlock = pb
        this.chainTask = chainTask
    }
}
