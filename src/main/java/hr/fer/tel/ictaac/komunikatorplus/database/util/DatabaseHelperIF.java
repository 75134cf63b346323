/*
 * Declares the four operations DatabaseHelper provides to its users: loading keyword symbols,
 * collecting symbols for a phrase category thumbnail, and renumbering categories or symbols in
 * name order.
 */
package hr.fer.tel.ictaac.komunikatorplus.database.util;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.database.PhraseCategory;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.List;

public interface DatabaseHelperIF {
    public List<Symbol> retrieveKeyWords();

    public List<GridItemIF> retrievePhraseCategoryThumbnail(PhraseCategory category);
    
    public void sortCategoriesByName();
    
    public void sortSymbolsByName();

}
