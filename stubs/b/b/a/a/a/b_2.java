package b.b.a.a.a;

/**
 * Stand-in for a text helper of the minified build, whose library cannot be named: it holds a
 * text and returns what a converter makes of it.
 */
public class b_2 {
    private final String text;

    private b_2(String text) {
        this.text = text;
    }

    public static b_2 d(String text) {
        return new b_2(text);
    }

    public CharSequence c(a_2 converter) {
        return converter.a(text);
    }
}
