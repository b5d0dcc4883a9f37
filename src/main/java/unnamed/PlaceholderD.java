/*
 * Class with no body of its own that declares it implements AdvBaseView.
 */
package unnamed;

public class PlaceholderD implements AdvBaseView {
}
