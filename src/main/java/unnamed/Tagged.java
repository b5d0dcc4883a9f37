/*
 * Memberless interface that bounds the model type in ModelViewPresenter.
 */
package unnamed;

public interface Tagged {
}
