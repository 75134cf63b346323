package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid;

/**
 * Sucelje koje nam sluzi za registraciju promjene stranica
 */
public interface OnPageChangedListener {

    /**
     * Metoda koja nam pri promjeni stranice salje informaciju o promjeni i trenutno selektiranu stranicu
     * @param grid PagedDragDropGrid
     * @param numPage trenutno selektirana stranica
     */
    void onPageChanged(PagedDragDropGrid grid, int numPage);
}
