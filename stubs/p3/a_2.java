package p3;

/**
 * Stand-in for the ads SDK's app-open load callback: w when loaded, v on failure.
 */
public abstract class a_2 {
    public abstract void w(Object ad);

    public abstract void v(w2.j_2 error);
}
