package com.solnelix.bebo.Utils;

import java.util.Formatter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Emojis {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("[\\x{1f000}-\\x{1ffff}\\x{20a0}-\\x{32ff}\\x{fe4e5}-\\x{fe4ee}]");
    /**
     * A concurrent set, so ids can be added while messages are being converted.
     */
    public static final Set<String> EMOJI_IDS = new ConcurrentSkipListSet<>();


    public static String replaceEmojis(String rawMessage) {
        String htmlMessage = rawMessage;
        Matcher m = EMOJI_PATTERN.matcher(rawMessage);
        Set<String> emojis = new HashSet<>();
        // Collecting into a set first means each distinct emoji is handled once, and
        // String.replace swaps every occurrence of it.
        while (m.find()) {
            emojis.add(m.group());
        }
        for ( String emoji : emojis ) {
            String emoji_id = Emojis.escapeUnicode(emoji);
            if ( EMOJI_IDS.contains(emoji_id) ) {
                htmlMessage = htmlMessage.replace(emoji, "<img src=\"bebo://emoji/" + emoji_id + "\" />");
            }
        }
        return htmlMessage;
    }

    public static String escapeUnicode(String input) {
        StringBuilder b = new StringBuilder(input.length());
        Formatter f = new Formatter(b);
        for (char c : input.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                // Each UTF-16 unit is written as four hex digits, so an emoji above U+FFFF yields
                // its two surrogates: U+1F600 becomes d83dde00.
                f.format("%04x", (int) c);
            }
        }
        // Pads on the right to at least eight characters: U+263A gives 263a, then 263a0000.
        while ( b.length() < 8 ) {
            b.append('0');
        }
        return b.toString();
    }

    private static String getEmojiID(String emoji) {
        String escapedEmoji = Integer.toHexString(emoji.codePointAt(0));
        StringBuilder sb = new StringBuilder(8);
        for (int i = escapedEmoji.length(); i < 8; i ++) {
            sb.append('0');
        }
        sb.append(escapedEmoji);
        return sb.toString();
    }
}
