/*
 * Provides character tests and a reversible marker scheme for mixed-script text. markMixedScript
 * inserts the two-char MARK at each boundary between runs of English letters and other chars, and
 * after a trailing letter run. stripMarkers deletes marks that touch an English letter. Each
 * instance keeps a char buffer and a StringBuilder that are reused between calls.
 */
package com.baidu.searchbox.bsearch;

import com.baidu.android.common.util.HanziToPinyin;

public final class SuggestionHighlighter {

    private static final String MARK = "\u2605" + "\u25A0";
    private StringBuilder builder = new StringBuilder();
    private char[] buffer = new char[1024];

    public static boolean hasSearchableChar(final String source){
        // Returns false for null, or when the trimmed text has no digit, no English letter and no
        // char accepted by HanziToPinyin.isDefined.
        boolean match = false;

        if (source != null) {
            final String s = source.trim();
            final int length = s.length();
            for(int i = 0; i < length; i++) {
                final char c = s.charAt(i);
                if(    HanziToPinyin.isDigit(c)
                        ||HanziToPinyin.isEnglishLetter(c)
                        ||HanziToPinyin.isDefined(c)){
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    public static boolean isAllEnglishLetters(final String source) {
        boolean match = false;

        if (source != null) {
            final String s = source.trim();
            final int length = s.length();
            // Starts true, so an empty or all-whitespace string counts as all letters; only null
            // gives false.
            match = true;
            for(int i = 0; i < length; i++) {
                final char c = s.charAt(i);
                if(!HanziToPinyin.isEnglishLetter(c)){
                    match = false;
                    break;
                }
            }
        }
        return match;
    }

    public String markMixedScript(final String source){
        String result = null;
        if(source != null){
            final char[] mark = MARK.toCharArray();
            final int markLength = mark.length;
            int len = source.length();
            // The worst case puts a mark before every char plus one at the end, so 3 chars need
            // 4*2+3 = 11 slots. The buffer only grows.
            int total = (len + 1) * markLength + len;
            if(total > buffer.length){
                buffer = null;
                buffer = new char[total];
            }
            final char[] dest = buffer;
            source.getChars(0, len, dest, 0);
            boolean allLetters = false;
            for(int i = 0; i < len; i++) {
                final char c = dest[i];
                final boolean isLetter = HanziToPinyin.isEnglishLetter(c);
                if(!allLetters && isLetter || allLetters && !isLetter){
                    allLetters = !allLetters;
                    // Shifts the unprocessed tail right and writes the mark at i. i then skips
                    // past the mark so the shifted char is not examined twice; for example, "ab1"
                    // becomes MARK a b MARK 1.
                    System.arraycopy(dest, i, dest, i + markLength, len - i);
                    System.arraycopy(mark, 0, dest, i, markLength);
                    len += markLength;
                    i += markLength;
                }
            }
            if(allLetters){
                System.arraycopy(mark, 0, dest, len, markLength);
                len += markLength;
            }
            result = String.valueOf(dest, 0, len);
        }
        return result;
    }

    public String stripMarkers(final String source){
        String result = null;
        if(source != null){
            final StringBuilder builder = this.builder.replace(0, this.builder.length(), source);
            final int len = MARK.length();
            int index = builder.length();
            do{
                final int limit = index;
                // Searches backward from just before the previous hit, so each mark is visited
                // once even after a deletion shortens the text.
                index = builder.lastIndexOf(MARK, limit - len);
                if(index < 0){
                    result = builder.toString();
                    break;
                }else{
                    final int end = index + len;
                    // A mark is removed when the char before it or the char after it is an English
                    // letter. For "ab1" marked as above, both marks go and "ab1" is returned.
                    if(end <= limit && (index > 0 && HanziToPinyin.isEnglishLetter(builder.charAt(index - 1))
                            || end < limit && HanziToPinyin.isEnglishLetter(builder.charAt(end)))){
                        builder.delete(index, end);
                    }
                }
            }while(true);
        }
        return result;
    }
}
