/*
 * Converts strings of the letters listed in arrGlyphs into their positional presentation forms,
 * and lazily loads a font from assets. Convert walks the input once and finds each listed letter's
 * Glyph. It picks an isolated, initial, medial or final form from whether its neighbours belong to
 * the two joining sets. It then rebuilds the string and replaces the pairs held in szLamAndAlef
 * and szLamStickAndAlef with single characters. The public static isFarsiConversionNeeded switches
 * Convert off for every caller, and the loaded font is cached in a static field shared by all
 * callers.
 */
package space.sye.z.library.widget;

import android.content.Context;
import android.graphics.Typeface;

public final class Farsi {
    private static Typeface typeface;
    /**
     * When false, Convert returns its argument unchanged, even null; being static, one assignment
     * affects every caller in the process.
     */
    public static boolean isFarsiConversionNeeded = true;
    /**
     * szLamAndAlef is the initial form arrGlyphs gives for 1604 followed by the final form it
     * gives for 1575; Convert replaces each such pair with szLa, and the medial-form pair
     * szLamStickAndAlef with szLaStick.
     */
    private static final String szLamAndAlef = Character.toString((char) 65247) + Character.toString((char) 65166);
    private static final String szLamStickAndAlef = Character.toString((char) 65248) + Character.toString((char) 65166);
    private static final String szLa = Character.toString((char) 65275);
    private static final String szLaStick = Character.toString((char) 65276);
    // Each entry: base letter, then its isolated, initial, medial and final presentation forms
    static Glyph[] arrGlyphs = {new Glyph((char) 1574, (char) 65161, (char) 65163, (char) 65164, (char) 65162), new Glyph((char) 1575, (char) 65165, (char) 65165, (char) 65166, (char) 65166), new Glyph((char) 1749, (char) 65257, (char) 65257, (char) 65258, (char) 65258), new Glyph((char) 1576, (char) 65167, (char) 65169, (char) 65170, (char) 65168), new Glyph((char) 1662, (char) 64342, (char) 64344, (char) 64345, (char) 64343), new Glyph((char) 1578, (char) 65173, (char) 65175, (char) 65176, (char) 65174), new Glyph((char) 1580, (char) 65181, (char) 65183, (char) 65184, (char) 65182), new Glyph((char) 1670, (char) 64378, (char) 64380, (char) 64381, (char) 64379), new Glyph((char) 1582, (char) 65189, (char) 65191, (char) 65192, (char) 65190), new Glyph((char) 1583, (char) 65193, (char) 65193, (char) 65194, (char) 65194), new Glyph((char) 1585, (char) 65197, (char) 65197, (char) 65198, (char) 65198), new Glyph((char) 1586, (char) 65199, (char) 65199, (char) 65200, (char) 65200), new Glyph((char) 1688, (char) 64394, (char) 64394, (char) 64395, (char) 64395), new Glyph((char) 1587, (char) 65201, (char) 65203, (char) 65204, (char) 65202), new Glyph((char) 1588, (char) 65205, (char) 65207, (char) 65208, (char) 65206), new Glyph((char) 1594, (char) 65229, (char) 65231, (char) 65232, (char) 65230), new Glyph((char) 1601, (char) 65233, (char) 65235, (char) 65236, (char) 65234), new Glyph((char) 1602, (char) 65237, (char) 65239, (char) 65240, (char) 65238), new Glyph((char) 1603, (char) 65241, (char) 65243, (char) 65244, (char) 65242), new Glyph((char) 1711, (char) 64402, (char) 64404, (char) 64405, (char) 64403), new Glyph((char) 1709, (char) 64467, (char) 64469, (char) 64470, (char) 64468), new Glyph((char) 1604, (char) 65245, (char) 65247, (char) 65248, (char) 65246), new Glyph((char) 1605, (char) 65249, (char) 65251, (char) 65252, (char) 65250), new Glyph((char) 1606, (char) 65253, (char) 65255, (char) 65256, (char) 65254), new Glyph((char) 1726, (char) 64426, (char) 64428, (char) 64429, (char) 64427), new Glyph((char) 1608, (char) 65261, (char) 65261, (char) 65262, (char) 65262), new Glyph((char) 1735, (char) 64471, (char) 64471, (char) 64472, (char) 64472), new Glyph((char) 1734, (char) 64473, (char) 64473, (char) 64474, (char) 64474), new Glyph((char) 1736, (char) 64475, (char) 64475, (char) 64476, (char) 64476), new Glyph((char) 1739, (char) 64478, (char) 64478, (char) 64479, (char) 64479), new Glyph((char) 1744, (char) 64484, (char) 64486, (char) 64487, (char) 64485), new Glyph((char) 1609, (char) 65263, (char) 64488, (char) 64489, (char) 65264), new Glyph((char) 1610, (char) 65265, (char) 65267, (char) 65268, (char) 65266)};

    // Letters that join to the following letter
    private static final boolean isFromTheSet1(char ch) {
        // Built anew on each call; the loop bound 22 equals the array length, so adding a letter
        // means changing both.
        char[] theSet1 = {1574, 1576, 1662, 1578, 1580, 1670, 1582, 1587, 1588, 1594, 1601, 1602, 1603, 1711, 1709, 1604, 1605, 1606, 1726, 1744, 1609, 1610};
        for (int i = 0; i < 22; i++) {
            if (ch == theSet1[i]) {
                return true;
            }
        }
        return false;
    }

    // Letters that join only to the preceding letter
    private static final boolean isFromTheSet2(char ch) {
        // The loop bound 11 equals the array length; together with theSet1 these hold all 33 base
        // letters of arrGlyphs, each in exactly one set.
        char[] theSet2 = {1575, 1749, 1583, 1585, 1586, 1688, 1608, 1735, 1734, 1736, 1739};
        for (int i = 0; i < 11; i++) {
            if (ch == theSet2[i]) {
                return true;
            }
        }
        return false;
    }

    // Reverses the text while keeping runs of digits and '/' in their original order
    private static final String ArabicReverse(String in) {
        try {
            String Result = "";
            // The whole string is reversed first and each digit run is reversed back: "ab12/3"
            // becomes "3/21ba", whose run "3/21" is restored to "12/3", giving "12/3ba".
            String intext = MakeReverse(in);
            char[] chars = intext.toCharArray();
            int i = 0;
            while (i < intext.length()) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    String resultNumber = "";
                    // A run must begin with a digit; '/' only extends a run, so a '/' not preceded
                    // by a digit in the reversed text stays reversed.
                    while (i < intext.length() && ((chars[i] >= '0' && chars[i] <= '9') || chars[i] == '/')) {
                        resultNumber = resultNumber + chars[i];
                        i++;
                    }
                    Result = Result + MakeReverse(resultNumber);
                } else {
                    Result = Result + chars[i];
                    i++;
                }
            }
            return Result;
        } catch (Exception e) {
            // Any exception, such as a NullPointerException from a null input, returns the input
            // unchanged.
            return in;
        }
    }

    /**
     * Appends characters from the last index down to 0; an empty input gives "".
     */
    private static final String MakeReverse(String in) {
        String Result = "";
        char[] cs = new char[in.length()];
        char[] chars = in.toCharArray();
        for (int i = in.length() - 1; i >= 0; i--) {
            Result = Result + chars[i];
        }
        return Result;
    }

    // Replaces letters with their contextual presentation forms
    public static final String Convert(String str) {
        if (!isFarsiConversionNeeded) {
            return str;
        }
        // Any exception, including the NullPointerException from a null str, makes Convert return
        // "" instead of throwing.
        try {
            String out = str;
            char[] chOut = new char[out.length()];
            char[] chOut2 = out.toCharArray();
            char[] chIn = new char[str.length()];
            char[] chIn2 = str.toCharArray();
            int i = 0;
            while (i < str.length()) {
                char ch = chIn2[i];
                // Characters outside 1574..1610 and not among the extra code points listed here
                // are copied unchanged; in-range characters without a Glyph fall through to the
                // search and are copied when it fails.
                if ((ch < 1574 || ch > 1610) && ch != 1662 && ch != 1670 && ch != 1688 && ch != 1711 && ch != 1709 && ch != 1726 && ch != 1735 && ch != 1734 && ch != 1736 && ch != 1739 && ch != 1744 && ch != 1749) {
                    chOut2[i] = chIn2[i];
                } else {
                    int flag = 0;
                    // Linear search over the 33 entries; flag ends at 33 when nothing matches, for
                    // example for 1577, which passes the range test but has no Glyph.
                    while (flag < 33) {
                        if (arrGlyphs[flag].character == chIn2[i]) {
                            break;
                        }
                        flag++;
                    }
                    boolean bool_Next;
                    if (i == str.length() - 1) {
                        bool_Next = false;
                    } else if (isFromTheSet1(chIn2[i + 1]) || isFromTheSet2(chIn2[i + 1])) {
                        bool_Next = true;
                    } else {
                        bool_Next = false;
                    }
                    boolean bool_Before;
                    if (i == 0) {
                        bool_Before = false;
                    } else if (isFromTheSet1(chIn2[i - 1])) {
                        bool_Before = true;
                    } else {
                        bool_Before = false;
                    }
                    if (flag < 33) {
                        // Example: input 1576, 1576, 1575 yields 65169 (initial, nothing before),
                        // 65170 (medial, joins both ways), 65166 (final, at the end after a
                        // joining letter).
                        if (bool_Before && bool_Next) {
                            chOut2[i] = arrGlyphs[flag].midGlyph;
                        }
                        if (bool_Before && !bool_Next) {
                            chOut2[i] = arrGlyphs[flag].endGlyph;
                        }
                        if (!bool_Before && bool_Next) {
                            chOut2[i] = arrGlyphs[flag].iniGlyph;
                        }
                        if (!bool_Before && !bool_Next) {
                            chOut2[i] = arrGlyphs[flag].isoGlyph;
                        }
                    } else {
                        // Unreachable for the 33 listed letters; keeps in-range characters without
                        // a Glyph as they are.
                        chOut2[i] = chIn2[i];
                    }
                }
                i++;
            }
            int i2 = 0;
            String out2 = "";
            while (i2 < chOut2.length) {
                out2 = out2 + chOut2[i2];
                i2++;
            }
            ArabicReverse(out2);
            // Character 8204 becomes a space before the pair replacements, so it no longer sits
            // between the two characters of a pair.
            String out3 = out2.replace((char) 8204, ' ');
            // Matches only the exact shaped forms the loop produced, so a pair is merged only when
            // the first letter took its initial or medial form and the second its final form.
            String out4 = out3.replace(szLamAndAlef, szLa);
            return out4.replace(szLamStickAndAlef, szLaStick);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first call loads the font from the given Context's assets into the static typeface;
     * later calls return that cached object and ignore act.
     */
    public static final Typeface GetFarsiFont(Context act) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(act.getAssets(), "UkijTuzTom.ttf");
        }
        return typeface;
    }

    /**
     * One base letter with its four forms; the constructor takes them in isolated, initial,
     * medial, final order, which every arrGlyphs entry follows.
     */
    private static final class Glyph {
        public char character;
        public char endGlyph;
        public char iniGlyph;
        public char isoGlyph;
        public char midGlyph;

        public Glyph(char character, char isoGlyph, char iniGlyph, char midGlyph, char endGlyph) {
            this.character = character;
            this.isoGlyph = isoGlyph;
            this.iniGlyph = iniGlyph;
            this.midGlyph = midGlyph;
            this.endGlyph = endGlyph;
        }
    }
}
