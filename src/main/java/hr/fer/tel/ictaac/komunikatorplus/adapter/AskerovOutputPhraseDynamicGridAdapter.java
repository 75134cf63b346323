/*
 * Binds a phrase's items to small tiles, each an image above a label, in a draggable grid from
 * org.askerov.dynamicgrid. Each new fraza_grid_element view gets a GridElementHolder. The holder
 * sizes its label and image from gridHeight once and is kept in the view's tag for reuse. build
 * sets the label text and either clears the image or loads it with Picasso.
 */
package hr.fer.tel.ictaac.komunikatorplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import hr.fer.tel.ictaac.komunikatorplus.GridItemIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.AutoResizeTextView;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class AskerovOutputPhraseDynamicGridAdapter extends BaseDynamicGridAdapter {

    private static final String TAG = AskerovOutputPhraseDynamicGridAdapter.class.getSimpleName();

    /**
     * Height of the grid in pixels; the only input to tile sizing.
     */
    private int gridHeight;

    public class GridElementHolder {

        private AutoResizeTextView label;
        private ImageView image;

        /**
         * Runs once per inflated view. With gridHeight 200 the label becomes 140 x 50 px and the
         * image 140 x 140 px.
         */
        public GridElementHolder(View v) {
            this.label = (AutoResizeTextView) v.findViewById(R.id.label_grid_element);
            this.label.getLayoutParams().width = (int) (gridHeight * 0.7f);
            this.label.getLayoutParams().height = (int) (gridHeight * 0.25f);
            this.label.requestLayout();

            this.image = (ImageView) v.findViewById(R.id.image_grid_element);
            this.image.getLayoutParams().width = (int) (gridHeight * 0.7f);
            this.image.getLayoutParams().height = (int) (gridHeight * 0.7f);
            this.image.requestLayout();
        }

        void build(GridItemIF giif) {
            label.setText(giif.getName());
            if (giif.getImagePath() == null) {
                // Cancelling a pending load and clearing the drawable keep a recycled view from
                // showing the previous item's image.
                Picasso.with(getContext()).cancelRequest(image);
                image.setImageDrawable(null);
            } else {

                String uri = giif.getImagePath().replaceAll("assets://", "file:///android_asset/");

                // fit() waits for the ImageView to be measured and scales to its size. The context
                // tag groups these requests in Picasso.
                Picasso.with(getContext()).load(uri)
                        .placeholder(R.drawable.empty_category).error(R.drawable.empty_symbol)
                        .fit().tag(getContext()).into(image);
            }
        }

        public ImageView getImage() {
            return image;
        }

        public AutoResizeTextView getLabel() {
            return label;
        }
    }

    public AskerovOutputPhraseDynamicGridAdapter(Context context, List<GridItemIF> items,
            int columnCount, int gridHeight) {
        super(context, items, columnCount);
        this.gridHeight = gridHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridElementHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the holder sets the label and image sizes on the layout
            // params directly.
            convertView = inflater.inflate(R.layout.fraza_grid_element, null);

            holder = new GridElementHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridElementHolder) convertView.getTag();
        }

        GridItemIF gridItem = (GridItemIF) getItem(position);
        holder.build(gridItem);
        return convertView;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Only delegates to the base class.
        super.reorderItems(originalPosition, newPosition);
    }

}
