/*
 * Contract for grid items: image and sound paths, a name, three boolean flags with setters, and a
 * Long id that may be null.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public interface GridItemIF {

    public String getImagePath();

    public String getName();

    /**
     * The flag selects between sound variants; the implementations shown here return null either
     * way.
     */
    public String getSoundPath(boolean extended);

    public boolean isUser();

    public void setUser(boolean isUser);

    public boolean isDefault();

    public void setDefault(boolean value);

    public boolean isActive();

    public void setActive(boolean active);

    public Long getId();
}
