package unnamed;

/**
 * Direction of a drag gesture, one value per screen direction.
 */
public enum DragDirection {
    DragToUp, //向上拖拽
    DragToBottom, //向下拖拽
    DragToLeft, //向左拖拽
    DragToRight, //向右拖拽
    ;
}
