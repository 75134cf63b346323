/*
 * Behaves exactly like RootPhrase: the image, name, sound path and id are null, the flags are
 * false, and the setters ignore their arguments. Its separate class is the only difference from
 * RootPhrase.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public class RootSymCat implements GridItemIF {

    @Override
    public String getImagePath() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getSoundPath(boolean extended) {
        return null;
    }

    @Override
    public boolean isUser() {
        return false;
    }

    @Override
    public void setUser(boolean isUser) {

    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public void setDefault(boolean value) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public Long getId() {
        return null;
    }
}
