/*
 * Turns two parallel arrays, text labels and drawable ids, into grid cells with a white
 * background. The count comes from the label array, so imageIds needs at least as many entries.
 * getItem always returns null and getItemId returns 0.
 */
package apps.corbelbiz.owc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] imageIds;
    int gridheight;

    public CustomGrid(Context c, String[] web, int[] imageIds,int h) {
        mContext = c;
        this.imageIds = imageIds;
        this.web = web;
        gridheight = h;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh grid_single view on every call rather than reusing convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        gridView = new View(mContext);

            gridView = inflater.inflate(R.layout.grid_single, null);

            TextView textView = (TextView) gridView
                    .findViewById(R.id.grid_text);
            ImageView imageView = (ImageView) gridView
                    .findViewById(R.id.grid_image);
            textView.setText(web[position]);
            imageView.setImageResource(imageIds[position]);
        gridView.setBackgroundResource(R.color.white);
        // This value is only logged, not applied. For example, h = 800 with 6 labels gives 800 / 3
        // = 266. With 1 label, 1 / 2 is 0, which Math.max raises to 1, so the division is never by
        // zero.
        Log.e("GridTag", "Height" + gridheight/Math.max(1, web.length/2));

        return gridView;
    }


}
