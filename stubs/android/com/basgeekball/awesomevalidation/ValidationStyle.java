// Stand-in for the unserved com.basgeekball:awesome-validation library: the validation style
// constant the app passes (the stand-in always shows errors with EditText.setError).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    UNDERLABEL
}
