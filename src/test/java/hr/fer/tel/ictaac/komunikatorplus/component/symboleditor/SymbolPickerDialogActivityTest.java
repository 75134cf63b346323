/*
 * Tests the symbol picker through its search field and expandable list. Each search sets the text,
 * fires the done action and idles the main looper, after which the test reads the adapter's groups
 * and children. Choosing a child must finish the picker with the symbol's id as a long extra, a
 * search with no match must show only the no-results message, and a reused row view must show the
 * bitmap of the symbol it was last bound to.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SymbolPickerDialogActivityTest {

    private KomunikatorPlusApplication app;
    private SymbolPickerDialogActivity activity;

    @Before
    public void setUp() {
        app = (KomunikatorPlusApplication) RuntimeEnvironment.getApplication();
        app.importAssetsToDb();
        // setupActivity runs the picker up to resumed and visible; assets are imported first so
        // its queries have rows.
        activity = Robolectric.setupActivity(SymbolPickerDialogActivity.class);
    }

    @Test
    public void findsSymbolByNameAndReturnsIt() {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.categories_and_symbols_list);
        // results sit under their categories' names, and a heading opens
        search("pas");
        // pas must be under Životinje as the first group; a click at flat position 0 with no view
        // is the tap on that heading.
        assertEquals("Životinje", list.getExpandableListAdapter().getGroup(0));
        list.performItemClick(null, 0, 0);

        // The first symbol in findAll order; searching for its full name must list it.
        Symbol symbol = app.getSymbolRepository().findAll().get(0);
        search(symbol.getName());

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_message).getVisibility());

        // the found symbol is listed; choosing it returns its id
        int flatPosition = -1;
        // Walks groups and children until the symbol's id is found, then turns the packed group
        // and child position into the flat list position that performItemClick needs.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount() && flatPosition < 0; g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (((Symbol) list.getExpandableListAdapter().getChild(g, c)).getId().equals(symbol.getId())) {
                    flatPosition = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        assertTrue(flatPosition >= 0);
        // A click on the child at its flat position is what returns the pick.
        list.performItemClick(null, flatPosition, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(symbol.getId().longValue(),
                shadowOf(activity).getResultIntent().getLongExtra("SELECTED_SYMBOL_INTENT_EXTRA", 0));
    }

    @Test
    public void searchWithoutResultsShowsMessage() {
        // A search that matches nothing must hide the list and show the message.
        search("qqxxzz");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.categories_and_symbols_list).getVisibility());
    }

    @Test
    public void recycledRowShowsItsOwnSymbol() {
        // thumbnails load at once; their results reach the rows through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditText search = (EditText) activity.findViewById(R.id.search);
        // The single letter a is searched so that some group has at least two children; the looper
        // is not idled here.
        search.setText("a");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.categories_and_symbols_list);
        // The cast is to the picker's own adapter class, which offers getBitmapFromMemCache.
        ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        int g = 0;
        // Moves to the first group with at least two children.
        while (adapter.getChildrenCount(g) < 2) {
            g++;
        }
        // Binding child 1 once with no view to reuse loads its thumbnail before the row below is
        // reused for it.
        adapter.getChildView(g, 1, false, null, list);

        // before the list is laid out, a row bound to the first symbol is scrolled on to the
        // second, already loaded one
        View row = adapter.getChildView(g, 0, false, null, list);
        // The row first bound to child 0 is handed back for child 1, as a recycled row would be.
        adapter.getChildView(g, 1, false, row, list);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the very bitmap cached for child 1, not the thumbnail the earlier
        // binding for child 0 started.
        assertSame(adapter.getBitmapFromMemCache(((Symbol) adapter.getChild(g, 1)).getId()),
                ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumb)).getDrawable()).getBitmap());
    }

    private void search(String text) {
        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
