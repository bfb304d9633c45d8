/*
 * Binds each entry of the activity's fileInfos to a list row, reading the list and the editMode
 * flag from the activity on every call. Rows are recycled through a holder. Click listeners are
 * attached once per new row and find their item through the position written into view tags on
 * each bind. In edit mode a row shows its checkbox instead of the action button. The action button
 * opens the album screen for album types, or a preview of one image placed in DataCenter's shared
 * list.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;

public class RecvImageListAdapter extends BaseAdapter {


    /**
     * The activity supplies the data; the context is used only to obtain the layout inflater.
     */
    public RecvImageListAdapter(ReceivedImageActivity activity, Context context) {
        super();
        this.activity =activity ;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if(activity.fileInfos==null)
            return 0;
        return activity.fileInfos.size() ;
    }
    final ReceivedImageActivity activity;

    @Override
    public History_FileInfo getItem(int position) {


        // Out-of-range positions and a null list return null instead of throwing.
        if(activity. fileInfos !=null&&position>=0&& position<activity. fileInfos.size())
            return activity. fileInfos.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecvImageHolder holder;
        // Only new rows get a holder and listeners. Recycled rows reuse both, so the listeners
        // must look up their item through the tag rather than capture a position.
        if (convertView == null) {
            holder = new RecvImageHolder();
            convertView = mInflater.inflate(R.layout.recv_image_album_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.action = (Button) convertView.findViewById(R.id.action);
            holder.iconbg = (ImageView) convertView.findViewById(R.id.iconbg);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);

            holder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position comes from the tag set at bind time; an item flagged isDel only
                    // shows a toast.
                    int positon = (Integer) v.getTag();
                    History_FileInfo fileInfo = activity.fileInfos.get(positon);
                    if (fileInfo.isDel) {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.details_desc_r1), Toast.LENGTH_SHORT).show();
                    } else {
                        if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                            Intent albumIntent = new Intent(activity, ReceivedAlbumImageActivity.class);
                            albumIntent.putExtra("album", fileInfo.fileName);
                            albumIntent.putExtra("md5", fileInfo.md5);
                            activity.startActivity(albumIntent);
                        } else if (fileInfo.fileType.equals("IMAGE")) {
                            // DataCenter's shared list is replaced by this single image and
                            // position 0 is passed, so the preview is given exactly one item.
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            DataCenter.getInstance().fileInfos.clear();
                            DataCenter.getInstance().fileInfos.add(fileInfo);
                            Intent intent =  new Intent(activity, BasePhotoPreviewActivity.class);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                        }
                    }

                }
            });

            holder.checkbox.setOnClickListener( new CheckboxClickListener(this));
            holder.delText = (TextView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (RecvImageHolder) convertView.getTag();
            // A recycled row may still show the deleted label from its previous item; it is hidden
            // here and shown again below only when isDel is set.
            holder.delText.setVisibility(View.GONE);
        }
        // Tags are refreshed on every bind so the listeners on a recycled row act on the current
        // position.
        holder.checkbox.setTag(position);
        holder.action.setTag(position);
        History_FileInfo fileInfo = activity.fileInfos.get(position);
        // The checkbox state is synced only in edit mode; outside it the checkbox is hidden.
        if (activity.editMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setSelected(fileInfo.selected);
            holder.action.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.action.setVisibility(View.VISIBLE);
        }
        if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
            holder.action.setText(activity.getString(R.string.action_see_album));
            holder.iconbg.setVisibility(View.VISIBLE);
            // The album name is HTML-escaped before being embedded, so characters such as < or &
            // show literally. The grey suffix shows downloaded/total, so 3 of 10 gives (3/10). For
            // albums the size field shows the creation date.
            String countStr = "&nbsp;&nbsp;(" + fileInfo.subDownCount + "/" + fileInfo.subTotalCount + ")";
            String stringBuilder = TextUtils.htmlEncode(String.valueOf(fileInfo.fileName)) + ("<font color='#808080'><small>" + countStr + "</small></font>");
            holder.name.setText(Html.fromHtml(stringBuilder));
            holder.size.setText(Utils.formatDate(fileInfo.createTime));
        } else {
            holder.action.setText(activity.getString(R.string.action_checkout_pic));
            holder.iconbg.setVisibility(View.GONE);
            holder.name.setText(fileInfo.fileName);
            holder.size.setText(Utils.sizeToString(fileInfo.fileSize));
        }
        if (fileInfo.isDel) {
            holder.delText.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage("file://" + fileInfo.fileThumbUrl, holder.icon);
        return convertView;
    }

    private LayoutInflater mInflater = null;

}
