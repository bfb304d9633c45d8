/*
 * Supplies the image grid rows and sticky album headers from lists owned by ImageFragment2:
 * dataSource for rows and headSource for headers. Each row has four slots; a slot with no image is
 * hidden. A filled slot loads its file through ImageLoader, shows the image's selected flag and
 * gets fresh click listeners bound to that row's data. getHeaderId returns the row's album index,
 * so consecutive rows of one album share one header. That header's button selects or clears all
 * images of the album, then asks the fragment to recompute selection and rebuild both lists.
 * updateList rebuilds the fragment's rows before notifying the view.
 */
package com.qihoo360.feichuan.activity.fragment;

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
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Owner of dataSource and headSource; the adapter keeps no copy of either and reads them on
     * every call.
     */
    final ImageFragment2 fragment;
    private Context mContext;

    ShareContentItemClicked mShareContentItemClickedListener = null;

    public ImageListViewAdapter(ImageFragment2 fragment, Context context) {
        super();
        this.fragment = fragment;
        this.mContext = context;
    }

    public void setShareContentItemClickedListener(ShareContentItemClicked mShareContentItemClickedListener) {
        this.mShareContentItemClickedListener = mShareContentItemClickedListener;
    }

    public void removeListener() {
        mShareContentItemClickedListener = null;
    }

    /**
     * The rebuild must come first so getCount and getView see the new rows when the view
     * refreshes.
     */
    public void updateList() {
        fragment.createImageListData();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts rows, not images: an album of 6 images adds 2 rows.
        return fragment.dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.dataSource.get(position);
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is created once per inflated view and kept in its tag, so recycled views
            // skip the lookups below.
            v = LayoutInflater.from(mContext).inflate(R.layout.listview_image_item, null);
            holder.listview_item_layout = (LinearLayout) v.findViewById(R.id.listview_item_layout);

            holder.listview_item_image1 = (ImageView) v.findViewById(R.id.listview_item_image1);
            holder.listview_item_image_check_bg1 = (View) v.findViewById(R.id.listview_item_image_check_bg1);
            holder.listview_item_image_check1 = (ImageView) v.findViewById(R.id.listview_item_image_check1);

            holder.listview_item_image2 = (ImageView) v.findViewById(R.id.listview_item_image2);
            holder.listview_item_image_check_bg2 = (View) v.findViewById(R.id.listview_item_image_check_bg2);
            holder.listview_item_image_check2 = (ImageView) v.findViewById(R.id.listview_item_image_check2);

            holder.listview_item_image3 = (ImageView) v.findViewById(R.id.listview_item_image3);
            holder.listview_item_image_check_bg3 = (View) v.findViewById(R.id.listview_item_image_check_bg3);
            holder.listview_item_image_check3 = (ImageView) v.findViewById(R.id.listview_item_image_check3);

            holder.listview_item_image4 = (ImageView) v.findViewById(R.id.listview_item_image4);
            holder.listview_item_image_check_bg4 = (View) v.findViewById(R.id.listview_item_image_check_bg4);
            holder.listview_item_image_check4 = (ImageView) v.findViewById(R.id.listview_item_image_check4);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (fragment.dataSource != null) {
            final ImageListData data = fragment.dataSource.get(position);
            // The row layout is set visible because a recycled view can be rebound to any row.
            holder.listview_item_layout.setVisibility(View.VISIBLE);

            // createImageListData fills slots from 0 upward, so empty slots occur only at the end
            // of an album's last row; such a slot's image and check views are hidden.
            if (data.imageInfo[0] != null) {
                holder.listview_item_image1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check1.setVisibility(View.VISIBLE);

                // The image is reloaded only when the tag differs from this file path, so a
                // recycled view rebound to the same image keeps its bitmap; otherwise the
                // placeholder is set before ImageLoader's asynchronous load, and the path becomes
                // the new tag.
                if ((holder.listview_item_image1.getTag() == null)
                        || ((holder.listview_item_image1.getTag() != null) && (!holder.listview_item_image1.getTag()
                                .toString().equals(data.imageInfo[0].filePath)))) {
                    holder.listview_item_image1.setImageResource(R.drawable.recent_default);
                    ImageLoader.getInstance()
                            .displayImage("file://" + data.imageInfo[0].filePath, holder.listview_item_image1);
                    holder.listview_item_image1.setTag(data.imageInfo[0].filePath);
                }

                // The check icon mirrors the ImageInfo flag on every bind, since a recycled view
                // may carry another image's state.
                holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);

                // Listeners are created on every bind so they capture this row's data rather than
                // the row the view showed before.
                holder.listview_item_image1.setOnClickListener(new ImageClickListener1(this, data));
                CheckClickListener1 l = new CheckClickListener1(this, data, holder);
                // One listener serves both the check icon and its background, so a tap on either
                // one acts on the same image.
                holder.listview_item_image_check1.setOnClickListener(l);
                holder.listview_item_image_check_bg1.setOnClickListener(l);
            }else{
            	holder.listview_item_image1.setVisibility(View.GONE);
            	holder.listview_item_image_check_bg1.setVisibility(View.GONE);
            	holder.listview_item_image_check1.setVisibility(View.GONE);
            }

            // Slots two to four repeat the same show, load, select and listener steps, each with
            // its own views and listener classes.
            if (data.imageInfo[1] != null) {
                holder.listview_item_image2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check2.setVisibility(View.VISIBLE);
                if ((holder.listview_item_image2.getTag() == null)
                        || ((holder.listview_item_image2.getTag() != null) && (!holder.listview_item_image2.getTag()
                                .toString().equals(data.imageInfo[1].filePath)))) {
                    holder.listview_item_image2.setImageResource(R.drawable.recent_default);
                    ImageLoader.getInstance()
                            .displayImage("file://" + data.imageInfo[1].filePath, holder.listview_item_image2);
                    holder.listview_item_image2.setTag(data.imageInfo[1].filePath);
                }

                holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);

                holder.listview_item_image2.setOnClickListener(new ImageClickListener2(this, data));
                CheckClickListener2 l = new CheckClickListener2(this, data, holder);
                holder.listview_item_image_check2.setOnClickListener(l);
                holder.listview_item_image_check_bg2.setOnClickListener(l);
            } else {
                holder.listview_item_image2.setVisibility(View.GONE);
                holder.listview_item_image_check_bg2.setVisibility(View.GONE);
                holder.listview_item_image_check2.setVisibility(View.GONE);
            }

            if (data.imageInfo[2] != null) {
                holder.listview_item_image3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check3.setVisibility(View.VISIBLE);
                if ((holder.listview_item_image3.getTag() == null)
                        || ((holder.listview_item_image3.getTag() != null) && (!holder.listview_item_image3.getTag()
                                .toString().equals(data.imageInfo[2].filePath)))) {
                    holder.listview_item_image3.setImageResource(R.drawable.recent_default);
                    ImageLoader.getInstance()
                            .displayImage("file://" + data.imageInfo[2].filePath, holder.listview_item_image3);
                    holder.listview_item_image3.setTag(data.imageInfo[2].filePath);
                }

                holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);

                holder.listview_item_image3.setOnClickListener(new ImageClickListener3(this, data));
                CheckClickListener3 l = new CheckClickListener3(this, data, holder);
                holder.listview_item_image_check3.setOnClickListener(l);
                holder.listview_item_image_check_bg3.setOnClickListener(l);
            } else {
                holder.listview_item_image3.setVisibility(View.GONE);
                holder.listview_item_image_check_bg3.setVisibility(View.GONE);
                holder.listview_item_image_check3.setVisibility(View.GONE);
            }

            if (data.imageInfo[3] != null) {
                holder.listview_item_image4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check4.setVisibility(View.VISIBLE);
                if ((holder.listview_item_image4.getTag() == null)
                        || ((holder.listview_item_image4.getTag() != null) && (!holder.listview_item_image4.getTag()
                                .toString().equals(data.imageInfo[3].filePath)))) {
                    holder.listview_item_image4.setImageResource(R.drawable.recent_default);
                    ImageLoader.getInstance()
                            .displayImage("file://" + data.imageInfo[3].filePath, holder.listview_item_image4);
                    holder.listview_item_image4.setTag(data.imageInfo[3].filePath);
                }

                holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);

                holder.listview_item_image4.setOnClickListener(new ImageClickListener4(this, data));
                CheckClickListener4 l = new CheckClickListener4(this, data, holder);
                holder.listview_item_image_check4.setOnClickListener(l);
                holder.listview_item_image_check_bg4.setOnClickListener(l);
            } else {
                holder.listview_item_image4.setVisibility(View.GONE);
                holder.listview_item_image_check_bg4.setVisibility(View.GONE);
                holder.listview_item_image_check4.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        View v = convertView;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Inflating with the parent gives the header its layout parameters without attaching
            // it; its listeners are set only here, once per new view.
            v = LayoutInflater.from(mContext).inflate(R.layout.listview_image_group_view, parent, false);

            holder.listview_group_layout2 = (RelativeLayout) v.findViewById(R.id.listview_group_layout2);
            holder.image_group_name2 = (TextView) v.findViewById(R.id.image_group_name2);
            holder.image_group_count2 = (TextView) v.findViewById(R.id.image_group_count2);
            holder.image_group_check2 = (TextView) v.findViewById(R.id.image_group_check2);
            v.setTag(holder);

            holder.listview_group_layout2.setOnClickListener(new GroupClickListener(this));
            // This listener is created once per header view and reused for every album the view
            // later shows, so it reads the row position from the tag set on each bind.
            holder.image_group_check2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    int position2 = (Integer) tv.getTag();
                    boolean selected = true;
                    // The button's current text decides the direction: showing cancel means the
                    // album is selected, so a tap clears it; for example, text cancel gives
                    // selected false and the label becomes select all.
                    if (tv.getText().equals(fragment.getString(R.string.cancel_all_select))) {
                        selected = false;
                        tv.setText(fragment.getString(android.R.string.selectAll));
                    } else {
                        selected = true;
                        tv.setText(fragment.getString(R.string.cancel_all_select));
                    }
                    // Only the images change here; listenSelectItem then recomputes the album flag
                    // from them, and updateAllListView rebuilds the rows and redraws both lists.
                    for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(fragment.dataSource
                            .get(position2).groupName)) {
                        imageInfo.selected = selected;
                    }
                    fragment.listenSelectItem();
                    fragment.updateAllListView();
                }
            });

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // StickyListHeaders passes a row position, so the header is found through that row's
        // groupIndex into headSource.
        final ImageListData data = fragment.dataSource.get(position);
        holder.image_group_check2.setTag(position);

        ImageListHeadData head = fragment.headSource.get(data.groupIndex);

        holder.image_group_name2.setText(head.groupName);
        holder.image_group_count2.setText("(" + head.groupCount + ")");

        holder.image_group_check2.setText(head.groupName);
        // The label follows the album flag in sAlbumList; this works because groupIndex is the
        // album's position there, as assigned in createImageListData.
        if (DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
            holder.image_group_check2.setText(fragment.getString(R.string.cancel_all_select));
        } else {
            holder.image_group_check2.setText(fragment.getString(android.R.string.selectAll));
        }
        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one album share this id, so the list draws one header for each run of rows with
        // the same value.
        final ImageListData data = fragment.dataSource.get(position);
        return data.groupIndex;
    }

}
