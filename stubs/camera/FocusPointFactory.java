package camera;

/**
 * Stand-in for CameraX's MeteringPointFactory: the size given to points that name none.
 */
public class FocusPointFactory {
    public final float defaultSize = 0.15f;
}
