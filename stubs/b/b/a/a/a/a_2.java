package b.b.a.a.a;

/**
 * Stand-in for a converter of the minified build's text helper (see b_2).
 */
public interface a_2 {
    CharSequence a(String input);
}
