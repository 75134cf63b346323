/*
 * Lets the user pick an existing symbol from an expandable list, where the groups are category
 * names and the children are symbols, and returns the chosen symbol's id. populateCategories fills
 * the name list and the name-to-symbols map with empty lists first. A category's symbols are
 * loaded from the repository only on the first click on its group. Pressing Done in the search
 * field runs a name search and swaps in an adapter built from separate result collections, with
 * every group expanded. Clearing the field swaps back to the original collections. Both click
 * listeners read whichever adapter is currently in expListAdapter.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.CategoryRepository;
import hr.fer.tel.ictaac.komunikatorplus.database.repository.SymbolRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dijalog koji omogucava odabir simbola iz popisa postojecih. Simbol se trazi prema nazivu.
 * <p/>
 */
public class SymbolPickerDialogActivity extends Activity {

    /**
     * Supplies the repositories and serves as the context of the adapter rebuilt when the search
     * text is cleared.
     */
    private KomunikatorPlusApplication application;

    private EditText searchView;
    private TextView noResultsTextView;
    private ExpandableListView expListView;

    /**
     * Category names in the order findAll returns them; the map below is keyed by the same names
     * and caches lazily loaded symbols, and searches never modify either collection.
     */
    private List<String> originalCategoryNameList;
    private Map<String, List<Symbol>> originalCategoryToSymbolsMap = new HashMap<String, List<Symbol>>();

    /**
     * Replaced on every search and on every clear, so listeners must read this field at click time
     * rather than capture an adapter.
     */
    private ExpandableListAdapter expListAdapter;
    private CategoryRepository categoryRepository;
    private SymbolRepository symbolRepository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_symbol_picker);

        application = (KomunikatorPlusApplication) getApplication();
        categoryRepository = application.getCategoryRepository();
        symbolRepository = application.getSymbolRepository();

        populateCategories();

        searchView = (EditText) findViewById(R.id.search);
        searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence newText, int start,
                                      int before, int count) {

                // Any edit hides the no-results message, so the message from a failed search
                // disappears as soon as the user types.
                hideNoResultsMessage();

                // Only an empty field restores the full list; non-empty text filters nothing until
                // Done is pressed. The restored adapter reuses the original map, so symbols
                // already loaded by group clicks stay loaded, and it passes null instead of a
                // search term.
                if (newText.toString().length() == 0) {
                    expListAdapter = new ExpandableListAdapter(application,
                            originalCategoryNameList, originalCategoryToSymbolsMap, null);
                    expListView.setAdapter(expListAdapter);
                }
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs only on the Done action. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideNoResultsMessage();
                    performNewSearch(searchView.getText().toString());
                    // ukloni fokus sa search view elementa (u <EditText> search okviru)
                    searchView.clearFocus();
                }
                return false;
            }
        });

        noResultsTextView = (TextView) findViewById(R.id.no_results_message);
        expListAdapter = new ExpandableListAdapter(this, originalCategoryNameList, originalCategoryToSymbolsMap, null);
        expListView = (ExpandableListView) findViewById(R.id.categories_and_symbols_list);
        expListView.setAdapter(expListAdapter);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // In search mode this is the filtered adapter, so the child positions refer to
                // search results.
                Symbol symbol = (Symbol) expListAdapter.getChild(groupPosition, childPosition);

                Intent intent = new Intent();
                // Only the id is returned; the caller reads it under this exact extra key.
                intent.putExtra("SELECTED_SYMBOL_INTENT_EXTRA", symbol.getId());
                setResult(RESULT_OK, intent);
                finish();

                return true;
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // The name comes from the current adapter, but the lookup always uses the original
                // map, even while search results are shown.
                String groupCategoryName = (String) expListAdapter.getGroup(groupPosition);
                List<Symbol> symbolsInCategory = originalCategoryToSymbolsMap.get(groupCategoryName);

                // ako u mapi ne postoje simboli za danu kategoriju:
                if (symbolsInCategory.size() == 0) {
                    // Several categories can share a name. Their symbols are concatenated, each
                    // ordered by name within its category; for example, two categories named alike
                    // with 3 and 2 symbols give one list of 5.
                    List<Category> categories = categoryRepository.findCategoriesByName(groupCategoryName);
                    if (categories.isEmpty()) {
                        // Returning false lets ExpandableListView handle the click with its
                        // default expand or collapse.
                        return false;
                    } else {
                        symbolsInCategory = new ArrayList<Symbol>();
                        for (Category category : categories) {
                            symbolsInCategory.addAll(symbolRepository.findSymbolsByCategoryOrderByName(category));
                        }
                        originalCategoryToSymbolsMap.put(groupCategoryName, symbolsInCategory);

                        expListAdapter.notifyDataSetChanged();
                    }
                }

                // Because this listener returns true and consumes the click, it must toggle the
                // group itself.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                }

                // Scrolls the list so the clicked group sits at the top.
                parent.setSelectionFromTop(groupPosition, 0);
                return true;
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_back);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        styleSearchView();
    }

    private void styleSearchView() {
        // Framework view ids are looked up by name at runtime; if no matching view is found below,
        // the null checks skip the styling.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

        // ukloni rub (eng. border) oko search <EditText> okvira
        View searchPlateView = searchView.findViewById(id);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundResource(android.R.color.transparent);

            // promijeni boju simbola koji se traze u search <EditText> okviru
            int searchTextViewId = searchPlateView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchTextView = (TextView) searchPlateView.findViewById(searchTextViewId);
            if (searchTextView != null) {
                searchTextView.setTextColor(Color.BLACK);
                searchTextView.setHintTextColor(Color.GRAY);
            }
        }
    }

    private void populateCategories() {

        // The list is recreated here, while the map is a field initialised at declaration;
        // repeated names overwrite one map entry. For example, categories A, B, A give the list
        // [A, B, A] but the map keys {A, B}.
        originalCategoryNameList = new ArrayList<String>();
        List<Category> categories = categoryRepository.findAll();
        for (Category category : categories) {
            originalCategoryNameList.add(category.getName());
            originalCategoryToSymbolsMap.put(category.getName(), new ArrayList<Symbol>());
        }
    }

    private void performNewSearch(String criteria) {
        List<Symbol> symbols = symbolRepository.findSymbolsByName(criteria);
        if (symbols.isEmpty()) {
            showNoResultsMessage();
        } else {
            List<String> categoryNameList = new ArrayList<String>();
            Map<String, List<Symbol>> categoryToSymbolsMap = new HashMap<String, List<Symbol>>();

            // Groups results by category name. For symbols in categories X, Y, X the result is the
            // list [X, Y] and the map X→2 symbols, Y→1 symbol. The list keeps first-seen order,
            // which HashMap keys alone would not.
            for (Symbol symbol : symbols) {
                String categoryName = symbol.getCategory().getName();
                List<Symbol> listOfSymbols = categoryToSymbolsMap.get(categoryName);
                if (listOfSymbols == null) {
                    listOfSymbols = new ArrayList<Symbol>();
                    categoryToSymbolsMap.put(categoryName, listOfSymbols);
                }

                if (!categoryNameList.contains(categoryName)) {
                    categoryNameList.add(categoryName);
                }

                listOfSymbols.add(symbol);
            }

            // The lowercased criteria is passed as the adapter's fourth argument, which the
            // unfiltered adapter sets to null.
            expListAdapter = new ExpandableListAdapter(this, categoryNameList, categoryToSymbolsMap, criteria.toLowerCase());
            expListView.setAdapter(expListAdapter);

            // Expands every result group so the matches are visible without further clicks.
            for (int i = 0; i < categoryNameList.size(); i++) {
                expListView.expandGroup(i);
            }
        }
    }

    /**
     * Exactly one of the message and the list is visible at a time; showNoResultsMessage is the
     * reverse.
     */
    private void hideNoResultsMessage() {
        noResultsTextView.setVisibility(View.GONE);
        expListView.setVisibility(View.VISIBLE);
    }

    private void showNoResultsMessage() {
        noResultsTextView.setVisibility(View.VISIBLE);
        expListView.setVisibility(View.GONE);
    }

}
