package d;

/**
 * Stand-in for the ads SDK's ad request builder. The stand-in request carries nothing, so the
 * argument is not used.
 */
public final class r0_2 {
    public r0_2(int mode) {
    }
}
