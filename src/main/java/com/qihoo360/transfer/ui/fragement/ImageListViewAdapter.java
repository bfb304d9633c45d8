/*
 * Feeds the image grid. Each list item is one ImageFragment dataSource row of up to four images,
 * and each album's rows share a sticky header built from headSource. The adapter keeps no data of
 * its own, so updateList has the fragment rebuild its lists before redrawing. Clicks on a single
 * image's check go to ImageCheckClickListener1 through 4, which are built with this adapter and
 * the row. The header's check text writes the album's images in DataCenter and has the fragment
 * recompute flags and refresh.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Owner of dataSource and headSource; every count, item and header is read from it.
     */
    final ImageFragment fragment;
    private Context mContext;

    public ImageListViewAdapter(ImageFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.mContext = context;
    }

    /**
     * Rows are rebuilt from DataCenter before notifying, so counts and positions match the current
     * data.
     */
    public void updateList() {
        fragment.createImageListData();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts rows, not images: albums of 6 and 3 images give 2 + 1 = 3 rows.
        return fragment.dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.dataSource.get(position);
    }

    @Override
    public long getHeaderId(int position) {
        // All rows of one album return the same groupIndex, so they sit under a single header. An
        // album without images has no rows and so no header.
        return fragment.dataSource.get(position).groupIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // A row view is inflated and its twelve child views are looked up only when no view is
            // recycled; the holder on the tag keeps them for later binds.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listview_image_item, null);
            holder.listview_item_layout = (LinearLayout) convertView.findViewById(R.id.listview_item_layout);
            holder.listview_item_image1 = (ImageView) convertView.findViewById(R.id.listview_item_image1);
            holder.listview_item_image_check_bg1 = convertView.findViewById(R.id.listview_item_image_check_bg1);
            holder.listview_item_image_check1 = (ImageView) convertView.findViewById(R.id.listview_item_image_check1);

            holder.listview_item_image2 = (ImageView) convertView.findViewById(R.id.listview_item_image2);
            holder.listview_item_image_check_bg2 = convertView.findViewById(R.id.listview_item_image_check_bg2);
            holder.listview_item_image_check2 = (ImageView) convertView.findViewById(R.id.listview_item_image_check2);

            holder.listview_item_image3 = (ImageView) convertView.findViewById(R.id.listview_item_image3);
            holder.listview_item_image_check_bg3 = convertView.findViewById(R.id.listview_item_image_check_bg3);
            holder.listview_item_image_check3 = (ImageView) convertView.findViewById(R.id.listview_item_image_check3);

            holder.listview_item_image4 = (ImageView) convertView.findViewById(R.id.listview_item_image4);
            holder.listview_item_image_check_bg4 = convertView.findViewById(R.id.listview_item_image_check_bg4);
            holder.listview_item_image_check4 = (ImageView) convertView.findViewById(R.id.listview_item_image_check4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The four slots are handled alike. A filled slot shows its image and check, and an empty
        // slot hides all three views, so a recycled view never keeps images from a fuller row.
        if (fragment.dataSource != null) {
            final ImageListData data = fragment.dataSource.get(position);
            holder.listview_item_layout.setVisibility(View.VISIBLE);
            if (data.imageInfo[0] != null) {
                holder.listview_item_image1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check1.setVisibility(View.VISIBLE);
                // The thumbnail reloads only when the view's tag holds a different file path, so
                // redrawing the same row does not restart the load. The placeholder goes in first
                // so a recycled view does not briefly show another image, and the tag is then set
                // to the new path.
                if (holder.listview_item_image1.getTag() == null
                        || (holder.listview_item_image1.getTag() != null && !holder.listview_item_image1.getTag().toString()
                        .equals(data.imageInfo[0].filePath))) {
                    holder.listview_item_image1.setImageResource(R.drawable.image_loading_default);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[0].filePath, holder.listview_item_image1);
                    holder.listview_item_image1.setTag(data.imageInfo[0].filePath);
                }
                // The check state is read from the shared ImageInfo, so selection changed anywhere
                // else shows on the next redraw.
                holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);
                // One listener serves both the check icon and its background. A new one is built
                // on each bind so it refers to this row's data, not to the row a recycled view
                // showed before.
                OnClickListener listener = new ImageCheckClickListener1(this, data);
                holder.listview_item_image_check1.setOnClickListener(listener);
                holder.listview_item_image_check_bg1.setOnClickListener(listener);
            } else {
                // Only the trailing slots of an album's last row can be empty, because
                // createImageListData fills slots in order.
                holder.listview_item_image1.setVisibility(View.GONE);
                holder.listview_item_image_check_bg1.setVisibility(View.GONE);
                holder.listview_item_image_check1.setVisibility(View.GONE);
            }

            if (data.imageInfo[1] != null) {
                holder.listview_item_image2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check2.setVisibility(View.VISIBLE);
                if (holder.listview_item_image2.getTag() == null
                        || (holder.listview_item_image2.getTag() != null && !holder.listview_item_image2.getTag().toString()
                        .equals(data.imageInfo[1].filePath))) {
                    holder.listview_item_image2.setImageResource(R.drawable.image_loading_default);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[1].filePath, holder.listview_item_image2);
                    holder.listview_item_image2.setTag(data.imageInfo[1].filePath);
                }
                holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);
                OnClickListener listener = new ImageCheckClickListener2(this, data);
                holder.listview_item_image_check2.setOnClickListener(listener);
                holder.listview_item_image_check_bg2.setOnClickListener(listener);
            } else {
                holder.listview_item_image2.setVisibility(View.GONE);
                holder.listview_item_image_check_bg2.setVisibility(View.GONE);
                holder.listview_item_image_check2.setVisibility(View.GONE);
            }

            // The third slot follows the same rules as the first.
            if (data.imageInfo[2] != null) {
                holder.listview_item_image3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check3.setVisibility(View.VISIBLE);
                if (holder.listview_item_image3.getTag() == null
                        || (holder.listview_item_image3.getTag() != null && !holder.listview_item_image3.getTag().toString()
                        .equals(data.imageInfo[2].filePath))) {
                    holder.listview_item_image3.setImageResource(R.drawable.image_loading_default);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[2].filePath, holder.listview_item_image3);
                    holder.listview_item_image3.setTag(data.imageInfo[2].filePath);
                }
                holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);
                OnClickListener listener = new ImageCheckClickListener3(this, data);
                holder.listview_item_image_check3.setOnClickListener(listener);
                holder.listview_item_image_check_bg3.setOnClickListener(listener);
            } else {
                holder.listview_item_image3.setVisibility(View.GONE);
                holder.listview_item_image_check_bg3.setVisibility(View.GONE);
                holder.listview_item_image_check3.setVisibility(View.GONE);
            }

            // The fourth slot follows the same rules; it is empty unless the row holds four
            // images.
            if (data.imageInfo[3] != null) {
                holder.listview_item_image4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check4.setVisibility(View.VISIBLE);
                if (holder.listview_item_image4.getTag() == null
                        || (holder.listview_item_image4.getTag() != null && !holder.listview_item_image4.getTag().toString().equals(data.imageInfo[3].filePath))) {
                    holder.listview_item_image4.setImageResource(R.drawable.image_loading_default);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[3].filePath, holder.listview_item_image4);
                    holder.listview_item_image4.setTag(data.imageInfo[3].filePath);
                }
                holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);
                OnClickListener listener = new ImageCheckClickListener4(this, data);
                holder.listview_item_image_check4.setOnClickListener(listener);
                holder.listview_item_image_check_bg4.setOnClickListener(listener);
            } else {
                holder.listview_item_image4.setVisibility(View.GONE);
                holder.listview_item_image_check_bg4.setVisibility(View.GONE);
                holder.listview_item_image_check4.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Listeners are attached once, when the header view is created. They read the row position
        // from the check's tag, which every bind below updates, so a recycled header acts on the
        // album it currently shows.
        if (convertView == null) {
            holder = new HeaderViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_image_group, parent, false);
            holder.listview_group_layout2 = (RelativeLayout) convertView.findViewById(R.id.listview_group_layout);
            holder.image_group_name2 = (TextView) convertView.findViewById(R.id.image_group_name);
            holder.image_group_count2 = (TextView) convertView.findViewById(R.id.image_group_count);
            holder.image_group_check2 = (TextView) convertView.findViewById(R.id.image_group_check);
            convertView.setTag(holder);
            holder.listview_group_layout2.setOnClickListener(new GroupLayoutClickListener(this));
            holder.image_group_check2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    int position = (Integer) tv.getTag();

                    boolean sta = false;
                    // The text doubles as the album's state. R.string.select_all means fully
                    // selected, so a click switches the text and clears the album's images; any
                    // other text selects them all.
                    if (tv.getText().equals(fragment.getString(R.string.select_all))) {
                        tv.setText(fragment.getString(android.R.string.selectAll));
                    } else {
                        tv.setText(fragment.getString(R.string.select_all));
                        sta = true;
                    }

                    // The album's images are looked up in DataCenter's image map by the row's
                    // group name.
                    for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(fragment.dataSource.get(position).groupName)) {
                        imageInfo.selected = sta;
                    }
                    // listenSelectItem recomputes the album flags that the next bind reads for
                    // this text, and updateAllListView rebuilds the rows.
                    fragment.listenSelectItem();
                    fragment.updateAllListView();
                }
            });
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // position is a row position. The header comes through the row's groupIndex, which is the
        // album's position in both headSource and DataCenter's album list.
        final ImageListData data = fragment.dataSource.get(position);
        holder.image_group_check2.setTag(position);
        ImageListHeadData head = fragment.headSource.get(data.groupIndex);
        holder.image_group_name2.setText(head.groupName);
        // The count is the album's picNum, so six images show "(6)".
        holder.image_group_count2.setText("(" + head.groupCount + ")");
        holder.image_group_check2.setText(head.groupName);

        // The select text follows the album's selected flag, which checkAllIsSelected and the
        // select-all actions keep up to date. It replaces the name set just above.
        if (DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
            holder.image_group_check2.setText(fragment.getString(R.string.select_all));
        } else {
            holder.image_group_check2.setText(fragment.getString(android.R.string.selectAll));
        }

        return convertView;
    }
}
