/*
 * Splits a list of categories into pages of eight items and serves them to a PagedDragDropGrid as
 * cells showing a fixed category icon above the category name. The grid reads page and item counts
 * and asks view for each cell. The swap, move and delete methods only rearrange the in-memory
 * pages and report nothing outward. Each Item carries its Category as its attached object, which
 * view casts back to tag the cell.
 */
package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgridexample;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid.PagedDragDropGrid;
import hr.fer.tel.ictaac.komunikatorplus.pageddragdropgrid.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter koji punimo kategorijama
 */
public class CategoryPagedDragDropGridAdapter implements PagedDragDropGridAdapter {

    /**
     * Page size for the constructor's chunking: 19 categories become pages of 8, 8 and 3.
     */
    private static final int PER_PAGE_ITEMS = 8;

    private Context              context;

    /**
     * Both stay -1, as nothing in this class assigns them, so rowCount and columnCount return -1.
     */
    private int rowCount = -1;
    private int columnCount = -1;

    List<Page> pages = new ArrayList<>();

    private PagedDragDropGrid gridview;

    /**
     * Konstruktor koji nam stvara u potpunosti novi adapter koji sadrzi sljedece aspekte
     *
     * @param context Trenutna aktivnost
     * @param gridview  Poslan nam je grid
     * @param listCategories Kategorije koje ce se dodati u Adapter
     */
    public CategoryPagedDragDropGridAdapter (Context context, PagedDragDropGrid gridview, List<Category> listCategories) {
        this.context = context;
        this.gridview = gridview;

        // A page is opened when the counter is 0 and stored once the counter reaches
        // PER_PAGE_ITEMS. The check after the loop keeps a final partial page. An empty list
        // yields no pages, so pageCount returns 0.
        int currentPerPageCount = 0;
        Page page = null;
        for (Category c : listCategories) {
            if (currentPerPageCount == 0) {
                page = new Page();
            }
            // Every category gets the same kategorija drawable. The Category itself is kept as the
            // item's object so view can read it back.
            Item item = new Item(c.getId(), c.getName(), R.drawable.kategorija);
            item.setObject(c);
            page.addItem(item);
            currentPerPageCount++;

            if (currentPerPageCount == PER_PAGE_ITEMS) {
                this.pages.add(page);
                currentPerPageCount = 0;
            }
        }
        if (currentPerPageCount != 0) {
            this.pages.add(page);
        }
    }

    @Override
    public int pageCount() {
        return pages.size();
    }

    private List<Item> itemsInPage (int pageNum) {
        // Page numbers at or past the end give an empty list instead of throwing. A negative
        // number is not caught by this check and reaches pages.get.
        return (pages.size() > pageNum) ? pages.get(pageNum).getItems() : Collections.<Item>emptyList();
    }

    @Override
    public View view(int page, int position) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        // Throws if position is outside the page, including any position on a page past the end,
        // since the empty list has no elements.
        final Item item = this.getItem(page, position);
        imageView.setImageResource(item.getDrawable());
        final Category category = (Category) item.getObject();

        imageView.setPadding(15,15,15,15);
        layout.addView(imageView);

        TextView textView = new TextView(context);
        textView.setTag("text");
        textView.setText(item.getName());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setViewBackground(layout);

        layout.setClickable(true);
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are handed to the grid's own onLongClick, with this cell as the
                // view.
                return CategoryPagedDragDropGridAdapter.this.gridview.onLongClick(v);
            }
        });
        layout.addView(textView);
        // The Category is stored on the layout under CATEGORY_ID, so code holding only the view
        // can find which category it shows.
        layout.setTag(R.id.CATEGORY_ID, category);
        return layout;
    }

    /**
     * Metoda koja postavlja pozadinu koja prikazuje odabir
     *
     * @param layout
     */
    @SuppressWarnings("deprecation")
    private void setViewBackground (LinearLayout layout) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices get no selector
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(context.getResources().getDrawable(R.drawable.list_selector_holo_light));
        }
    }

    private Item getItem (int page, int position) {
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
        return false;
    }

    @Override
    public int deleteDropZoneLocation () {
        return 2;
    }

    @Override
    public void printLayout () {
        // Logs each page index under the tag Page, followed by the ids of that page's items under
        // the tag Item.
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
        getPage(page).swapItems(position1, position2);
    }

    @Override
    public void moveItemToPreviousPage(int page, int position) {
        // On page 0 there is no previous page, so the call does nothing. Otherwise the item is
        // removed from its page and appended to the previous one.
        int previousPage = page - 1;
        if (previousPage >= 0) {
            Page currentPage = getPage(page);
            Page prevPage = getPage(previousPage);
            Item removedItem = currentPage.removeItem(position);
            prevPage.addItem(removedItem);
        }
    }

    @Override
    public void moveItemToNextPage(int page, int position) {
        // On the last page the call does nothing. Otherwise the item is removed and added to the
        // following page.
        int nextPage = page + 1;
        if (nextPage < pageCount()) {
            Page currentPage = getPage(page);
            Page nxtPage = getPage(nextPage);
            Item removedItem = currentPage.removeItem(position);
            nxtPage.addItem(removedItem);
        }
    }

    @Override
    public void deleteItem(int page, int position) {
        getPage(page).deleteItem(position);
    }

    @Override
    public int getWidth() {
        // Both dimensions are reported as 0, unlike the phrase adapter, which returns its stored
        // size.
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }
}
