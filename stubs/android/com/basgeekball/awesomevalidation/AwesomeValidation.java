// Stand-in for the unserved com.basgeekball:awesome-validation library: checks registered EditTexts
// against their regexes and shows the error string on each failing field (EditText.setError).
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    /**
     * The style is kept but never read: every style shows errors through EditText.setError here,
     * while the library's coloration and under-label styles show them in other ways.
     */
    private final ValidationStyle style;
    private final List<Rule> rules = new ArrayList<>();
    private Context context;

    private static class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final int errorResId;

        Rule(Activity activity, int viewId, Pattern pattern, int errorResId) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.errorResId = errorResId;
        }
    }

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorResId) {
        rules.add(new Rule(activity, viewId, Pattern.compile(regex), errorResId));
    }

    /** True only when every registered field matches its regex in full. */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            EditText editText = rule.activity.findViewById(rule.viewId);
            if (rule.pattern.matcher(editText.getText()).matches()) {
                editText.setError(null);
            } else {
                Context c = context != null ? context : rule.activity;
                editText.setError(c.getString(rule.errorResId));
                valid = false;
            }
        }
        return valid;
    }
}
