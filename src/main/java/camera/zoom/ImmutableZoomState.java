/*
 * Value holder for four zoom figures (current, maximum, minimum and linear zoom), built directly
 * or copied from ZoomValues. It compares and hashes by the bit patterns of its floats.
 */
package camera.zoom;

import camera2.ZoomValues;

import core.ZoomState;

public final class ImmutableZoomState implements ZoomState {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    public ImmutableZoomState(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    public static ImmutableZoomState from(ZoomValues values) {
        return new ImmutableZoomState(values.zoomRatio, values.maxZoomRatio, values.minZoomRatio, values.linearZoom);
    }

    @Override
    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ImmutableZoomState) {
            ImmutableZoomState other = (ImmutableZoomState) o;
            // Comparing floatToIntBits makes NaN equal to NaN, and makes 0.0f differ from -0.0f,
            // unlike ==.
            return Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(other.zoomRatio)
                    && Float.floatToIntBits(this.maxZoomRatio) == Float.floatToIntBits(other.maxZoomRatio)
                    && Float.floatToIntBits(this.minZoomRatio) == Float.floatToIntBits(other.minZoomRatio)
                    && Float.floatToIntBits(this.linearZoom) == Float.floatToIntBits(other.linearZoom);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a multiply by 1000003 and an XOR, using the same bit
        // patterns as equals, so equal states always hash equally.
        return (((Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003 ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003
                ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003 ^ Float.floatToIntBits(this.linearZoom);
    }

    @Override
    public final String toString() {
        return "ImmutableZoomState{zoomRatio=" + this.zoomRatio + ", maxZoomRatio=" + this.maxZoomRatio + ", minZoomRatio=" + this.minZoomRatio + ", linearZoom=" + this.linearZoom + "}";
    }
}
