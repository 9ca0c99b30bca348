/*
 * Input filter that removes every character other than letters, digits, space characters, '-' and
 * '_' from inserted text, and copies spans onto the result when the source is Spanned.
 */
package com.garviren.ecomposerlite.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class NameInputFilter implements InputFilter {

    private boolean isAllowedChar(char charAt) {
        // isSpaceChar accepts Unicode space, line and paragraph separators, but not tabs or
        // newlines.
        return Character.isLetter(charAt)  ||
                Character.isDigit(charAt)   ||
                Character.isSpaceChar(charAt) ||
                charAt == '-' ||
                charAt == '_';
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder out = new StringBuilder(end - start);
        boolean containsInvalid = false;
        for (int i = start; i < end; i++) {
            char charAt = source.charAt(i);
            if (! isAllowedChar(charAt)) {
                containsInvalid = true;
            } else {
                out.append(charAt);
            }
        }

        if (containsInvalid) {
            if (source instanceof Spanned) {
                SpannableString transformation = new SpannableString(out);
                TextUtils.copySpansFrom((Spanned)source, start, out.length(), null, transformation, 0);
                return transformation;
            } else {
                return out;
            }
        }
        // null tells the framework to keep the inserted text unchanged; with an invalid character
        // present, 'a#b' becomes 'ab'.
        return null;
    }
}
