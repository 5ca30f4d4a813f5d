package adclient;

import android.os.RemoteException;

/**
 * Stand-in for the ads SDK's remote banner controller. Pause, resume and destroy only change its
 * state.
 */
public final class AdController {
    public boolean paused;
    public boolean destroyed;

    public void pause() throws RemoteException {
        paused = true;
    }

    public void resume() throws RemoteException {
        paused = false;
    }

    public void destroy() throws RemoteException {
        destroyed = true;
    }
}
