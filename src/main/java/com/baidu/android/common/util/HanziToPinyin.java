package com.baidu.android.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Splits text into tokens: runs of Latin characters, one token per Chinese character with its
 * pinyin readings (from pinyin4j), and single other characters.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;

    private final HanyuPinyinOutputFormat format;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;
        public boolean isPolyphonic;
        public String[] polyphonicPinyins;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isEnglishLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * True for a character that has a pinyin reading.
     */
    public static boolean isDefined(char c) {
        return getInstance().readings(c) != null;
    }

    private String[] readings(char c) {
        if (c < 256) {
            return null;
        }
        String[] all;
        try {
            all = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
        if (all == null || all.length == 0) {
            return null;
        }
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        for (String s : all) {
            if (s != null && s.length() > 0) {
                set.add(s);
            }
        }
        return set.isEmpty() ? null : set.toArray(new String[set.size()]);
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        final int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c < 256 && !Character.isWhitespace(c)) {
                latin.append(c);
                continue;
            }
            addLatin(tokens, latin);
            String s = String.valueOf(c);
            String[] pinyins = readings(c);
            if (pinyins != null) {
                Token t = new Token(Token.PINYIN, s, pinyins[0]);
                t.polyphonicPinyins = pinyins;
                t.isPolyphonic = pinyins.length > 1;
                tokens.add(t);
            } else {
                tokens.add(new Token(Token.UNKNOWN, s, s));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String s = latin.toString();
            tokens.add(new Token(Token.LATIN, s, s));
            latin.setLength(0);
        }
    }
}
