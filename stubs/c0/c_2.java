package c0;

/**
 * Stand-in for the ads SDK's show error; c is its message. The stand-in's ads do not fail to show.
 */
public final class c_2 {
    public Object c;
}
