package w2;

import d.r0_2;

/**
 * Stand-in for the ads SDK's ad request; a holds what the load is given.
 */
public final class e_2 {
    public final Object a;

    public e_2(r0_2 builder) {
        this.a = builder;
    }
}
