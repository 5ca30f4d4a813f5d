package adview;

import android.content.Context;
import android.widget.FrameLayout;

import adclient.ConnectionHolder;

/**
 * Stand-in for the ads SDK's base ad view.
 */
public class AdViewBase extends FrameLayout {
    public final ConnectionHolder delegate = new ConnectionHolder();

    public AdViewBase(Context context) {
        super(context);
    }
}
