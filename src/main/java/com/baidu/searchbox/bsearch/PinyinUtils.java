/*
 * Turns a string into pinyin search keys using HanziToPinyin tokens. getSearchKeys produces two
 * strings: full spellings (LATIN source text and PINYIN target) and initials (the first letter of
 * each). Each string lists one variant per combination of polyphonic readings, joined by a
 * three-char separator. Polyphonic tokens are left out of a base string and reinserted at recorded
 * offsets for every combination, capped at 30.
 */
package com.baidu.searchbox.bsearch;

import com.baidu.android.common.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public final class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * LATIN and PINYIN both reduce to the first char of target; any other type contributes nothing.
     */
    private static String getPinyin(final HanziToPinyin.Token token) {
        String pinyin;
        switch (token.type) {
            case HanziToPinyin.Token.LATIN: {
                pinyin = firstChar(token.target);
                break;
            }
            case HanziToPinyin.Token.PINYIN: {
                pinyin = firstChar(token.target);
                break;
            }
            default: {
                pinyin = "";
            }
        }
        return pinyin;
    }

    public static String[] getSearchKeys(String key) {
        HanziToPinyin converter = HanziToPinyin.getInstance();
        ArrayList<HanziToPinyin.Token> tokens = converter.get(key);

        // Index 0 holds the full-spelling variants and index 1 holds the initials; pinyinOnly=true
        // selects full spelling.
        return new String[]{
                join(buildVariants(tokens,true)),
                join(buildVariants(tokens,false))
        };
    }

    private static String[] buildVariants(ArrayList tokens, boolean pinyinOnly) {

        StringBuilder builder = new StringBuilder();
        ArrayList<HanziToPinyin.Token> polyphoneTokens = null;
        ArrayList<Integer> polyphoneOffsets = null;

        final int length = tokens.size();
        for (int j = 0; j < length; j++) {
            HanziToPinyin.Token t = (HanziToPinyin.Token) tokens.get(j);
            if (t.isPolyphonic) {
                if (polyphoneTokens == null) {
                    polyphoneTokens = new ArrayList(length - j);
                    polyphoneOffsets = new ArrayList(length - j);
                }
                polyphoneTokens.add(t);
                // Each offset is taken before later text is appended, so it marks where this
                // token's reading belongs in the base string.
                polyphoneOffsets.add(builder.length());
            } else {
                if (pinyinOnly) {
                    builder.append(getRawText(t));
                } else {
                    builder.append(getPinyin(t));
                }
            }
        }


        String[] ret;
        if (polyphoneTokens != null) {

            String raw = builder.toString();
            final int size = polyphoneTokens.size();
            String[] token = new String[size];

            LinkedList<String[]> results = new LinkedList();
            LinkedList<String[]> temp = new LinkedList();

            for (int i = 0; i < size; i++) {
                String pinyin = polyphoneTokens.get(i).target;
                if (pinyinOnly) {
                    //这里只用target 则是全拼
                    token[i] = pinyin;
                } else {
                    //由于不是全拼所以只取第一个字
                    token[i] = firstChar(pinyin);
                }
            }
            // The first combination uses each token's default target, or its initial. Each pass
            // below then replaces column j with every alternative reading.
            results.add(token);

            // combinations are capped at 30; once reached, the partial list is the result
            outer:
            for (int j = 0; j < size; j++) {
                String[] pinyins = polyphoneTokens.get(j).polyphonicPinyins;
                if (!pinyinOnly) {
                    // Readings that share a first letter collapse to one initial, so zhong and
                    // zhou add one combination, not two.
                    pinyins = dedupe(pinyins);
                }
                temp.clear();

                // Each pass multiplies the list: two polyphonic tokens with 2 and 3 readings give
                // 2, then 6 combinations. The entries in temp overwrite the default at column j,
                // so a default that is absent from polyphonicPinyins drops out.
                for (int i = 0; i < pinyins.length; i++) {
                    for (String[] strs : results) {
                        String[] tmp = strs.clone();
                        tmp[j] = pinyins[i];
                        temp.addLast(tmp);
                        // Reaching 30 stops all passes, and later columns keep the default reading
                        // already in the cloned array.
                        if (temp.size() >= 30) {
                            results = temp;
                            break outer;
                        }
                    }
                }

                // The swap reuses the old list as the next pass's scratch list after temp.clear().
                LinkedList<String[]> t = results;
                results = temp;
                temp = t;
            }

            ret = new String[results.size()];
            int i = 0;
            for (String[] strings : results) {
                builder.replace(0, builder.length(), raw);
                // Inserting from the last offset backward keeps the earlier offsets valid, since
                // each insertion shifts only the text after it.
                for (int j = size - 1; j >= 0; j--) {
                    builder.insert((int) polyphoneOffsets.get(j), strings[j]);
                }
                // Every variant is trimmed and lowercased, the same as in the single-variant case.
                ret[i] = builder.toString().trim().toLowerCase();
                i++;
            }
        } else {
            ret = new String[]{
                    builder.toString().trim().toLowerCase()};
        }
        return ret;
    }

    private static String[] dedupe(String[] readings) {
        // LinkedHashSet keeps initials in first-seen order while dropping repeats.
        LinkedHashSet set = new LinkedHashSet(readings.length);
        String[] initials;
        for (int i = 0; i < readings.length; i++) {
            set.add(firstChar(readings[i]));
        }
        initials = new String[set.size()];
        Iterator<String> it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            String val = it.next();
            initials[i] = val;
            i++;
        }
        return initials;
    }

    /**
     * LATIN yields source, PINYIN yields target, and other types yield nothing.
     */
    private static String getRawText(HanziToPinyin.Token t) {
        switch (t.type) {
            case HanziToPinyin.Token.LATIN:
                return t.source;
            case HanziToPinyin.Token.PINYIN:
                return t.target;
        }
        return "";
    }


    private static String firstChar(String text) {
        return text.substring(0, 1);
    }

    private static String join(String[] keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append("^$\\");
        }
        // Drops the separator after the last key, so ["ab","cd"] becomes ab, the separator, then
        // cd.
        builder.delete(builder.length() - "^$\\".length(), builder.length());
        return builder.toString();
    }
}
