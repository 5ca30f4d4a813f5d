/*
 * Holds two zoom range values, stored as given; the constructor does not check their order.
 */
package camera.zoom;

import impl.ZoomRangeValue;

public final class ZoomRangePair {
    public final ZoomRangeValue lower;
    public final ZoomRangeValue upper;

    public ZoomRangePair(ZoomRangeValue zoomRange, ZoomRangeValue zoomRange2) {
        this.lower = zoomRange;
        this.upper = zoomRange2;
    }
}
