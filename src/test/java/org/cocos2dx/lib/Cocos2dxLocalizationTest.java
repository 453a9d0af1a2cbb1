/*
 * Unit tests for Cocos2dxLocalization's word breaking, run without Robolectric or GameTest.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class Cocos2dxLocalizationTest {

    @Test
    public void thaiIsBrokenIntoItsWords() {
        String text = "\u0e2a\u0e27\u0e31\u0e2a\u0e14\u0e35\u0e04\u0e23\u0e31\u0e1a";
        String[] words = Cocos2dxLocalization.breakWordsThai(text);
        // Requires only more than one piece, with the pieces joining back to the exact input so no
        // character is lost or added.
        assertTrue(words.length > 1);
        assertEquals(text, String.join("", words));
    }

    @Test
    public void spacesAndPunctuationAreTheirOwnEntries() {
        // Common breaking keeps the comma, space and exclamation mark as separate entries in
        // order, and empty input gives an empty array.
        assertArrayEquals(new String[] {"Run", ",", " ", "dino", "!"},
                Cocos2dxLocalization.breakWordsCommon("Run, dino!", Locale.US));
        assertArrayEquals(new String[0], Cocos2dxLocalization.breakWordsCommon("", Locale.US));
    }
}
