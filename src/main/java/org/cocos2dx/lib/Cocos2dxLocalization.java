package org.cocos2dx.lib;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Breaks the words by BreakIterator, because some languages are not split by space.
 */
public class Cocos2dxLocalization {

	/**
	 * Returns the words of a thai string
	 *
	 */
	public static String [] breakWordsThai(String string){
		// The third locale argument is the variant, giving a Thai locale with variant TH.
		Locale thLocale = new Locale("th", "TH", "TH");

		return breakWordsCommon(string, thLocale);
	}

	public static String[] breakWordsCommon(String string, Locale locale) {
		BreakIterator iterator = BreakIterator.getWordInstance(locale);
		iterator.setText(string);
		ArrayList<String> wordList = new ArrayList<String>();
		int start = iterator.first();
		int end = iterator.next();
		// Each segment runs from one boundary to the next, so spaces and punctuation come back as
		// their own entries; an empty string yields an empty array.
		while (end != BreakIterator.DONE) {
			String word = string.substring(start, end);
			wordList.add(word);

			start = end;
			end = iterator.next();
		}
		return wordList.toArray(new String[wordList.size()]);
	}
}
