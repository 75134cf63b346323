package hr.fer.tel.ictaac.komunikatorplus.pageddragdropgridexample;

import android.view.View;

/**
 * One cell of a PagedDragDropGrid page: an id, a name, a drawable and the object it shows.
 */
public class Item {

    private long id;
    private String name;
    private int drawable;
    private Object object;
    private View view;

    /**
     * object and view are not set here and stay null until setObject and setView are called.
     */
    public Item(long id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setView(View view) {
        this.view = view;
    }
}
