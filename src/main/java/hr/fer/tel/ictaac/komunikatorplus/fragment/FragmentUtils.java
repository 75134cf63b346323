/*
 * Turns stored phrases and phrase categories into item lists the grids can show. A phrase becomes
 * the list of its fragments' symbols, in the order its foreign collection iterates them.
 * phraseToPayloads pairs each phrase with that list, and phraseCatsToPayloads pairs each category
 * with a thumbnail list from DatabaseHelper, leaving the other slot of each payload null.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import com.j256.ormlite.dao.ForeignCollection;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.PhrasePayload;
import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseFragment;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtils {
	
	/**
	 * Gives one inner list per phrase, in input order; an empty input gives an empty outer list.
	 */
	public static List<List<GridItemIF>> phrasesToListSymbols(List<Phrase> phrases) {
		List<List<GridItemIF>> listsOfPhraseSymbols = new ArrayList<List<GridItemIF>>();
		for (Phrase phraseToDecompose : phrases) {
			List<GridItemIF> listSymbols = (FragmentUtils.phraseToListSym(phraseToDecompose));
			listsOfPhraseSymbols.add(listSymbols);
		}
		return listsOfPhraseSymbols;
	}

	// Extracts symbols of the given phrase into a list
	public static List<GridItemIF> phraseToListSym(Phrase p) {
		ForeignCollection<PhraseFragment> fragments = p.getFragments();
		List<GridItemIF> listSymbolsPhr = new ArrayList<GridItemIF>();
		// Each fragment adds one entry, so a symbol used twice in a phrase appears twice.
		for (PhraseFragment phraseFragment : fragments) { // extract symbols from phrase
			listSymbolsPhr.add(phraseFragment.getSymbol());
		}
		return listSymbolsPhr;
	}

	public static List<PhrasePayload> phraseToPayloads(List<Phrase> phrases) {
		List<PhrasePayload> payloads = new ArrayList<PhrasePayload>();
		for (Phrase p : phrases) {
			payloads.add(new PhrasePayload(p, FragmentUtils.phraseToListSym(p), null));
		}
		return payloads;
	}

	public static List<PhrasePayload> phraseCatsToPayloads(List<PhraseCategory> phraseCats, DatabaseHelper helper) {
		List<PhrasePayload> payloads = new ArrayList<PhrasePayload>();
		for (PhraseCategory phraseCat : phraseCats) {
			// The helper supplies the thumbnail items, and the category itself goes in the
			// payload's third slot.
			List<GridItemIF> phraseCatThumb = helper.retrievePhraseCategoryThumbnail(phraseCat);
			payloads.add(new PhrasePayload(null, phraseCatThumb, phraseCat));
		}
		return payloads;
	}

}
