/*
 * Feeds a two-level expandable list. Groups are the category names in the categories list, and
 * each group's children are the Symbol list that categorySymbolMap holds under that name. Child
 * rows show the symbol name, with every exact occurrence of the search term wrapped in bold
 * underline HTML. Each row's thumbnail is decoded from the app's assets on a background AsyncTask,
 * shrunk toward 50 by 50, and kept in an LruCache keyed by symbol id. A symbol id stored as the
 * ImageView tag lets a finished load tell whether its recycled row still shows the same symbol.
 */
package hr.fer.tel.ictaac.komunikatorplus.component.symboleditor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.database.Symbol;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * list adapter using expandable list. It contains definitions for data models.
 * 
 * 
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Static, so each new adapter replaces it for every instance; both view inflation and asset
	 * decoding go through it.
	 */
	private static Context context;
	private List<String> categories;
	/**
	 * When null, names are shown as plain text and group rows keep their layout's background
	 * colour.
	 */
	private String searchTerm; // used for highlighting
	/**
	 * Every name in categories must be a key here, because getChild and getChildrenCount
	 * dereference the lookup without a check.
	 */
	private Map<String, List<Symbol>> categorySymbolMap;
	private LruCache<Long, Bitmap> memoryCache;

	public ExpandableListAdapter(Context context, List<String> categories,
			Map<String, List<Symbol>> categorySymbolMap, String searchTerm) {
		ExpandableListAdapter.context = context;
		this.categories = categories;
		this.categorySymbolMap = categorySymbolMap;
		this.searchTerm = searchTerm;

		// storing bitmaps in memory so they don't have to be decoded again when scrolled back into view
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Cache budget is one eighth of the heap limit, in kilobytes; with a 256 MB limit,
		// maxMemory is 262144 and cacheSize is 32768.
		final int cacheSize = maxMemory / 8;

		//Cache size in kilobytes
		memoryCache = new LruCache<Long, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				// Sizes are in kilobytes to match cacheSize, rounded down: a 60 by 60 ARGB_8888
				// bitmap is 14400 bytes and counts as 14, and bitmaps under 1024 bytes count as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return categorySymbolMap.get(categories.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, not symbol ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SymbolViewHolder holder;
		// Inflate and look up the two child views only for a fresh row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater
					.inflate(R.layout.list_item_symbol, null);

			holder = new SymbolViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);

			convertView.setTag(holder);

		} else {
			holder = (SymbolViewHolder) convertView.getTag();
		}

		Symbol symbol = (Symbol) getChild(groupPosition, childPosition);
		String name = symbol.getName();

		if (searchTerm != null) {
			// Pattern.quote makes the term match literally, and quoteReplacement keeps any $ or \
			// in the term literal. Matching is case-sensitive. For the name "macka" and the term
			// "ac", this gives "m<b><u>ac</u></b>ka", which fromHtml then renders as styled text.
			name = name.replaceAll(Pattern.quote(searchTerm),
					Matcher.quoteReplacement("<b><u>" + searchTerm + "</u></b>"));
			holder.name.setText(Html.fromHtml(name));
		} else {
			holder.name.setText(name);
		}

		// On a miss the row keeps whatever bitmap its recycled view showed until the background
		// load finishes. The tag tells a late load for an earlier symbol of this row to keep out.
		holder.thumb.setTag(symbol.getId());
		// On a cache hit the thumbnail is set right away and no task is started.
		final Bitmap bitmap = getBitmapFromMemCache(symbol.getId());

		if (bitmap != null) {
			holder.thumb.setImageBitmap(bitmap);
		} else {
			// The id is passed as a string because the task's parameters are all Strings;
			// doInBackground parses it back into a Long.
			new BitmapWorkerTask(holder.thumb).execute(symbol.getId().toString(), symbol.getImagePath());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categorySymbolMap.get(categories.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String group = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_category,
					null);
		}

		if (searchTerm != null) {
			// searchTerm is fixed per adapter, so either every group view of this adapter gets the
			// tint or none does.
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}

		View indicatorView = convertView.findViewById(R.id.group_indicator);
		if (indicatorView != null) {
			ImageView indicator = (ImageView) indicatorView;
			// The arrow shows only for a group with children, also in a recycled view.
			if (getChildrenCount(groupPosition) != 0) {
				indicator.setVisibility(View.VISIBLE);
				int resId = isExpanded ? R.drawable.ic_arrow_down
						: R.drawable.ic_arrow_right;
				indicator.setImageResource(resId);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		}

		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		nameTextView.setTypeface(null, Typeface.BOLD);

		nameTextView.setText(group);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class SymbolViewHolder {
		TextView name;
		ImageView thumb;
	}

	/**
	 * Task used to load symbol images in background.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background step has finished.
		 */
		private Long symbolId;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			symbolId = Long.valueOf(params[0]);
			final Bitmap bitmap = decodeSampledBitmapFromResource(
					context.getAssets(), params[1], 50, 50);
			if (bitmap != null) {
				// The cache is filled from the background thread; LruCache synchronizes its own
				// operations.
				addBitmapToMemoryCache(Long.valueOf(params[0]), bitmap);
			}
			return bitmap;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A recycled row may now show another symbol; then its tag holds that symbol's id.
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				// The tag holds a Long set in getChildView, so equals compares Long with Long; a
				// row rebound to another symbol fails this test and keeps its newer image.
				if (imageView != null && symbolId.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	public void addBitmapToMemoryCache(Long key, Bitmap bitmap) {
		// Only the first bitmap stored for an id is kept; a later decode of the same symbol does
		// not replace it.
		if (getBitmapFromMemCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(Long key) {
		return memoryCache.get(key);
	}

	public static Bitmap decodeSampledBitmapFromResource(AssetManager am,
			String resPath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			resPath = resPath.replaceAll("file:///android_asset/", "assets://");
			InputStream ims = am.open(resPath.substring(9));

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 8;

			BitmapFactory.decodeStream(ims, null, options);
			ims.close();

			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			options.inJustDecodeBounds = false;

			// The stream is opened again because the bounds pass already consumed the first one.
			ims = am.open(resPath.substring(9));

			bitmap = BitmapFactory.decodeStream(ims, null, options);
			ims.close();

		} catch (IOException e) {
			// On an IOException the method returns null, so the task neither caches nor displays
			// anything.
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Returns the smaller of the two rounded side ratios, so neither side is shrunk much below its
	 * requested size. For a 200 by 300 image with 50 by 50 requested, the width ratio is 4 and the
	 * height ratio is 6; the result 4 gives about 50 by 75. An image already within both limits
	 * returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
