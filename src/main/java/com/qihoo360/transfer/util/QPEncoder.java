/*
 * Converts text to and from a quoted-printable style form in which every printable ASCII
 * character, space, tab, CR and LF is written as "=XX" with upper-case hex, and every other
 * character as the "=XX" of each of its UTF-8 bytes. qpDecoding reverses this leniently: it drops
 * "=\n" soft breaks, turns '_' into a space, turns each "=XX" back into a byte, copies other bytes
 * as they are and reads the result as UTF-8. containsOnlyNonCrLfPrintableAscii stands on its own
 * and checks that strings hold only characters 0x20 to 0x7E.
 */
package com.qihoo360.transfer.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;

public class QPEncoder {

    public static final int MAX_LINE_LENGTH = 69;

    /**
     * qp解码：去掉软换行"=\n"，'_'视为空格，=XX还原为字节，结果按UTF-8解码
     *
     * @param text
     * @return decoded string, "" on null input or error
     */
    public static String qpDecoding(String text){
        if (text == null) return "";
        try{
            // Soft line breaks are removed before any byte is read, so an "=" that ends a line
            // never reaches the hex handling below.
            text = text.replaceAll("=\n", "");
            byte[] srcBytes = text.getBytes("US-ASCII");
            for(int i = 0; i < srcBytes.length; i++){
                // The '_' to space swap covers the whole input first, so a '_' right after '=' is
                // already a space when the pair is parsed, and it makes that pair invalid.
                srcBytes[i] = srcBytes[i] == '_' ? (byte) ' ' : srcBytes[i];
            }
            if (srcBytes == null)	return "";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for(int i = 0; i < srcBytes.length; i++){
                byte c = srcBytes[i];
                if (c == '='){
                    try {
                        // Both index bumps happen before the check, so an "=" followed by non-hex
                        // characters is dropped along with the two characters after it. An "="
                        // with fewer than two bytes after it throws, is caught below, and what
                        // followed it is lost. Example: "=C3" gives u 12 and l 3, and (12 << 4) +
                        // 3 = 195, the byte 0xC3.
                        int u = Character.digit((char) srcBytes[++i], 16);
                        int l = Character.digit((char) srcBytes[++i], 16);
                        char c2;
                        if (u == -1 || l == -1){
                            continue;
                        } else {
                            c2 = (char) ((u << 4) + l);
                        }
                        baos.write(c2);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // 越界异常不作处理
                        e.printStackTrace();
                    }
                } else {
                    baos.write(c);
                }
            }
            // Bytes are collected first and decoded once, so a character split over several "=XX"
            // pairs comes back whole: "=C3=A9" yields the bytes C3 A9, which read as "é".
            String returnVal = new String(baos.toByteArray(), "UTF-8");
            return returnVal;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * QP编码：可打印ASCII字符及空白符都编码为=XX，
     * 非ASCII字符按UTF-8逐字节编码为=XX，其他控制字符被忽略
     */
    public static String qpEncoding(String text){
        return qpEncoding(text, false);
    }

    public static String qpEncoding(String text, boolean spaces) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char[] tmp = text.toCharArray();
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < tmp.length; i++){
            // For this range toHexString always gives two lower-case digits, which are upper-cased
            // by subtracting 32. For example 'A' (0x41) becomes "=41" and '~' (0x7E) becomes
            // "=7E".
            if(tmp[i] >= 0x21 && tmp[i] <= 0x7E){
                String tmpStr = String.valueOf(Integer.toHexString(tmp[i]));
                result.append("=" + (tmpStr.charAt(0) >= 'a' && tmpStr.charAt(0) <= 'z' ? (char)(tmpStr.charAt(0) - 32) : tmpStr.charAt(0))
                        + (tmpStr.charAt(1) >= 'a' && tmpStr.charAt(1) <= 'z' ? (char)(tmpStr.charAt(1) - 32) : tmpStr.charAt(1)));
            } else if (tmp[i] == ' ') {
                result.append("=20");
            } else if (tmp[i] == '\t') {
                result.append("=09");
            } else if (tmp[i] == '\n') {
                result.append("=0A");
            } else if (tmp[i] == '\r') {
                result.append("=0D");
            } else {
                // A surrogate pair (emoji and the like) is taken whole, as one code point.
                String c = new String(Character.toChars(text.codePointAt(i)));
                // Moves past the low surrogate when a supplementary code point was taken, so it
                // isn't encoded a second time.
                i += c.length() - 1;
                byte[] b = null;
                try {
                    b = c.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Characters of two to four UTF-8 bytes are written. Single bytes left here
                // (control characters, and lone surrogates, which encode as '?') are skipped.
                if (b == null || b.length < 2)
                    continue;
                for (int j = 0; j < b.length; j++) {
                    // 负字节的十六进制为8位，取最后两位
                    String tmpStr = String.valueOf(Integer
                            .toHexString(b[j]));
                    // Bytes of a multi-byte UTF-8 sequence are all 0x80 or above, so they are
                    // negative and toHexString gives eight digits, e.g. "ffffffe4"; chars 6 and 7
                    // are the byte itself, upper-cased.
                    result.append("=" + (tmpStr.charAt(6) >= 'a' && tmpStr.charAt(6) <= 'z' ? (char)(tmpStr.charAt(6) - 32) : tmpStr.charAt(6))
                            + (tmpStr.charAt(7) >= 'a' && tmpStr.charAt(7) <= 'z' ? (char)(tmpStr.charAt(7) - 32) : tmpStr.charAt(7)));
                }
            }
        }
        // The output stays one unbroken line, because format returns its input as is.
        String returnVal = format(result.toString());
        return returnVal;
    }

    /**
     * A null array counts as passing; otherwise each value is checked by the Collection overload.
     */
    public static boolean containsOnlyNonCrLfPrintableAscii(final String... values) {
        if (values == null) {
            return true;
        }
        return containsOnlyNonCrLfPrintableAscii(Arrays.asList(values));
    }

    /**
     * Null collections and null or empty strings pass. Any code point outside 0x20 to 0x7E,
     * including CR, LF and tab, makes the result false at once: "a b" passes, but "a\tb" fails on
     * the tab.
     */
    public static boolean containsOnlyNonCrLfPrintableAscii(final Collection<String> values) {
        if (values == null) {
            return true;
        }
        for (final String value : values) {
            if (!TextUtils.isEmpty(value)) {
                final int length = value.length();
                int index = 0;
                while (index < length) {
                    final int codePoint = value.codePointAt(index);
                    // SPACE|VCHAR -> %x20-7E
                    if (32 <= codePoint && codePoint <= 126) {
                        // Steps by code point rather than by char, so a surrogate pair is judged
                        // once, as a single value above 126.
                        index = value.offsetByCodePoints(index, 1);
                        continue;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /***
     * qp格式化
     *
     * @param encoded
     * @return encoded, unchanged
     */
    private static String format(String encoded){
        return encoded;
    }
}
