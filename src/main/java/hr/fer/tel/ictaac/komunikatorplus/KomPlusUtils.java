/*
 * Computes a view's position relative to another view, and the offset that would centre one view
 * inside another.
 */
package hr.fer.tel.ictaac.komunikatorplus;

import android.view.View;

public class KomPlusUtils {

    /**
     * Subtracts the root's window coordinates from the view's: a view at (120,300) with the root
     * at (0,50) gives (120,250).
     */
    public static int[] getLocationOnRoot(View v, View root) {

        int[] viewLoc = new int[2];
        v.getLocationInWindow(viewLoc);

        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);

        return new int[]{viewLoc[0] - rootLoc[0], viewLoc[1] - rootLoc[1]};
    }


    public static int[] getCentralLocationOnRoot(View v, View root) {
        getLocationOnRoot(v, root);

        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);

        // Only the two sizes decide the result: a root of 800x600 and a view of 100x50 give
        // (350,275).
        return new int[] {root.getWidth()/2 - v.getWidth()/2, root.getHeight()/2 - v.getHeight()/2 };

    }
}
