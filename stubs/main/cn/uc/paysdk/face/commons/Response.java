package cn.uc.paysdk.face.commons;

/**
 * Stand-in for the UC pay SDK (not the real SDK): an answer of the SDK.
 */
public class Response {

    public static final int LISTENER_TYPE_INIT = 100;
    public static final int LISTENER_TYPE_PAY = 101;

    private final int type;
    private final String data;
    private final int status;
    private String message;

    public Response(int type, String data, int status) {
        this.type = type;
        this.data = data;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
