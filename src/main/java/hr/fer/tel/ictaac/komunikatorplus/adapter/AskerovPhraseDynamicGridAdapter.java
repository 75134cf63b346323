/*
 * Binds phrase payloads to rows in a draggable grid from org.askerov.dynamicgrid. Each row has up
 * to six symbol slots plus record and play buttons, or a category title with a border. All sizes
 * derive from itemSize, a sixth of 90% of the grid width, and each holder computes them once when
 * its view is inflated. getView then calls buildPhrase or buildCategory for the row's payload.
 * Button clicks go to MainIF with whatever payload the holder holds at that moment.
 */
package hr.fer.tel.ictaac.komunikatorplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.PhrasePayload;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class AskerovPhraseDynamicGridAdapter extends BaseDynamicGridAdapter {

    private static final String TAG = AskerovPhraseDynamicGridAdapter.class.getSimpleName();

    private MainIF mainIF;
    private int gridWidth;
    /**
     * Row width is split into this many slots, and buildPhrase indexes slots 0 to 5. The row
     * layout must therefore yield at least six frames.
     */
    private final int ITEM_SIZE_CAP = 6;

    public class GridElementHolder {

        private PhrasePayload payload;

        private RelativeLayout phraseCont;

        private List<AutoResizeTextView> labels = new ArrayList<>();

        private List<ImageView> images = new ArrayList<>();

        private View border;

        private AutoResizeTextView categoryTitle;

        private KPlusButton recordBtn;

        private KPlusButton playBtn;

        /**
         * Example: gridWidth 1200 gives 1200 * 0.9 / 6 = 180 px. Every row, title, button, label
         * and image size is a multiple of this.
         */
        private float itemSize;

        /**
         * The payload passed here is replaced by each buildPhrase call, so the click listeners
         * below always act on the row currently bound.
         */
        public GridElementHolder(View v, PhrasePayload pp) {

            this.payload = pp;

            itemSize = gridWidth * 0.90f / ITEM_SIZE_CAP;

            RelativeLayout container = (RelativeLayout) v;
            container.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (int) (itemSize * 1.3f)));

            phraseCont = (RelativeLayout) container.findViewById(R.id.phrase_container);

            phraseCont.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (itemSize * 1.20f)));

            border = container.findViewById(R.id.border);
            ViewGroup.LayoutParams params = border.getLayoutParams();
            // Changes the existing params object in place; the border's visibility is set later by
            // the build methods.
            params.height = (int) (itemSize * 0.7);

            // set title properties
            categoryTitle = (AutoResizeTextView) phraseCont.findViewById(R.id.category_title);
            categoryTitle.getLayoutParams().width = (int) (itemSize * 1.5);
            categoryTitle.getLayoutParams().height = (int) (itemSize * 0.7);

            // set record image button
            recordBtn = (KPlusButton) phraseCont.findViewById(R.id.phrase_record_image);
            recordBtn.getLayoutParams().width = (int) (itemSize * 0.7);
            recordBtn.getLayoutParams().height = (int) (itemSize * 0.7);
            recordBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Reads the payload field when clicked, not when the listener was created.
                    mainIF.activatePhraseRecordDialogFragment(payload);
                }
            });

            // set play image button
            playBtn = (KPlusButton) phraseCont.findViewById(R.id.phrase_play_image);
            playBtn.getLayoutParams().width = (int) (itemSize * 0.7);
            playBtn.getLayoutParams().height = (int) (itemSize * 0.7);

            LinearLayout itemList = (LinearLayout) phraseCont.findViewById(R.id.phrase_item_list);
            // Each child of phrase_item_list must be a LinearLayout holding a label and an image;
            // labels and images keep the children's order.
            for (int i = 0; i < itemList.getChildCount(); i++) {
                LinearLayout frame = (LinearLayout) itemList.getChildAt(i);

                // set label properties
                AutoResizeTextView label = (AutoResizeTextView) frame
                        .findViewById(R.id.label_grid_element);
                label.getLayoutParams().width = (int) (itemSize * 0.75f);
                label.getLayoutParams().height = (int) (itemSize * 0.3f);
                label.requestLayout();
                labels.add(label);

                // set image properties; buildPhrase sizes the image for each payload bound
                ImageView image = (ImageView) frame.findViewById(R.id.image_grid_element);
                images.add(image);
            }

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A new List<View> holding the same image views in slot order is built on each
                    // click.
                    List<View> imageViews = new ArrayList<>();
                    for (View imageView : images) {
                        imageViews.add(imageView);
                    }
                    mainIF.playPhrase(payload.getPhrase(), imageViews);
                }
            });
        }

        /**
         * buildPhrase must run first: it hides the title, sets border_all and the buttons'
         * visibility, and this method then overrides those for the category look.
         */
        void buildCategory(PhrasePayload pp) {

            buildPhrase(pp); // basic frame setup

            // show border
            phraseCont.setBackgroundResource(R.drawable.phrase_category_bck);

            categoryTitle.setVisibility(View.VISIBLE);
            categoryTitle.setText(pp.getCategory().getName());

            // hide icon buttons
            recordBtn.setVisibility(View.INVISIBLE);
            playBtn.setVisibility(View.GONE);

            // Shown explicitly because a recycled holder may have hidden the border while bound to
            // a phrase.
            border.setVisibility(View.VISIBLE);
            phraseCont.requestLayout();
        }

        void buildPhrase(PhrasePayload pp) {

            this.payload = pp;

            List<GridItemIF> gridItems = pp.getSymbols();

            // Image size follows the payload now bound, so a recycled holder takes the size of
            // each row it shows; 0 if the payload has neither a category nor a phrase.
            int size = 0;
            if (pp.getCategory() != null) {
                size = (int) (itemSize * 0.8f);
            } else if (pp.getPhrase() != null) {
                size = (int) (itemSize * 0.65f);
            }

            // Example: with itemSize 180, a category payload gets images of (int)(180 * 0.8) = 144
            // px in every slot, including empty ones.
            for (int i = 0; i < ITEM_SIZE_CAP; i++) {
                this.images.get(i).getLayoutParams().width = size;
                this.images.get(i).getLayoutParams().height = size;
                this.images.get(i).requestLayout();
                // Slots past the end of the symbol list are cleared below: text removed, pending
                // load cancelled, image emptied.
                if (i < gridItems.size()) {

                    GridItemIF giif = gridItems.get(i);
                    if (giif != null) {

                        this.labels.get(i).setText(giif.getName());

                        // hide border and display label only if there is no category to be shown
                        if (pp.getCategory() == null) {
                            this.labels.get(i).setVisibility(View.VISIBLE);
                            // The border is hidden only for a payload without a category that has
                            // at least one non-null symbol.
                            border.setVisibility(View.INVISIBLE);
                        } else {
                            this.labels.get(i).setVisibility(View.GONE);
                        }

                        if (giif.getImagePath() == null) {
                            Picasso.with(getContext()).cancelRequest(this.images.get(i));
                            this.images.get(i).setImageResource(R.drawable.kategorija);
                        } else {

                            String uri = giif.getImagePath().replaceAll("assets://", "file:///android_asset/");

                            Picasso.with(getContext()).load(uri).placeholder(R.drawable.empty_category).error(R.drawable.empty_symbol)
                                    .fit().tag(getContext()).into(this.images.get(i));
                        }
                    }
                } else {
                    this.labels.get(i).setText(null);
                    Picasso.with(getContext()).cancelRequest(this.images.get(i));
                    this.images.get(i).setImageBitmap(null);
                }
            }

            // hide category title
            this.categoryTitle.setVisibility(View.GONE);

            // display corresponding record button
            if (pp.getPhrase() != null) {
                // A phrase with a recording shows only play, one without shows only record, and a
                // payload with no phrase shows neither.
                boolean isPresent = pp.getPhrase().getSoundPath() != null;
                if (isPresent) {
                    recordBtn.setVisibility(View.GONE);
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    recordBtn.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                }
            } else {
                recordBtn.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
            }

            // Phrases get border_all; buildCategory replaces it with phrase_category_bck
            // afterwards.
            phraseCont.setBackgroundResource(R.drawable.border_all);
        }

        public List<ImageView> getImages() {
            return images;
        }

        public List<AutoResizeTextView> getLabels() {
            return labels;
        }
    }

    public AskerovPhraseDynamicGridAdapter(Context context, List<PhrasePayload> items,
                                           int columnCount, int gridWidth, MainIF mainIF) {
        super(context, items, columnCount);
        this.gridWidth = gridWidth;
        this.mainIF = mainIF;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridElementHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent; the holder sets the row's AbsListView params itself.
            convertView = inflater.inflate(R.layout.phrase_list_grid_element, null);

            // The holder starts with the payload of the row it is created for; buildPhrase then
            // sizes the images for every payload bound.
            PhrasePayload pp = (PhrasePayload) getItem(position);
            holder = new GridElementHolder(convertView, pp);
            convertView.setTag(holder);
        } else {
            holder = (GridElementHolder) convertView.getTag();
        }

        PhrasePayload pp = (PhrasePayload) getItem(position);
        // A payload with a phrase is always built as a phrase, even if it also has a category.
        // Payloads with neither are built as a phrase too, so no recycled row is left showing.
        if (pp.getPhrase() != null || pp.getCategory() == null) {
            holder.buildPhrase(pp);
        } else {
            holder.buildCategory(pp);
        }
        return convertView;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Only delegates to the base class.
        super.reorderItems(originalPosition, newPosition);
    }

}
