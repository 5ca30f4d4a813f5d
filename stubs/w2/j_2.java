package w2;

/**
 * Stand-in for the ads SDK's load error; c is its message. The stand-in's loads do not fail.
 */
public final class j_2 {
    public Object c;
}
