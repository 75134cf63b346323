/*
 * Bundles a phrase, its symbol list and a phrase category for
 * MainIF.activatePhraseRecordDialogFragment. All three are fixed at construction, and the list is
 * kept exactly as passed, not copied.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import hr.fer.tel.ictaac.komunikatorplus.database.Phrase;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;

import java.util.List;

public class PhrasePayload {

    private Phrase phrase;
    private List<GridItemIF> symbols;
    private PhraseCategory category;

    public PhrasePayload(Phrase phrase, List<GridItemIF> symbols, PhraseCategory category) {
        this.phrase = phrase;
        this.symbols = symbols;
        this.category = category;
    }

    public PhraseCategory getCategory() {
        return category;
    }

    public Phrase getPhrase() {
        return phrase;
    }

    public List<GridItemIF> getSymbols() {
        return symbols;
    }

    /**
     * Both checks test only for null, so a payload holding both a phrase and a category reports
     * true for each.
     */
    public boolean isPhraseCategory() {
        return category != null;
    }

    public boolean isPhrase() {
        return phrase != null;
    }


}
