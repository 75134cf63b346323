/*
 * A single callback with no arguments and no result, left for implementers to define.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public interface ActivityResize {
    void doInitialResize();
}
