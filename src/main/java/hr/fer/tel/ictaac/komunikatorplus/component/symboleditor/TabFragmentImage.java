/*
 * Symbol-editor tab where the image is chosen, either from an existing symbol in
 * SymbolPickerDialogActivity or from a picture on the device. onActivityResult writes the choice
 * into the shared TabData, decodes a bitmap from its image path, reports the new data to the host
 * activity and redraws the preview. updateView enables Next, marks this tab completed and unlocks
 * the label tab once a bitmap is present. The host activity must implement both listener
 * interfaces, and changeTabData must have supplied TabData before onCreateView runs, because the
 * view is drawn from it right away.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;

import net.dorlavan.komunikator.util.FileUtils;

/**
 * Tab za odabir slike simbola: slika postojeceg simbola (SymbolPickerDialogActivity) ili slika s
 * uredjaja. Implementira TabFragment sucelje (changeTabData) kako bi primio promijenjene podatke o
 * simbolu.
 */
public class TabFragmentImage extends Fragment implements TabFragment {

    /**
     * The request codes tell the two kinds of result apart in onActivityResult.
     */
    private static final int PICK_SYMBOL_REQUEST = 1;
    private static final int PICK_PICTURE_REQUEST = 2;

    /**
     * Slika s uredjaja kopira se u lokalnu pohranu slika, npr. "kplus_slika_1700000000000".
     */
    private static final String IMAGE_FILE_PATH = "kplus_%s_%s";

    private AutoResizeTextView labelPreview;
    private ImageView imageFrame;

    /**
     * Shared editor state that the host hands in through changeTabData; it is read as soon as the
     * view is created.
     */
    private TabData tabData;

    private OnTabDataChangeListener onTabDataChangeListener;
    private OnTabStatusChangeListener onTabStatusChangeListener;

    private KomunikatorPlusApplication app;
    private KPlusButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container there is nowhere to show the tab, so no view is built and the
        // listener fields stay unset.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.tab_image_content, container, false);

        // Both casts throw ClassCastException if the host activity lacks the interface.
        onTabStatusChangeListener = (OnTabStatusChangeListener) getActivity();
        onTabDataChangeListener = (OnTabDataChangeListener) getActivity();

        app = (KomunikatorPlusApplication) getActivity().getApplication();

        KPlusButton pickSymbolButton = (KPlusButton) view.findViewById(R.id.btn_pick_symbol);
        pickSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting it from the fragment sends the result back to this fragment's
                // onActivityResult along with the request code.
                startActivityForResult(new Intent(getActivity(), SymbolPickerDialogActivity.class), PICK_SYMBOL_REQUEST);
            }
        });

        KPlusButton pickPictureButton = (KPlusButton) view.findViewById(R.id.btn_pick_picture);
        pickPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE_REQUEST);
            }
        });

        LinearLayout imagePreview = (LinearLayout) view.findViewById(R.id.image_preview);
        labelPreview = (AutoResizeTextView) imagePreview.findViewById(R.id.label_grid_element);
        imageFrame = (ImageView) imagePreview.findViewById(R.id.image_grid_element);

        nextButton = (KPlusButton) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must match the one the host uses for the label tab.
                onTabStatusChangeListener.selectNextTab("LABEL_TAB_TAG");
            }
        });

        // Draws the current TabData, which is why it must be set before this point.
        updateView();

        return view;
    }

    /**
     * Prikazuje sliku i naziv; tek s odabranom slikom tab je zavrsen, a tab za naziv dostupan.
     */
    private void updateView() {
        labelPreview.setText(tabData.getLabel());
        imageFrame.setImageBitmap(tabData.getBitmap());

        // Without a bitmap only Next is switched off; the tab states set by an earlier pick are
        // left as they are.
        if (tabData.getBitmap() == null) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            onTabStatusChangeListener.markCompleted("IMAGE_TAB_TAG");
            onTabStatusChangeListener.enableTab("LABEL_TAB_TAG");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no intent, leaves TabData untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == PICK_SYMBOL_REQUEST) {
            // Odabrani simbol daje sliku, a uz nju i naziv, zvuk i vrstu rijeci koje ostali tabovi
            // mogu promijeniti.
            long symbolId = data.getLongExtra("SELECTED_SYMBOL_INTENT_EXTRA", 0);
            Symbol symbol;
            try {
                // A failed query logs the error and returns before TabData is changed.
                symbol = app.getSymbolRepository().getSymbolDao().queryForId(symbolId);
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            // Sets, among other things, the image path that is read below.
            tabData.setDataFromSymbol(symbol);

        } else if (requestCode == PICK_PICTURE_REQUEST) {
            // Slika s uredjaja kopira se u lokalnu pohranu, jer pristup njezinom URI-ju ne traje.
            String fileName = String.format(IMAGE_FILE_PATH, "slika", System.currentTimeMillis());
            File imageFile = new File(app.getResourceLoader().getLocalImageStore(), fileName);
            try {
                // If the content URI cannot be opened, the exception ends the method before any
                // path is stored.
                FileUtils.cloneFile(getActivity().getContentResolver().openInputStream(data.getData()),
                        imageFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            tabData.setImagePath("file://" + imageFile.getAbsolutePath());

        } else {
            // Any other request code skips the bitmap reload and the notification.
            return;
        }

        String imagePathAssetWorkaround = tabData.getImagePath().replaceAll("file:///android_asset/", "assets://");
        // loadImageSync decodes on the calling thread; a null result keeps Next disabled in
        // updateView.
        tabData.setBitmap(ImageLoader.getInstance().loadImageSync(imagePathAssetWorkaround));

        // The host hears about the new data before this tab redraws itself.
        onTabDataChangeListener.onTabDataChange(tabData);
        updateView();
    }

    @Override
    public void changeTabData(TabData tabData) {
        this.tabData = tabData;
        // Before onCreateView the views are still null, so the data is only stored; onCreateView
        // draws it later.
        if (labelPreview != null) {
            updateView();
        }
    }

}
