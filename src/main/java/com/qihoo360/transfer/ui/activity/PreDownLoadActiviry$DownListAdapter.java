/*
 * Binds each download entry to a list row and repaints single visible rows in place as download
 * and install state changes. getView inflates a row once and keeps its widgets and a per-row click
 * listener in a holder stored as the view tag. It then redraws the whole row from the entry's
 * status code. The two updateView overloads read that tag from the visible child and change only
 * part of the row, so rows scrolled out of view are left for getView to repaint. The button label
 * chosen for each status is what the click listener compares to decide its action.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

class PreDownLoadActiviry$DownListAdapter extends BaseAdapter {
    /**
     * Owning activity; supplies the list view used to find visible rows, plus resources, drawables
     * and the reference each row's holder and listener keep.
     */
    final PreDownLoadActiviry                  activity;
    private Context                            mContext;
    /**
     * Fetched once in the constructor from the given context and reused for every inflated row.
     */
    private LayoutInflater                     inflater;
    /**
     * DownListAdapter的数据列表
     */
    private List<PreDownLoadActiviry$DownInfo> list;
    
    /**
     * The list is held by reference, not copied. Status changes the activity writes into its
     * entries therefore show on the next getView, and initList passes the activity's own
     * downInfoList here.
     */
    public PreDownLoadActiviry$DownListAdapter(PreDownLoadActiviry activity, Context context, List<PreDownLoadActiviry$DownInfo> list) {
        super();
        this.activity = activity;
        this.mContext = context;
        this.list = list;
        this.inflater = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
    
    @Override
    public int getCount() {
        // A null list throws here, so refreshAllAdapterData must never be given null.
        return this.list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entry.
        return position;
    }
    
    @SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreDownLoadActiviry$ViewHodler viewHolder;
        // A row is inflated only when the list view offers nothing to recycle. Its widgets and a
        // fresh click listener go into a holder kept as the view tag, which both updateView
        // overloads read back later.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130968650, null);
            viewHolder = new PreDownLoadActiviry$ViewHodler(activity);
            viewHolder.bar = ((ProgressBar) convertView.findViewById(2131755551));
            viewHolder.task_status_tv = ((TextView) convertView.findViewById(2131755549));
            viewHolder.img = ((ImageView) convertView.findViewById(2131755547));
            viewHolder.titleView = ((TextView) convertView.findViewById(2131755548));
            viewHolder.task_speed = ((TextView) convertView.findViewById(2131755550));
            viewHolder.task_action_btn = ((Button) convertView.findViewById(2131755553));
            viewHolder.note = ((TextView) convertView.findViewById(2131755552));
            viewHolder.listener = new PreDownLoadActiviry$ItemClickListener(activity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PreDownLoadActiviry$ViewHodler) convertView.getTag();
        }
        // Button style and progress drawable are reset on every bind because a recycled row may
        // still carry the second drawable that status 1007 swaps in.
        viewHolder.setButtonStyle(2);
        // Activity.getDrawable(int) exists from API 21; older releases go through
        // Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= 21) {
            viewHolder.bar.setProgressDrawable(activity.getDrawable(2130837607));
        } else {
            viewHolder.bar.setProgressDrawable(activity.getResources().getDrawable(2130837607));
        }
        // The recycled listener is re-pointed at this entry. Package, URL, position, file path and
        // both sizes are overwritten, so a click on a reused row acts on the current item rather
        // than the one the row last showed.
        viewHolder.task_action_btn.setOnClickListener(viewHolder.listener);
        PreDownLoadActiviry$DownInfo item = this.list.get(position);
        viewHolder.listener.setPkgName(item.pkgName);
        viewHolder.listener.setUrl(item.downUrl);
        viewHolder.listener.setPossition(position);
        viewHolder.listener.setFilePath(item.filePath);
        viewHolder.listener.setFileSize(item.fileSize);
        viewHolder.listener.setDownSize(item.currentSize);
        viewHolder.titleView.setText(item.showName);
        // Integer percentage; a zero file size leaves 0 and avoids dividing by zero. Example:
        // currentSize 512 and fileSize 2048 give 51200 / 2048 = 25, while a currentSize above
        // fileSize would pass 100 and is capped.
        int curProgress = 0;
        if (item.fileSize != 0L) {
            curProgress = (int) (item.currentSize * 100L / item.fileSize);
        }
        if (curProgress >= 100) {
            curProgress = 100;
        }
        // Speed and status text are cleared first so a recycled row drops what its previous entry
        // showed; the switch then fills them per status.
        viewHolder.task_speed.setText("");
        viewHolder.task_status_tv.setText("");
        viewHolder.bar.setProgress(curProgress);
        viewHolder.note.setText(item.note);
        String size = Utils.calcSize(item.fileSize);
        String current = Utils.calcSize(item.currentSize);
        // 8 and 0 are View.GONE and View.VISIBLE; the note stays hidden unless the status is 1005.
        viewHolder.note.setVisibility(8);
        // Labels matter beyond display: the click listener matches the button text against the
        // same string resources to launch, install, download again or cancel, and a label it does
        // not match makes a click do nothing.
        switch (item.status) {
        // STATUS_APP_INSATLLED hides the bar and sets the label the listener treats as launching
        // the package, with style 1.
        case 33:
            viewHolder.task_speed.setText("");
            viewHolder.task_status_tv.setText(size);
            viewHolder.bar.setProgress(100);
            viewHolder.bar.setVisibility(8);
            viewHolder.setButtonStyle(1);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296404));
            break;
        // Uses the same label as 1004, which the listener handles as installing the file at
        // filePath.
        case 34:
            viewHolder.bar.setVisibility(8);
            viewHolder.task_speed.setText("");
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296664));
            break;
        case 35:
            viewHolder.bar.setVisibility(8);
            viewHolder.task_status_tv.setText(size);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296685));
            break;
        case 36:
            viewHolder.bar.setVisibility(8);
            viewHolder.task_status_tv.setText(size);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296676));
            break;
        // 1008 keeps the bar visible at the computed percentage, with a label the click listener
        // has no branch for.
        case 1008:
            viewHolder.task_status_tv.setText(size);
            viewHolder.bar.setVisibility(0);
            viewHolder.bar.setProgress(curProgress);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296364));
            break;
        // 1006 shows "current/size" and the entry's speed text, and its label makes a click cancel
        // the package's download task.
        case 1006:
            viewHolder.task_status_tv.setText(current + "/" + size);
            viewHolder.bar.setVisibility(0);
            viewHolder.task_speed.setText(item.speed);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296666));
            break;
        // 1005 reveals the note and uses the label the listener sends to prepareAddDownFile
        // without the redownload flag.
        case 1005:
            viewHolder.task_status_tv.setText(size);
            viewHolder.note.setVisibility(0);
            viewHolder.bar.setVisibility(8);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296448));
            break;
        // 1004 hides a full bar and offers the install label, which the listener acts on only when
        // the file exists and downSize has reached fileSize.
        case 1004:
            viewHolder.task_status_tv.setText(size);
            viewHolder.bar.setProgress(100);
            viewHolder.bar.setVisibility(8);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296664));
            break;
        // 1007 uses the redownload label and the second progress drawable; that drawable is reset
        // at the top of the next bind.
        case 1007:
            viewHolder.task_status_tv.setText(current + "/" + size);
            viewHolder.bar.setVisibility(0);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296486));
            viewHolder.setButtonStyle(3);
            if (Build.VERSION.SDK_INT >= 21) {
                viewHolder.bar.setProgressDrawable(activity.getDrawable(2130837608));
            } else {
                viewHolder.bar.setProgressDrawable(activity.getResources().getDrawable(2130837608));
            }
            break;
        // Any other code shows only the total size and the same label as 1005, and leaves bar
        // visibility as the recycled row had it.
        default:
            viewHolder.task_status_tv.setText(size);
            viewHolder.task_action_btn.setText(activity.getResources().getString(2131296448));
        }
        // The icon load caches in memory and on disk and shows a placeholder while loading. If the
        // call throws, the application re-initialises the image loader and retries once. A second
        // failure is only logged, so the row is still returned.
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(2130837650).build();
            ImageLoader.getInstance().displayImage(item.iconUrl, viewHolder.img, options);
        } catch (Exception ex) {
            Log.e("PreDownLoadActiviry", "[ImageLoader][Exception]" + ex);
            try {
                TransferApplication.getInstance().doInitImageLoader();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(2130837650).build();
                ImageLoader.getInstance().displayImage(item.iconUrl, viewHolder.img, options);
            } catch (Exception eee) {
                Log.e("PreDownLoadActiviry", "[ImageLoader][Exception][innerError]" + eee);
            }
        }
        return convertView;
    }
    
    @SuppressLint("NewApi")
    public void updateView(int position, PreDownLoadActiviry$DownInfo item, String speed) {
        // The list view has children only for visible rows, so the adapter position is shifted by
        // the first visible position to get a child index. A row above the screen gives a negative
        // index and a row below it gives a null child; both are skipped.
        int visiblePosition = position - activity.downListView.getFirstVisiblePosition();
        if (visiblePosition >= 0) {
            final View view = activity.downListView.getChildAt(visiblePosition);
            if (view != null) {
                // The holder comes from the tag getView stores; a row without one is logged and
                // the refresh is dropped.
                PreDownLoadActiviry$ViewHodler holder = (PreDownLoadActiviry$ViewHodler) view.getTag();
                if (holder == null) {
                    Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                    return;
                }
                // Same percentage rule as getView: 0 for a zero file size, capped at 100.
                int curProgress = 0;
                if (item.fileSize != 0L) {
                    curProgress = (int) (item.currentSize * 100L / item.fileSize);
                }
                if (curProgress >= 100) {
                    curProgress = 100;
                }
                // "/s" is appended here, so callers pass only the formatted amount; only status
                // 1006 displays it.
                final String speedview = speed + "/s";
                holder.setButtonStyle(2);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.bar.setProgressDrawable(activity.getDrawable(2130837607));
                } else {
                    holder.bar.setProgressDrawable(activity.getResources().getDrawable(2130837607));
                }
                // Sizes are formatted here with one decimal, in MiB below 1 GiB and in GiB from
                // there on; only the total gets a unit. Example: fileSize 5242880 and currentSize
                // 2621440 give "2.5/5.0M".
                String size = "";
                String current = "";
                final long Gb = 1073741824L;
                if (item.fileSize < Gb) {
                    size = new DecimalFormat("0.0").format((float) item.fileSize / 1024 / 1024);
                    size = size + "M";
                    current = new DecimalFormat("0.0").format((float) item.currentSize / 1024 / 1024);
                } else {
                    size = new DecimalFormat("0.0").format((float) item.fileSize / 1024 / 1024 / 1024);
                    size = size + "G";
                    current = new DecimalFormat("0.0").format((float) item.currentSize / 1024 / 1024 / 1024);
                }
                // The listener gets a new URL and downloaded size, but keeps a file path that is
                // already set; fileSize on the listener stays as getView bound it.
                holder.listener.setUrl(item.downUrl);
                holder.listener.setDownSize(item.currentSize);//保存listener事件用到的参数
                if (TextUtils.isEmpty(holder.listener.getFilePath())) {
                    holder.listener.setFilePath(item.filePath);
                }
                // The bar is shown and the note hidden before the switch. Only 1005 and 1004 hide
                // the bar again, and any status not listed leaves text and label as they were.
                holder.bar.setVisibility(0);
                holder.note.setVisibility(8);
                // Unlike getView, 1008 and 1005 here show "current/size" rather than the total
                // alone.
                switch (item.status) {
                default:
                    break;
                case 1008:
                    holder.task_speed.setText("");
                    holder.bar.setProgress(curProgress);
                    holder.task_status_tv.setText(current + "/" + size);
                    holder.task_action_btn.setText(activity.getResources().getString(2131296364));
                    break;
                // 1007 swaps in the second progress drawable; the top of the next updateView or
                // getView resets it.
                case 1007:
                    holder.task_speed.setText("");
                    holder.bar.setProgress(curProgress);
                    holder.task_status_tv.setText(current + "/" + size);
                    holder.task_action_btn.setText(activity.getResources().getString(2131296486));
                    holder.setButtonStyle(3);
                    if (Build.VERSION.SDK_INT >= 21) {
                        holder.bar.setProgressDrawable(activity.getDrawable(2130837608));
                    } else {
                        holder.bar.setProgressDrawable(activity.getResources().getDrawable(2130837608));
                    }
                    break;
                case 1006:
                    holder.task_speed.setText(speedview);
                    holder.bar.setProgress(curProgress);
                    holder.task_status_tv.setText(current + "/" + size);
                    holder.task_action_btn.setText(activity.getResources().getString(2131296666));
                    break;
                case 1005:
                    holder.task_speed.setText("");
                    holder.note.setVisibility(0);
                    holder.bar.setVisibility(8);
                    holder.bar.setProgress(curProgress);
                    holder.task_status_tv.setText(current + "/" + size);
                    holder.task_action_btn.setText(activity.getResources().getString(2131296448));
                    break;
                // 1004 shows only the total on a hidden full bar, matching getView.
                case 1004:
                    holder.task_speed.setText("");
                    holder.bar.setProgress(100);
                    holder.bar.setVisibility(8);
                    holder.task_status_tv.setText(size);
                    holder.task_action_btn.setText(activity.getResources().getString(2131296664));
                    break;
                }
            }
        }
    }
    
    @SuppressLint("NewApi")
    public void updateView(int position, int status) {
        // Uses the same visible-child mapping as the other overload, and also bounds-checks the
        // list because this overload writes to the entry.
        int visiblePosition = position - activity.downListView.getFirstVisiblePosition();
        if (visiblePosition < 0) {
            return;
        }
        View view = activity.downListView.getChildAt(visiblePosition);
        if (view == null) {
            return;
        }
        PreDownLoadActiviry$ViewHodler holder = (PreDownLoadActiviry$ViewHodler) view.getTag();
        if (holder == null) {
            Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
            return;
        }
        if (list == null || list.size() <= position) {
            return;
        }
        // The entry gets a normalised status written back where the switch sets one, so a later
        // getView of the same row draws the same state.
        PreDownLoadActiviry$DownInfo app = list.get(position);
        holder.setButtonStyle(2);
        holder.note.setVisibility(8);
        // Install results 30, 32 and 33 all end as STATUS_APP_INSATLLED with the launch label and
        // style 1, and 31 becomes 34 with the install label. 35 and 36 only change the label, and
        // neither they nor the 100x codes rewrite the entry's status.
        switch (status) {
        case 30:
            holder.bar.setVisibility(8);
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296404));
            app.status = 33;
            holder.setButtonStyle(1);
            break;
        case 31:
            holder.bar.setVisibility(8);
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296664));
            app.status = 34;
            break;
        case 32:
            holder.bar.setVisibility(8);
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296404));
            app.status = 33;
            holder.setButtonStyle(1);
            break;
        case 33:
            holder.bar.setVisibility(8);
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296404));
            app.status = 33;
            holder.setButtonStyle(1);
            break;
        case 35:
            holder.bar.setVisibility(8);
            holder.task_action_btn.setText(activity.getResources().getString(2131296685));
            break;
        case 36:
            holder.bar.setVisibility(8);
            holder.task_action_btn.setText(activity.getResources().getString(2131296676));
            break;
        case 1004:
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296664));
            break;
        // 1005 clears the progress and status text and then shows the total size; if formatting
        // the size fails, the failure is logged and the text stays empty.
        case 1005:
            holder.task_speed.setText("");
            holder.note.setVisibility(0);
            holder.bar.setVisibility(8);
            holder.bar.setProgress(0);
            holder.task_status_tv.setText("");
            String size = "";
            try {
                size = Utils.calcSize(app.fileSize);
                holder.task_status_tv.setText(size);
            } catch (Exception ee) {
                Log.e("PreDownLoadActiviry", "[updateView(int,int)][Exception]" + ee);
            }
            holder.task_action_btn.setText(activity.getResources().getString(2131296448));
            break;
        // 1006 only clears the speed and 1008 changes nothing here; progress and text for those
        // states come from the other overload.
        case 1006:
            holder.task_speed.setText("");
            break;
        case 1007:
            holder.task_speed.setText("");
            holder.task_action_btn.setText(activity.getResources().getString(2131296486));
            holder.setButtonStyle(3);
            if (Build.VERSION.SDK_INT >= 21) {
                holder.bar.setProgressDrawable(activity.getDrawable(2130837608));
            } else {
                holder.bar.setProgressDrawable(activity.getResources().getDrawable(2130837608));
            }
            break;
        case 1008:
            break;
        default:
            break;
        }
    }
    
    /**
     * Replaces the list reference and redraws every row. The click listener still reads
     * activity.downInfoList by position, so the new list must line up with it for download clicks
     * to reach the right entry.
     */
    public void refreshAllAdapterData(List<PreDownLoadActiviry$DownInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
