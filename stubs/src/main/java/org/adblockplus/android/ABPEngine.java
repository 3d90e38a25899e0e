/*
 * Stand-in for the Adblock Plus filter engine, small but real: it reads Adblock-style rules from
 * filters.txt in basePath (no file blocks nothing) and matches requests against them. It knows
 * `!` comments, `@@` exceptions, `||host^` and `|` anchors, `*` and `^`, and `$type,...` options
 * (content type names in lower case, plus `document` for exceptions that free a whole page).
 */
package org.adblockplus.android;

import org.adblockplus.libadblockplus.FilterEngine.ContentType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class ABPEngine {
    private final List<Rule> rules = new ArrayList<>();

    public ABPEngine(String basePath) {
        File file = new File(basePath, "filters.txt");
        try {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    // Any line containing # is dropped, so element-hiding rules are ignored,
                    // unlike Adblock Plus, which uses ## rules to hide page elements; url rules
                    // that contain # are dropped too.
                    if (!line.isEmpty() && !line.startsWith("!") && !line.startsWith("[") && !line.contains("#")) {
                        rules.add(new Rule(line));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a blocking rule matches and no exception does. A `$document` exception that
     * matches any url of the referrer chain lets every request of that page through.
     */
    public synchronized boolean matches(String url, ContentType contentType, String[] referrerChain) {
        boolean blocked = false;
        for (Rule rule : rules) {
            if (rule.document) {
                for (String referrer : referrerChain) {
                    if (rule.pattern.matcher(referrer).find()) {
                        return false;
                    }
                }
            } else if ((rule.types.isEmpty() || rule.types.contains(contentType.name().toLowerCase(Locale.ROOT)))
                    && rule.pattern.matcher(url).find()) {
                if (rule.exception) {
                    return false;
                }
                blocked = true;
            }
        }
        return blocked;
    }

    public synchronized void dispose() {
        rules.clear();
    }

    private static class Rule {
        final boolean exception;
        final boolean document;
        final Set<String> types = new HashSet<>();
        final Pattern pattern;

        Rule(String text) {
            exception = text.startsWith("@@");
            if (exception) {
                text = text.substring(2);
            }
            int options = text.lastIndexOf('$');
            if (options >= 0) {
                // Every option is kept as a content type name, so third-party, domain=… or ~image
                // makes the rule never match, because no content type has that name; Adblock Plus
                // treats these as origin, domain or negated type restrictions.
                for (String option : text.substring(options + 1).toLowerCase(Locale.ROOT).split(",")) {
                    types.add(option.trim());
                }
                text = text.substring(0, options);
            }
            document = exception && types.remove("document");
            StringBuilder regex = new StringBuilder();
            if (text.startsWith("||")) {
                regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
                text = text.substring(2);
            } else if (text.startsWith("|")) {
                regex.append('^');
                text = text.substring(1);
            }
            boolean endAnchor = text.endsWith("|");
            if (endAnchor) {
                text = text.substring(0, text.length() - 1);
            }
            for (char c : text.toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '^') {
                    regex.append("(?:[^\\w.%-]|$)");
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            if (endAnchor) {
                regex.append('$');
            }
            pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }
    }
}
