/*
 * Factory contract that creates a presenter, a view and a model under bounded generic types.
 */
package unnamed;

public interface ModelViewPresenter<M extends Tagged, V extends ErrorListener, P extends BasePresenter> {
    P createPresenter();

    V createView();

    M createModel();
}
