/*
 * Four void operations; switchBars takes two ints and the other three take no arguments.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public interface LayoutModifier {
    public void doDefLayout();
    public void switchLeftRight();
    public void switchUpDown();
    public void switchBars(int from, int to);
}
