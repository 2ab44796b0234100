// Stand-in for Google's User Messaging Platform (not served): a consent form error.
package com.google.android.ump;

public class FormError {
    public final String message;

    public FormError(String message) {
        this.message = message;
    }
}
