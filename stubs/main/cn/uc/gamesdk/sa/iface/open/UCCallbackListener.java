package cn.uc.gamesdk.sa.iface.open;

/**
 * Stand-in for the UC game SDK (not the real SDK): the listener of the SDK's status.
 */
public interface UCCallbackListener<T> {

    void callback(int statuscode, T data);
}
