package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * An input that takes only Chinese characters (and the middle dot of transcribed names), for
 * the name on an ID card.
 */
public class ChineseInputView extends EditText {
    private static final InputFilter CHINESE_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c >= '\u4e00' && c <= '\u9fa5') || c == '\u00b7') {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        }
    };

    public ChineseInputView(Context context) {
        super(context);
    }

    /**
     * Filters a caller sets (e.g. a length limit) run after the Chinese-only filter, so they count
     * only the characters it keeps.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = CHINESE_FILTER;
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }
}
