package cn.uc.paysdk.face.commons;

/**
 * Stand-in for the UC pay SDK (not the real SDK): the listener of its answers.
 */
public interface SDKCallbackListener {

    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
