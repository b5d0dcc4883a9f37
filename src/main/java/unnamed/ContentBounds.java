/*
 * Adds content edge coordinates (left, right, top, bottom) to the SlideCallback slide events.
 */
package unnamed;

public interface ContentBounds extends SlideCallback{

    int getContentLeft();
    int getContentRight();
    int getContentTop();
    int getContentBottom();
}
