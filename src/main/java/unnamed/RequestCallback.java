/*
 * Request callback: success delivers a string, and failure delivers a string code and a message.
 */
package unnamed;

public interface RequestCallback {

    void onSuccess(String object);

    void onFailed(String errorCode, String errorMsg);
}
