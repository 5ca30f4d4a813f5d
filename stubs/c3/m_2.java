package c3;

import s3.o_2;

/**
 * Stand-in for the ads SDK's flag reader: d.c reads a flag.
 */
public final class m_2 {
    public static final m_2 d = new m_2();

    public final o_2 c = new o_2();
}
