package b3;

/**
 * Stand-in for the ads SDK's initialization listener. The app's listener adds nothing, so nothing
 * is declared.
 */
public interface c_2 {
}
