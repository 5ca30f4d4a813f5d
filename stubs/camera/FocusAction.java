package camera;

/**
 * Stand-in for CameraX's FocusMeteringAction and its builder: the first constructor starts a
 * builder, the second builds the action from it.
 */
public final class FocusAction {
    public final FocusPoint point;
    public long autoCancelMillis = 5000L;

    public FocusAction(FocusPoint point) {
        this.point = point;
    }

    public FocusAction(FocusAction builder, int mode) {
        this.point = builder.point;
        this.autoCancelMillis = builder.autoCancelMillis;
    }
}
