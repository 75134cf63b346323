/*
 * Holds the symbols of the phrase being built and splits them into pages sized from the phrase
 * strip's width and height. It serves them to a PagedDragDropGrid as square cells, each showing
 * the symbol's asset image and name. The caller's symbol list is kept by reference. After every
 * swap, move or delete, the pages are rearranged first, then listRefresh rewrites that list in
 * displayed order and calls doPredictionStuff on the OnFrazaAdapterChanged listener. The list
 * passed in must therefore be modifiable, since listRefresh clears and refills it.
 */
package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgridexample;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.OnFrazaAdapterChanged;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid.PagedDragDropGrid;
import hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid.PagedDragDropGridAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Razred koji stvara novi adapter i sprema u njega simbole
 */
public class FrazaPagedDragDropGridAdapter implements PagedDragDropGridAdapter{

    /**
     * Log tag, taken from the class's simple name.
     */
    public static final String TAG = FrazaPagedDragDropGridAdapter.class.getSimpleName();

    private Context context;
    /**
     * Cell side length and total strip width as passed in. Together they set the page size, and
     * getHeight and getWidth return them.
     */
    private int frazaHeight;
    private int frazaWidth;

    private int rowCount = -1;
    private int columnCount = -1;

    List<Page> pages = new ArrayList<>();

    private PagedDragDropGrid gridview;
    /**
     * The caller's list itself rather than a copy, which listRefresh rewrites after each change so
     * it follows the page order.
     */
    private List<Symbol> listFraza;
    private OnFrazaAdapterChanged changer;

    /**
     *
     * Konstruktor u koji spremam trenutnu aktivnost, grid, listu simbola fraze
     * te dimenzije fraze
     *
     * @param context Trenutna aktivnost
     * @param gridview Grid u kojem se prikazuju simboli
     * @param changer Obavjestava se o promjeni fraze
     * @param listFraza Lista sa simbolima koji ce se proslijediti adapteru
     * @param frazaHeight Visina fraze
     * @param frazaWidth Sirina fraze
     */
    public FrazaPagedDragDropGridAdapter(Context context, PagedDragDropGrid gridview, OnFrazaAdapterChanged changer, List<Symbol> listFraza, int frazaHeight, int frazaWidth) {
        this.context = context;
        this.gridview = gridview;
        this.listFraza = listFraza;
        this.changer = changer;
        this.frazaHeight = frazaHeight;
        this.frazaWidth = frazaWidth;
        // Symbols per page is how many squares of side frazaHeight fit into frazaWidth; for
        // example, 700 by 100 gives 7. A zero width, or one narrower than the height, keeps 1
        // per page. A nonzero width needs a nonzero height, or the integer division throws.
        int PER_PAGE_ITEMS = 1;

        if (frazaWidth != 0) {
            PER_PAGE_ITEMS = Math.max(1, (int) Math.floor(frazaWidth / frazaHeight));
        }
        Log.d(TAG, "Height: " + frazaHeight + " Width: " + frazaWidth + " Broj simbola po stranici: " + PER_PAGE_ITEMS);
        // The counter counts down from the page size, and a full page is stored only when the next
        // symbol arrives. With 7 per page and 10 symbols, symbol 8 finds the counter at 0, stores
        // the first page of 7 and starts a new one. The check after the loop then stores the last
        // 3.
        int currentPerPageCount = PER_PAGE_ITEMS;
        Page page = new Page();

        for (Symbol p : listFraza) {
            if (currentPerPageCount == 0) {
                this.pages.add(page);
                page = new Page();
                currentPerPageCount = PER_PAGE_ITEMS;
            }
            Item item = new Item(p.getId(), p.getName(), R.drawable.kategorija);
            item.setObject(p);
            page.addItem(item);
            currentPerPageCount --;
        }
        // An empty symbol list leaves the first page empty, so no page is added and pageCount
        // returns 0.
        if (!page.getItems().isEmpty()) {
            this.pages.add(page);
        }

    }

    /**
     * Metoda koja čisti prethodnu listu i puni novom
     *
     */
    private void listRefresh() {
        // Flattens the pages in order. For example, after the only item of page 1 is moved to the
        // end of page 0, the list ends with that symbol. The listener is called only after the
        // list is rewritten.
        listFraza.clear();
        for (Page p : pages) {
            for (Item i : p.getItems()) {
                listFraza.add((Symbol) i.getObject());
            }
        }
        changer.doPredictionStuff();
    }

    @Override
    public int pageCount() {
        return pages.size();
    }

    private List<Item> itemsInPage(int pageNum) {
        return (pages.size() > pageNum) ? pages.get(pageNum).getItems() : Collections.<Item>emptyList();
    }

    @Override
    public View view(int page, int position) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        final Item item = this.getItem(page, position);
        // Height 0 with weight 0.8 here and 0.2 for the text, against the weight sum of 1 set
        // below, gives the image 80 percent of the cell's height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f));
        // The kategorija drawable remains as a fallback when the symbol's asset cannot be opened,
        // because the IOException is only printed.
        imageView.setImageResource(item.getDrawable());
        final Symbol symbol = (Symbol) item.getObject();
        try {
            // Loads the image from the app's assets by the symbol's stored path, and closes the
            // stream after a successful decode.
            InputStream stream = context.getAssets().open(symbol.getImagePath());
            imageView.setImageDrawable(Drawable.createFromStream(stream, null));
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageView.setPadding(15,15,15,15);
        layout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setTag("text");
        textView.setText(item.getName());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.2f));

        // Each cell is a square of side frazaHeight, which matches the page-size rule of width
        // divided by height cells per page.
        layout.setLayoutParams(new LinearLayout.LayoutParams(frazaHeight, frazaHeight));
        layout.setWeightSum(1);

        setViewBackground(layout);

        layout.setClickable(true);
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return FrazaPagedDragDropGridAdapter.this.gridview.onLongClick(v);
            }
        });
        layout.addView(textView);
        // The Symbol is stored on the layout under SYMBOL_ID, so handlers that receive only the
        // view can find it.
        layout.setTag(R.id.SYMBOL_ID, symbol);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Symbol symbol1 = (Symbol) v.getTag(R.id.SYMBOL_ID);

            }
        });
        // The built view is kept on the item as well as returned.
        item.setView(layout);
        return layout;
    }

    /**
     * Metoda koja postavlja pozadinu koja prikazuje odabir
     *
     * @param layout
     */
    @SuppressWarnings("deprecation")
    private void setViewBackground (LinearLayout layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(context.getResources().getDrawable(R.drawable.list_selector_holo_light));
        }
    }

    /**
     * Public here, unlike in the category adapter. It throws when position is outside the page's
     * items.
     */
    public Item getItem(int page, int position) {
        return this.itemsInPage(page).get(position);
    }

    @Override
    public int rowCount() {
        return rowCount;
    }

    @Override
    public int columnCount() {
        return columnCount;
    }

    @Override
    public int itemCountInPage(int pageNum) {
        return this.itemsInPage(pageNum).size();
    }

    @Override
    public boolean showRemoveDropZone () {
        // Returns true, so the grid is told to show a remove drop zone for this adapter.
        return true;
    }

    @Override
    public int deleteDropZoneLocation () {
        return 2;
    }

    @Override
    public void printLayout () {
        int iii = 0;
        for (Page p : this.pages) {
            Log.d("Page", Integer.toString(iii++));
            for (Item item : p.getItems()) {
                Log.d("Item", Long.toString(item.getId()));
            }
        }
    }

    private Page getPage (int page) {
        return this.pages.get(page);
    }

    @Override
    public void swapItems(int page, int position1, int position2) {
        // Pages are reordered first and listRefresh runs afterwards, so the shared list and the
        // prediction follow the new order.
        getPage(page).swapItems(position1, position2);
        listRefresh();
    }

    @Override
    public void moveItemToPreviousPage(int page, int position) {
        int previousPage = page - 1;
        // On page 0 there is no previous page, so nothing moves and listRefresh is skipped.
        if (previousPage >= 0) {
            Page currentPage = getPage(page);
            Page prevPage = getPage(previousPage);
            Item removedItem = currentPage.removeItem(position);
            prevPage.addItem(removedItem);
            listRefresh();
        }
    }

    @Override
    public void moveItemToNextPage(int page, int position) {
        int nextPage = page + 1;
        // On the last page nothing moves and the listener is not called.
        if (nextPage < pageCount()) {
            Page currentPage = getPage(page);
            Page nxtPage = getPage(nextPage);
            Item removedItem = currentPage.removeItem(position);
            nxtPage.addItem(removedItem);
            listRefresh();
        }
    }

    @Override
    public void deleteItem(int page, int position) {
        // The item is read before the delete because its position no longer points at it
        // afterwards. listRefresh then rebuilds the list from the remaining pages and notifies the
        // listener.
        Item item = getItem(page, position);
        Symbol symbol = (Symbol) item.getObject();
        listFraza.remove(symbol);
        getPage(page).deleteItem(position);
        listRefresh();
    }

    @Override
    public int getWidth() {
        // Returns the width and height that were given to the constructor.
        return frazaWidth;
    }

    @Override
    public int getHeight() {
        return frazaHeight;
    }
}
