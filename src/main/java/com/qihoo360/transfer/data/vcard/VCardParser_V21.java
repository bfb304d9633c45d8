package com.qihoo360.transfer.data.vcard;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads vCard 2.1 entries (BEGIN:VCARD ... END:VCARD) line by line and hands their properties to
 * a {@link VNodeBuilder}. A quoted-printable value ending in "=" continues on the next line; a
 * BASE64 value runs on until an empty line. A card with a line that has no ':' or that lacks its
 * END:VCARD is malformed: its properties are dropped and the builder is told so.
 */
public class VCardParser_V21 {
    private static final String TAG = "VCardParser_V21";

    private volatile boolean mCanceled;

    /**
     * @param charset the file's charset, UTF-8 when null
     * @param skip    the number of leading cards to pass over without handing them on
     */
    public void parse(InputStream is, String charset, VNodeBuilder builder, int skip) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset == null ? "UTF-8" : charset));
        boolean inCard = false;
        boolean valid = true;
        boolean skipping = false;
        String line;
        while (!mCanceled && (line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.equalsIgnoreCase("BEGIN:VCARD")) {
                if (inCard && !skipping) {
                    // The card before had no END:VCARD
                    builder.endEntry(false);
                }
                inCard = true;
                valid = true;
                skipping = skip > 0;
                if (skipping) {
                    skip--;
                } else {
                    builder.startEntry();
                }
                continue;
            }
            if (!inCard) {
                continue;
            }
            if (trimmed.equalsIgnoreCase("END:VCARD")) {
                if (!skipping) {
                    builder.endEntry(valid);
                }
                inCard = false;
                continue;
            }
            if (trimmed.length() == 0 || skipping || !valid) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                Log.e(TAG, "[parse][malformed line]" + line);
                valid = false;
                continue;
            }
            List<String> params = new ArrayList<String>(Arrays.asList(line.substring(0, colon).trim().split(";")));
            String name = params.remove(0).toUpperCase();
            StringBuilder value = new StringBuilder(line.substring(colon + 1));
            if (hasParam(params, "QUOTED-PRINTABLE")) {
                while (value.length() > 0 && value.charAt(value.length() - 1) == '=') {
                    String next = reader.readLine();
                    if (next == null) {
                        break;
                    }
                    value.setLength(value.length() - 1);
                    value.append(next.trim());
                }
            } else if (hasParam(params, "BASE64")) {
                for (String next = reader.readLine(); next != null && next.trim().length() > 0;
                        next = reader.readLine()) {
                    value.append(next.trim());
                }
            }
            builder.propertyLine(name, params, value.toString());
        }
        if (inCard && !skipping && !mCanceled) {
            builder.endEntry(false);
        }
    }

    static boolean hasParam(List<String> params, String wanted) {
        for (String param : params) {
            String value = param.toUpperCase();
            int eq = value.indexOf('=');
            if (eq >= 0) {
                value = value.substring(eq + 1);
            }
            if (value.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops parse after the line being read.
     */
    public void cancel() {
        mCanceled = true;
    }
}
