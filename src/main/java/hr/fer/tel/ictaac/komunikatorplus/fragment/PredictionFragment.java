/*
 * Shows the predicted next symbols in a single-column grid and adds a tapped symbol to the phrase
 * being built. The first adapter is created in a one-time global layout listener because it needs
 * the grid's measured width and height; the listener removes itself after the first pass. refresh
 * rebuilds the adapter from the host's current prediction list. The grid and a holder view are
 * exposed for NavigableFragment navigation, and editMode toggles the grid's edit mode.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.adapter.AskerovMainDynamicGridAdapter;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class PredictionFragment extends NavigableFragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = PredictionFragment.class.getSimpleName();
    private MainIF mainIF;

    private static final int NUM_COLUMNS = 1;
    private DynamicGridView gridMain;
    private KomunikatorPlusApplication application;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * removeGlobalOnLayoutListener is the method name below API 16; removeOnGlobalLayoutListener
     * replaces it from Jelly Bean on.
     */
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainIF = (MainIF)getActivity();

        View v = inflater.inflate(R.layout.central_prediction_fragment, container, false);
        application = (KomunikatorPlusApplication) getActivity().getApplication();

        gridMain = (DynamicGridView) v.findViewById(R.id.main_pred_grid_view);
        gridMain.setBackgroundColor(getResources().getColor(R.color.kplus_btn_pressed));

        // The grid has no size until its first layout, so building the adapter here gives it real
        // dimensions.
        gridMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                List<GridItemIF> itemList = new ArrayList<>();

                // Copies the symbols into a List<GridItemIF>, which is the element type the
                // adapter takes.
                for(Symbol sym: mainIF.getPredictionSymbols()){
                    itemList.add(sym);
                }

                gridMain.setAdapter(new AskerovMainDynamicGridAdapter(application,  itemList,
                         NUM_COLUMNS, gridMain.getWidth(), gridMain.getHeight()));

                gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        AskerovMainDynamicGridAdapter adapter = (AskerovMainDynamicGridAdapter) parent.getAdapter();
                        GridItemIF sym = (GridItemIF) adapter.getItem(position);

                        // Every item comes from getPredictionSymbols, so the cast to Symbol holds
                        // for the initial list and for refresh.
                        Log.d(TAG, "Predicted symbol clicked:"+  ((Symbol)sym).toString());
                        mainIF.addSymbolToPhrase((Symbol) sym);

                        // Outside prediction mode the panel closes after one pick; in prediction
                        // mode it stays open and refresh loads predictions that match the longer
                        // phrase.
                        if(!application.isPredictionMode()) {
                            mainIF.hidePrediction();
                        }
                        else {
                            refresh();
                        }
                    }
                });
                // Removing the listener keeps later layout passes from replacing the adapter and
                // losing a refreshed list.
                removeOnGlobalLayoutListener(gridMain, this);
            }
        });
        return v;
    }

    public void refresh() {
        updateOutputGridList(mainIF.getPredictionSymbols());
    }

    /**
     * Uses the grid's current size, so it is only meaningful after the first layout. The item
     * click listener set in that layout pass stays in place across new adapters.
     */
    public void updateOutputGridList(List itemList) {
        gridMain.setAdapter(new AskerovMainDynamicGridAdapter(application,  itemList,
                NUM_COLUMNS, gridMain.getWidth(), gridMain.getHeight()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public boolean isGridEditMode() {
        return gridMain.isEditMode();
    }

    public void stopGridEditMode() {
        gridMain.stopEditMode();
    }

    /**
     * Toggles the grid's edit mode; leaving edit mode only stops it and logs.
     */
    public void editMode(){
        if(isGridEditMode()){
            stopGridEditMode();
            Log.d(TAG,"phrase edit mode: TODO");
        }else{
            gridMain.startEditMode();
        }
    }

    @Override
    public ViewGroup getHolderOnce() {
        return (LinearLayout) getView().findViewById(R.id.navigation_prediction);
    }

    @Override
    public DynamicGridView getNavigableGrid() {
        return gridMain;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
