// Adapter for kotlin.text.MatcherMatchResult (internal in the stdlib) under a renamed name: groupValues of a found match.
package support;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatch {
    private final Matcher matcher;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    /** The text of each group, "" for a group that took part in no match; index 0 is the whole match. */
    public List<String> getGroupValues() {
        List<String> values = new ArrayList<>();
        for (int group = 0; group <= matcher.groupCount(); group++) {
            String value = matcher.group(group);
            values.add(value == null ? "" : value);
        }
        return values;
    }
}
