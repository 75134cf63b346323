package hr.fer.tel.ictaac.komunikatorplus.misc;

/**
 * Sucelje koje nam sluzi za prijenos odabranog simbola iz kategorija u promptCategories
 */
public interface OnChosenSymbolFromCategoryListener {

    /**
     *  Odabir simbola iz kategorija
     * @param id identifikator odabranog simbola
     */
    void onChosenSymbol(Long id);
}
