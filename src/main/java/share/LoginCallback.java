/*
 * Receives login outcomes; AuthListener may call onSuccess with null.
 */
package share;

public interface LoginCallback {

    void onSuccess(UserInfo userInfo);

    void onError();
    void onCancel();

}
