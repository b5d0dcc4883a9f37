/*
 * Two orderings a queue can use: first-in-first-out or last-in-first-out.
 */
package unnamed;

/**
 * 队列顺序标识
 *
 */
public enum QueueOrder {

    FIFO,
    LIFO,
    ;
}
