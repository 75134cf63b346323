/*
 * Suggests the next symbols for a phrase. predict walks the phrase to find the last symbol's part
 * of speech and the names already used. It asks followingPartsOfSpeech which parts of speech may
 * come next, and keeps each repository symbol whose gallery is visible, whose name is unused and
 * whose part of speech is allowed. The result is sorted by usage and cut to maxCount; the
 * repository is read again on each call.
 */
package hr.fer.tel.ictaac.komunikatorplus.predictionlol;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.comparator.SymbolUsageComparator;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.SymbolRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pravila predikcije: prema vrsti riječi zadnjeg simbola fraze nudi simbole vrsta riječi koje
 * mogu slijediti, najkorištenije prve.
 */
public class RuleWorker {

    private SymbolRepository symbolRepository;

    public RuleWorker(SymbolRepository symbolRepository) {
        this.symbolRepository = symbolRepository;
    }

    /**
     * Vrste riječi koje mogu slijediti zadanu; null znači praznu frazu.
     */
    public static List<PartOfSpeechEnum> followingPartsOfSpeech(PartOfSpeechEnum last) {
        // An empty phrase leaves last null, so a first word is offered among nouns and verbs.
        if (last == null) {
            return Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI);
        }
        switch (last) {
            case IMENICE:
                return Arrays.asList(PartOfSpeechEnum.GLAGOLI, PartOfSpeechEnum.PRIDJEVI_PRILOZI);
            case GLAGOLI:
                return Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.PRIJEDLOZI,
                        PartOfSpeechEnum.PRIDJEVI_PRILOZI);
            case PRIJEDLOZI:
                return Arrays.asList(PartOfSpeechEnum.IMENICE);
            case PRIDJEVI_PRILOZI:
                return Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI);
            // Any other part of speech, such as OSTALO, gets the same answer as an empty phrase.
            default:
                return Arrays.asList(PartOfSpeechEnum.IMENICE, PartOfSpeechEnum.GLAGOLI);
        }
    }

    /**
     * Vidljivi simboli koji mogu slijediti frazu, najkorištenije prve, bez onih koji su već u
     * frazi, najviše maxCount.
     */
    public List<Symbol> predict(List<GridItemIF> phrase, int maxCount) {
        PartOfSpeechEnum last = null;
        // Names are matched with equals, so case matters: "Kruh" in the phrase does not exclude
        // "kruh".
        List<String> used = new ArrayList<String>();
        for (GridItemIF item : phrase) {
            // Every phrase item must be a Symbol; any other GridItemIF throws ClassCastException.
            Symbol symbol = (Symbol) item;
            // Overwritten on each pass, so after the loop it holds the part of speech of the
            // phrase's last item.
            last = symbol.getPartOfSpeech().getPartOfSpeechEnum();
            used.add(symbol.getName());
        }
        List<PartOfSpeechEnum> following = followingPartsOfSpeech(last);

        List<Symbol> ret = new ArrayList<Symbol>();
        for (Symbol symbol : symbolRepository.findAll()) {
            if (!symbol.getGallery().isInvisible() && !used.contains(symbol.getName())
                    && following.contains(symbol.getPartOfSpeech().getPartOfSpeechEnum())) {
                ret.add(symbol);
            }
        }
        // reverseOrder flips SymbolUsageComparator, so whatever it ranks last comes first; the
        // sort is stable, so ties keep repository order.
        Collections.sort(ret, Collections.reverseOrder(new SymbolUsageComparator()));
        // With 12 matches and maxCount 5 the first 5 are copied out; maxCount 0 gives an empty
        // list, and a negative one makes subList throw.
        return ret.size() > maxCount ? new ArrayList<Symbol>(ret.subList(0, maxCount)) : ret;
    }
}
