package cn.lorrono.mall.widget;

import android.content.Context;
import android.graphics.Typeface;

public final class Farsi {

    private static Typeface typeface;

    private static final class struc
    {
        // Arabic character with four different shapes
        public char character; // The Arabic character to be Mapped
        public char isoGlyph; // Character is stand alone.
        public char iniGlyph; // Character is at the beginning.
        public char midGlyph; // Character is in the middle.
        public char endGlyph; // Character is at the end.

        public struc(char c, char i, char j, char k, char l)
        {
            character = c;
            isoGlyph = i;
            iniGlyph = j;
            midGlyph = k;
            endGlyph = l;
        }




    }
    static struc[] arrStruc = {
            //Glyph mapping
            new struc('ئ', 'ﺉ', 'ﺋ', 'ﺌ', 'ﺊ'),
            new struc('ا', 'ﺍ', 'ﺍ', 'ﺎ', 'ﺎ'),
            new struc('ە', '\ufee9', '\ufee9', '\ufeea', '\ufeea'),
            new struc('ب', 'ﺏ', 'ﺑ', 'ﺒ', 'ﺐ'),
            new struc('پ', 'ﭖ', 'ﭘ', 'ﭙ', 'ﭗ'),
            new struc('ت', 'ﺕ', 'ﺗ', 'ﺘ', 'ﺖ'),
            new struc('ج', 'ﺝ', 'ﺟ', 'ﺠ', 'ﺞ'),
            new struc('چ', 'ﭺ', 'ﭼ', 'ﭽ', 'ﭻ'),
            new struc('خ', 'ﺥ', 'ﺧ', 'ﺨ', '\ufea6'),
            new struc('د', 'ﺩ', 'ﺩ', 'ﺪ', 'ﺪ'),
            new struc('ر', 'ﺭ', 'ﺭ', 'ﺮ', 'ﺮ'),
            new struc('ز', 'ﺯ', 'ﺯ', 'ﺰ', 'ﺰ'),
            new struc('ژ', 'ﮊ', 'ﮊ', 'ﮋ', 'ﮋ'),
            new struc('س', 'ﺱ', 'ﺳ', 'ﺴ', 'ﺲ'),
            new struc('ش', 'ﺵ', 'ﺷ', 'ﺸ', 'ﺶ'),
            new struc('غ', 'ﻍ', 'ﻏ', 'ﻐ', 'ﻎ'),
            new struc('ف', 'ﻑ', 'ﻓ', 'ﻔ', 'ﻒ'),
            new struc('ق', 'ﻕ', 'ﻗ', 'ﻘ', 'ﻖ'),
            new struc('\u0643', '\ufed9', '\ufedb', '\ufedc', '\ufeda'),
            new struc('گ', 'ﮒ', 'ﮔ', 'ﮕ', 'ﮓ'),
            new struc('ڭ', 'ﯓ', 'ﯕ', 'ﯖ', 'ﯔ'),
            new struc('ل', 'ﻝ', 'ﻟ', 'ﻠ', 'ﻞ'),
            new struc('م', 'ﻡ', 'ﻣ', 'ﻤ', 'ﻢ'),
            new struc('ن', 'ﻥ', 'ﻧ', 'ﻨ', 'ﻦ'),
            new struc('ھ', 'ﮪ', 'ﮬ', 'ﮭ', 'ﮫ'),
            new struc('و', 'ﻭ', 'ﻭ', 'ﻮ', 'ﻮ'),
            new struc('ۇ', 'ﯗ', 'ﯗ', 'ﯘ', 'ﯘ'),
            new struc('ۆ', 'ﯙ', 'ﯙ', 'ﯚ', 'ﯚ'),
            new struc('ۈ', 'ﯛ', 'ﯛ', 'ﯜ', 'ﯜ'),
            new struc('ۋ', 'ﯞ', 'ﯞ', 'ﯟ', 'ﯟ'),
            new struc('ې', 'ﯤ', 'ﯦ', 'ﯧ', 'ﯥ'),
            new struc('ى', 'ﻯ', '\ufbe8', '\ufbe9', 'ﻰ'),
            new struc('ي', 'ﻱ', 'ﻳ', 'ﻴ', 'ﻲ'),
    };

    /**
     * Reverses a string, keeping runs of digits (and '/') in their original order.
     * @param s The string
     * @return The reversed string.
     */
    private static final String ArabicReverse(String s)
    {
        try {
            String Out = "";

            // flip
            s = MakeReverse(s);

            char[] chs = s.toCharArray();

            for (int i = 0; i < s.length(); )
                if (chs[i] >= '0' && chs[i] <= '9') {
                    // for numbers written in English
                    String rev = "";
                    while (i < s.length() && ((chs[i] >= '0' && chs[i] <= '9') || (chs[i] == '/'))) {
                        rev += chs[i];
                        i += 1;
                    }

                    rev = MakeReverse(rev);
                    Out += rev;
                } else {
                    Out += chs[i];
                    i += 1;
                }
            s = Out;
        } catch (Exception e) { }

        return s;
    }

    /**
     * Checks whether a specified character joins to the letter after it.
     * @param ch The character to check.
     * @return True if the character joins to the next letter, false otherwise.
     */
    private static final boolean isFromTheSet1(char ch)
    {
        char[] theSet1 = {'ئ', 'ب', 'پ', 'ت', 'ج', 'چ', 'خ', 'س', 'ش', 'غ', 'ف', 'ق', '\u0643', 'گ', 'ڭ', 'ل', 'م', 'ن', 'ھ', 'ې', 'ى', 'ي'};
        for (int i = 0; i < 22; i++)
            if (ch == theSet1[i])
                return true;
        return false;
    }

    /**
     * Checks whether a specified character joins only to the letter before it.
     * @param ch The character to check.
     * @return True if the character joins only to the previous letter, false otherwise.
     */
    private static final boolean isFromTheSet2(char ch)
    {
        char[] theSet2 = {'ا', 'ە', 'د', 'ر', 'ز', 'ژ', 'و', 'ۇ', 'ۆ', 'ۈ', 'ۋ'};
        for (int i = 0; i < 11; i++)
            if (ch == theSet2[i])
                return true;
        return false;
    }

    /**
     * Reverses the string
     * @param text The string to reverse.
     * @return Reversed string.
     */
    private static final String MakeReverse(String text)
    {
        String Result = "";
        char[] Ctext = new char[text.length()];
        Ctext = text.toCharArray();

        for (int i = text.length() - 1; i >= 0; i--)
            Result += Ctext[i];
        return Result;
    }

    public static boolean isFarsiConversionNeeded = true;

    /**
     * Converts a string from Unicode to presentation forms, so the text
     * can be shown in a font without shaping support.
     * @param In Unicode string
     * @return Converted string
     */
    public static final String Convert(String In)
    {
        if (!isFarsiConversionNeeded)
            return In;

        try {
            int i;
            String Out = In;

            char[] chOut = new char[Out.length()];
            chOut = Out.toCharArray();
            boolean startingChar;
            boolean middleChar;
            int index;

            char[] chIn = new char[In.length()];
            chIn = In.toCharArray();

            //Define Glyph of each letter
            for (i = 0; i < In.length(); i++) {
                if ((chIn[i] >= 'ئ' && chIn[i] <= 'ي') || chIn[i] == 'پ' || chIn[i] == 'چ' || chIn[i] == 'ژ' || chIn[i] == 'گ' || chIn[i] == 'ڭ' || chIn[i] == 'ھ' || chIn[i] == 'ۇ' || chIn[i] == 'ۆ' || chIn[i] == 'ۈ' || chIn[i] == 'ۋ' || chIn[i] == 'ې' || chIn[i] == 'ە') {
                    //Letter is Arabic
                    for (index = 0; index < 33; index++)
                        if (arrStruc[index].character == chIn[i])
                            break;

                    if (i == In.length() - 1)     startingChar = false;
                    else if (isFromTheSet1(chIn[i + 1]) || isFromTheSet2(chIn[i + 1]))     startingChar = true;
                    else startingChar = false;

                    if (i == 0) middleChar = false;
                    else middleChar = isFromTheSet1(chIn[i - 1]);

                    if (index < 0x21) {
                        if (middleChar && startingChar)    chOut[i] = (char) (arrStruc[index].midGlyph);
                        if (middleChar && !startingChar)   chOut[i] = (char) (arrStruc[index].endGlyph);
                        if (!middleChar && startingChar)   chOut[i] = (char) (arrStruc[index].iniGlyph);
                        if (!middleChar && !startingChar)  chOut[i] = (char) (arrStruc[index].isoGlyph);
                    } else chOut[i] = chIn[i];
                } else chOut[i] = chIn[i];

            }

            Out = "";
            for (i = 0; i < chOut.length; i++)
                Out += chOut[i];
            Out = ArabicReverse(Out);

            Out = Out.replace('\u200C', ' ');
            Out = Out.replace(szLamAndAlef, szLa);
            Out = Out.replace(szLamStickAndAlef, szLaStick);

            return Out;
        } catch (Exception e) {
            return "";
        }
    }

    private static final String szLamAndAlef = Character.toString('ﻟ') + Character.toString('ﺎ');
    private static final String szLamStickAndAlef = Character.toString('ﻠ') + Character.toString('ﺎ');
    private static final String szLa = Character.toString('ﻻ');
    private static final String szLaStick = Character.toString('ﻼ');

    public static final Typeface GetFarsiFont(Context act) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(act.getAssets(),
                    "UkijTuzTom.ttf");
        }
        return typeface;
    }
}
