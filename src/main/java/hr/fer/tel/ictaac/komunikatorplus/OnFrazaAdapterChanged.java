/*
 * One void callback with no arguments, for implementers to react to.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public interface OnFrazaAdapterChanged {
    public void doPredictionStuff();
}
