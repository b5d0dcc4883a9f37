/*
 * Callback that receives an error as a numeric code plus a message.
 */
package unnamed;

public interface ErrorListener {
    void onError(int errorCode, String errorTip);
}
