/*
 * Immutable pair of an int position and an arbitrary object, both fixed at construction and read
 * back through getters.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public class NavigationHolder {

    private int position;
    private Object object;

    public NavigationHolder(int position, Object object) {
        this.position = position;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public int getPosition() {
        return position;
    }
}
