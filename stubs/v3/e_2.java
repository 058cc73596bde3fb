// Stand-in for the shrunk name of kotlin.text.Regex (final), as the app reads it: the compiled java.util.regex.Pattern.
package v3;

import java.util.regex.Pattern;

public class e_2 {
    public final Pattern pattern;

    public e_2(String pattern) { this.pattern = Pattern.compile(pattern); }
}
