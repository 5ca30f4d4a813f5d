/*
 * Snapshot of the ids of a set of camera use cases, used as an order-sensitive key for equality
 * and hashing.
 */
package camera.zoom;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import impl.CameraUseCase;

public final class UseCaseIdSet {


    public final ArrayList useCaseIds;

    public UseCaseIdSet(LinkedHashSet linkedHashSet) {
        this.useCaseIds = new ArrayList();

        for (Object obj : linkedHashSet) {
            // Every element must be a CameraUseCase or the cast throws; ids keep the set's
            // insertion order.
            this.useCaseIds.add(((CameraUseCase) obj).getInfo().getId());
        }
    }

    @Override
    public final boolean equals(Object other) {
        // List equality means the same ids in a different order are not equal.
        return other instanceof UseCaseIdSet && this.useCaseIds.equals(((UseCaseIdSet) other).useCaseIds);
    }

    @Override
    public final int hashCode() {
        return this.useCaseIds.hashCode() * 53;
    }
}
