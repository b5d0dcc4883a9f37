/*
 * Empty root class of the wip-counter holder hierarchy.
 */
package unnamed;

public class ReactiveBase {
}
