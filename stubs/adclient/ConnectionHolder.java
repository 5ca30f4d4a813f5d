package adclient;

/**
 * Stand-in for the ads SDK's banner client: the controller exists once an ad has loaded.
 */
public final class ConnectionHolder {
    public AdController controller;
}
