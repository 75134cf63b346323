/*
 * Binds the main board's symbols, categories and galleries to tiles in a draggable grid from
 * org.askerov.dynamicgrid. getView inflates or recycles a grid_element view and keeps a
 * GridElementHolder in its tag. build then sizes the tile once from the grid dimensions and starts
 * a Picasso image load. It also picks the label and frame backgrounds, padding, text colour,
 * letter case and text size from the item's type and the application's settings. Those settings
 * are read from the application object on every build, so a change shows on the next bind.
 */
package hr.fer.tel.ictaac.komunikatorplus.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.database.Category;
import hr.fer.tel.ictaac.komunikatorplus.database.Gallery;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;
import hr.fer.tel.ictaac.komunikatorplus.database.util.PartOfSpeechEnum;
import hr.fer.tel.ictaac.komunikatorplus.settings.SettingsSymbolFragment;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class AskerovMainDynamicGridAdapter extends BaseDynamicGridAdapter {

    private static final String TAG = AskerovMainDynamicGridAdapter.class.getSimpleName();

    /**
     * Grid size in pixels; -1 for both, as the three-argument constructor sets, means the tile is
     * not resized.
     */
    private int gridWidth;
    private int gridHeight;
    private KomunikatorPlusApplication application;

    public class GridElementHolder {

        private AutoResizeTextView label;
        private FrameLayout imageFrame;
        private ImageView image;
        /**
         * Set once the tile has been sized. The holder lives as long as its recycled view, so each
         * view is sized once, not once per item.
         */
        private boolean isDimSet = false;
        private View holder;
        /**
         * Left padding from the inflated layout, later used on all four sides for symbols.
         */
        private int imagePadding;

        public GridElementHolder(View holder) {
            this.label = (AutoResizeTextView) holder.findViewById(R.id.label_grid_element);
            this.imageFrame = (FrameLayout) holder.findViewById(R.id.image_frame);
            this.image = (ImageView) imageFrame.findViewById(R.id.image_grid_element);
            this.imagePadding = image.getPaddingLeft();
            this.holder = holder;
        }

        /**
         * Fills one recycled tile for the given item. The image is reset first, and a load still
         * pending for the previous item is cancelled, so a recycled view never shows the previous
         * item's picture.
         */
        void build(GridItemIF giif) {

            int columnCount = getColumnCount();

            image.setImageResource(R.drawable.empty_category);
            // Example: gridWidth 1000 and 4 columns give size (int)(1000 * 0.8 / 4) = 200. If
            // gridHeight is 150, size exceeds it and becomes (int)(150 * 0.6) = 90.
            if (gridWidth != -1 && !isDimSet) {
                isDimSet = true;

                int size;
                double offset = 0.80f;
                size = (int) ((gridWidth * offset)/getColumnCount());

                // another check if there are enough rows
                if (size > gridHeight) {
                    // Only in this branch does the whole tile get explicit square params;
                    // otherwise it keeps those from inflation.
                    offset = 0.6f;
                    size = (int) (gridHeight * offset);

                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                            size, size);
                    holder.setLayoutParams(frameParams);
                }

                double topOffset = 0.40f;
                // With size 90 the label is (int)(0.4 * 90) = 36 px high.
                int labelHeight = (int) (topOffset * size);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, labelHeight);
                label.setLayoutParams(labelParams);

                double bottomOffset = size;

                // With size 90 the image frame is (int)(90 * 0.85) = 76 px high.
                int imageHeight = (int) (bottomOffset * 0.85f);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
                imageFrame.setLayoutParams(imageParams);
            }

            if (giif.getImagePath() != null) {
                String imagePath = giif.getImagePath();
                // Every image is decoded at 200 x 200 and center-cropped, and skipMemoryCache
                // keeps it out of Picasso's memory cache.
                Picasso.with(getContext()).load(imagePath)
                        .placeholder(R.drawable.empty_category).error(R.drawable.empty_symbol)
                        .resize(200, 200).centerCrop().skipMemoryCache().into(image);
            } else {
                Picasso.with(getContext()).cancelRequest(image);
            }

            // Label background used for items that are not symbols, and for symbols whose colour
            // option matches neither case below.
            int res = R.drawable.kategorija_bck;

            boolean isStrongContrast = application.isStrongContrast();

            if (giif instanceof Symbol) {

                Symbol s = (Symbol) giif;

                // Symbols take a part-of-speech background; strong contrast overrides the choice
                // with the matching _bw drawable under either option. getPartOfSpeech() must not
                // return null here.
                int posOpt = application.getPosColorOpt();

                switch (posOpt) {
                    case SettingsSymbolFragment.POS_NOCOLOR:
                        switch (s.getPartOfSpeech().getPartOfSpeechEnum()) {
                            case PRIDJEVI_PRILOZI:
                                res = R.drawable.pridjevi_prilozi_wb;
                                if (isStrongContrast) {
                                    res = R.drawable.pridjevi_prilozi_bw;
                                }
                                break;
                            case IMENICE:
                                res = R.drawable.imenice_wb;
                                if (isStrongContrast) {
                                    res = R.drawable.imenice_bw;
                                }
                                break;
                            case GLAGOLI:
                                res = R.drawable.glagoli_wb;
                                if (isStrongContrast) {
                                    res = R.drawable.glagoli_bw;
                                }
                                break;
                            case PRIJEDLOZI:
                                res = R.drawable.prijedlozi_wb;
                                if (isStrongContrast) {
                                    res = R.drawable.prijedlozi_bw;
                                }
                                break;
                            case OSTALO:
                                res = R.drawable.ostalo_wb;
                                if (isStrongContrast) {
                                    res = R.drawable.ostalo_bw;
                                }
                                break;
                            // An unlisted part of speech keeps kategorija_bck unless strong
                            // contrast is on.
                            default:
                                if (isStrongContrast) {
                                    res = R.drawable.ostalo_bw;
                                }
                                break;
                        }
                        break;
                    // The colour option uses the plain drawables, where the no-colour option uses
                    // the _wb ones.
                    case SettingsSymbolFragment.POS_COLOR:
                        switch (s.getPartOfSpeech().getPartOfSpeechEnum()) {
                            case PRIDJEVI_PRILOZI:
                                res = R.drawable.pridjevi_prilozi;
                                if (isStrongContrast) {
                                    res = R.drawable.pridjevi_prilozi_bw;
                                }
                                break;
                            case IMENICE:
                                res = R.drawable.imenice;
                                if (isStrongContrast) {
                                    res = R.drawable.imenice_bw;
                                }
                                break;
                            case GLAGOLI:
                                res = R.drawable.glagoli;
                                if (isStrongContrast) {
                                    res = R.drawable.glagoli_bw;
                                }
                                break;
                            case PRIJEDLOZI:
                                res = R.drawable.prijedlozi;
                                if (isStrongContrast) {
                                    res = R.drawable.prijedlozi_bw;
                                }
                                break;
                            case OSTALO:
                                res = R.drawable.ostalo;
                                if (isStrongContrast) {
                                    res = R.drawable.ostalo_bw;
                                }
                                break;
                            default:
                                if (isStrongContrast) {
                                    res = R.drawable.ostalo_bw;
                                }
                                break;
                        }
                        break;
                }
                // Symbols take the sym_donji frame background, replacing whatever a previous item
                // set on this recycled view.
                imageFrame.setBackgroundResource(R.drawable.sym_donji);
                // A recycled view that once showed a category gets the layout's padding back.
                image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

            } else if (giif instanceof Category || giif instanceof Gallery) {

                // Categories and galleries use uneven padding, 5 on the top and left and 15 on the
                // right and bottom.
                image.setPadding(5, 5, 15, 15);

                if (giif instanceof Category) {

                    // Both branches set the same frame background; only the label background
                    // depends on contrast.
                    if (isStrongContrast) {
                        imageFrame.setBackgroundResource(R.drawable.kategorija_wb_donji);
                        res = R.drawable.kategorija_bw_gornji;
                    } else {
                        imageFrame.setBackgroundResource(R.drawable.kategorija_wb_donji);
                        res = R.drawable.kategorija_wb_gornji;
                    }

                    image.setImageResource(R.drawable.empty_category);

                } else if (giif instanceof Gallery) {
                    // Galleries have no frame background, as on a freshly inflated tile.
                    imageFrame.setBackgroundResource(0);
                    res = R.drawable.ostalo_wb;
                    if (isStrongContrast) {
                        res = R.drawable.ostalo_bw;
                    }
                    // Galleries show empty_symbol where categories show empty_category.
                    image.setImageResource(R.drawable.empty_symbol);
                }
            }
            // Applied last, after the type checks have chosen res.
            label.setBackgroundResource(res);

            // White text in strong contrast, otherwise black.
            if (application.isStrongContrast()) {
                label.setTextColor(application.getResources().getColor(R.color.white));
            } else {
                label.setTextColor(application.getResources().getColor(R.color.black));
            }

            String labelText = giif.getName();

            int letterOpt = application.getLetterTypeOpt();

            // Any other option leaves the name unchanged. With the small or big option the name
            // must be non-null, since it is case-converted.
            switch (letterOpt) {
                case SettingsSymbolFragment.LETTER_TYPE_SMALL:
                    labelText = labelText.toLowerCase();
                    break;
                case SettingsSymbolFragment.LETTER_TYPE_BIG:
                    labelText = labelText.toUpperCase();
                    break;
            }

            label.setPadding(5, 15, 15, 10);

            // Only 2, 4 and 6 columns set a size; any other count keeps the size the view already
            // had.
            if (columnCount == 2) {
                label.setTextSize(200f);
                label.setMaxTextSize(200f);
            } else if (columnCount == 4) {
                label.setTextSize(22f);
                label.setMaxTextSize(22f);
            } else if(columnCount == 6) {
                label.setTextSize(14f);
                label.setMaxTextSize(14f);
            }
            label.setText(labelText);
        }

        public ImageView getImage() {
            return image;
        }

        public AutoResizeTextView getLabel() {
            return label;
        }
    }

    /**
     * Without grid dimensions, build skips all resizing. The context must be the
     * KomunikatorPlusApplication, or the cast throws ClassCastException.
     */
    public AskerovMainDynamicGridAdapter(Context context, List<GridItemIF> items, int columnCount) {
        super(context, items, columnCount);
        this.gridWidth = -1;
        this.gridHeight = -1;
        this.application = (KomunikatorPlusApplication) context;
    }

    public AskerovMainDynamicGridAdapter(Context context, List<GridItemIF> items, int columnCount, int gridWidth, int gridHeight) {
        super(context, items, columnCount);
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.application = (KomunikatorPlusApplication) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridElementHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root layout_* attributes are not applied;
            // build may set the tile's params itself.
            convertView = inflater.inflate(R.layout.grid_element, null);

            holder = new GridElementHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridElementHolder) convertView.getTag();
        }

        // Items are stored untyped by the base adapter, so each must implement GridItemIF.
        GridItemIF gridItem = (GridItemIF) getItem(position);
        holder.build(gridItem);
        return convertView;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        super.reorderItems(originalPosition, newPosition);
        // The base class moves the item first; the debug log under tag GRID only records that a
        // reorder ran.
        Log.d("GRID", "REORDER");
    }
}
