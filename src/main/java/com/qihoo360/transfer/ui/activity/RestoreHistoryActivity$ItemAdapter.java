/*
 * Shows the restore history as a sticky-header list. Each row is one saved data type (contacts,
 * call log or SMS) from a history entry, and the rows of one entry share a header. The activity
 * passes in the row list through setDataAndRefresh. Headers are looked up in the activity's
 * headerList by each row's groupIndex. The header's delete label and the row's button pass that
 * row's ItemInfo back to the activity, which asks to confirm a delete or starts a restore.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.transfer.ui.activity.RestoreHistoryActivity.HeaderInfo;
import com.qihoo360.transfer.ui.activity.RestoreHistoryActivity.ItemInfo;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RestoreHistoryActivity$ItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    /**
     * Holds the adapter's own copy of the rows. Changes to the activity's list do not show until
     * setDataAndRefresh is called again.
     */
    private ArrayList<ItemInfo> dataList = new ArrayList<ItemInfo>();

    /**
     * Back-reference to the activity. Headers read its headerList and clicks call its dialog
     * methods, so the adapter only works inside that activity.
     */
    final RestoreHistoryActivity activity;
    public RestoreHistoryActivity$ItemAdapter(RestoreHistoryActivity activity,  Context context) {
        super();
        this.activity = activity;
        mContext = context;
    }

    /**
     * A null or empty input becomes a fresh empty list. Otherwise the list is copied with clone,
     * which is shallow: the ItemInfo objects stay shared with the caller, and only the list itself
     * is separate. The view is then redrawn.
     */
    public void setDataAndRefresh(ArrayList<ItemInfo> list) {
        if (list == null || list.size() <= 0) {
            dataList = new ArrayList<ItemInfo>();
        } else {
            dataList = (ArrayList<ItemInfo>) list.clone();
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the view-holder pattern. A recycled header view keeps its HeaderHolder in its tag, so
     * the child views are looked up only once, when the header is first inflated.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clock_group_item, parent,
                    false);
            headerHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvHeader);
            headerHolder.tvRight = (TextView) convertView.findViewById(R.id.right_txt);
            headerHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        // The header comes from the row's groupIndex, not from the position. This only works while
        // every groupIndex is a valid index into activity.headerList, which initData and
        // deleteItem keep true.
        ItemInfo dataItem = dataList.get(position);
        HeaderInfo info = activity.headerList.get(dataItem.groupIndex);
        String title = info.titleText + "  (" + info.count + ")";
        headerHolder.tvTitle.setText(title);

        headerHolder.tvRight.setText(R.string.btn_delete_txt);
        // The row is stored as the tag so the shared click handler knows which entry to delete.
        // showDelDataTips uses only its groupIndex, so the whole history entry is removed.
        headerHolder.tvRight.setTag(dataItem);
        headerHolder.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                if (v.getTag() instanceof ItemInfo) {
                    ItemInfo dataInfo = (ItemInfo)v.getTag();
                    activity.showDelDataTips(dataInfo);
                }
            }
        });
        return convertView;
    }

    /**
     * Rows with the same groupIndex return the same id, so the sticky list groups them under one
     * header. This needs rows of a group to be next to each other, as initData adds them.
     */
    public long getHeaderId(int position) {
        return (long) dataList.get(position).groupIndex;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Recycles the row view through a HisItemHolder kept in its tag, the same way getHeaderView
     * does.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        HisItemHolder hisItemHolder;
        if (convertView == null) {
            hisItemHolder = new HisItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_record_item_layout, parent,
                    false);
            hisItemHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);
            hisItemHolder.content = (TextView) convertView.findViewById(R.id.txt_content);
            hisItemHolder.btnOpt = (Button) convertView.findViewById(R.id.btn_opt);
            hisItemHolder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
            convertView.setTag(hisItemHolder);
        } else {
            hisItemHolder = (HisItemHolder) convertView.getTag();
        }
        ItemInfo dataItem = dataList.get(position);
        // The restore button carries its row in its tag. On click the activity starts restoring
        // just that data type.
        hisItemHolder.btnOpt.setTag(dataItem);
        hisItemHolder.btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                if (v.getTag() instanceof ItemInfo) {
                    ItemInfo dataInfo = (ItemInfo)v.getTag();
                    activity.showRestoreProgress(dataInfo);
                }
            }
        });
        // The type codes match TYPE_CONTACT, TYPE_CALLLOG and TYPE_SMS in the activity.
        switch (dataItem.type) {
            case 101: // contacts
                hisItemHolder.title.setText(R.string.restoreContactActivityTitle);
                hisItemHolder.itemIcon.setImageResource(R.drawable.ic_history_contact);
                break;
            case 102: // call log
                hisItemHolder.title.setText(R.string.restoreCallLogActivityTitle);
                hisItemHolder.itemIcon.setImageResource(R.drawable.ic_history_calllog);
                break;
            case 103: // sms
                hisItemHolder.title.setText(R.string.restoreSmsActivityTitle);
                hisItemHolder.itemIcon.setImageResource(R.drawable.ic_history_msg);
                break;
            default:
                break;
        }

        // Shows the record count for that type, for example 42 contacts shown as "42".
        hisItemHolder.content.setText("" + dataItem.count);
        return convertView;
    }

    private class HisItemHolder {
        public TextView title;
        public TextView content;
        public Button btnOpt;
        public ImageView itemIcon;
    }

    private class HeaderHolder {
        public TextView tvTitle;
        public TextView tvRight;
        public RelativeLayout rlContent;
    }
}
