package com.qihoo360.feichuan.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 昵称长度过滤：汉字等非 ASCII 字符按 2 计，其余按 1 计，总长不超过 maxLength
 * （maxLength 为 8 时可输入 4 个汉字或 8 个字母）。
 */
public class NameLengthFilter implements InputFilter {
    private final int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
        int count = 0;
        for (int i = start; i < end; i++) {
            count += weight(source.charAt(i));
            if (count > keep) {
                return source.subSequence(start, i);
            }
        }
        return null;
    }

    private static int length(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += weight(s.charAt(i));
        }
        return n;
    }

    private static int weight(char c) {
        return c < 128 ? 1 : 2;
    }
}
