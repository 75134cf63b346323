/*
 * Immutable holder of a label, an arbitrary target object and a drawable resource id, all set once
 * in the constructor; MainIF takes it to build navigation buttons.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public class NavigationDescriptor {

    private String name;
    private Object object;
    private int drawableID;

    public NavigationDescriptor(String name, Object object, int drawableId) {
        this.name = name;
        this.object = object;
        this.drawableID = drawableId;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
