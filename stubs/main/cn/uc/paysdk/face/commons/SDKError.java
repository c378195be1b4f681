package cn.uc.paysdk.face.commons;

/**
 * Stand-in for the UC pay SDK (not the real SDK): a refused or failed request.
 */
public class SDKError {

    private final String message;

    public SDKError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
