/*
 * Renders the activity's list of installable app entries as rows with an icon, name, size, a
 * selection toggle and an action button, and lets the activity patch one visible row when an
 * install status changes. The constructor keeps the caller's list, while refreshAllViewByData
 * swaps in a shallow copy, so rows and the activity share the same AppDataInfo objects and a
 * toggle in a row changes the activity's data directly. Row clicks call back into the activity
 * through listenSelectItem and optBtnOperation.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OneKeyInstallerActivity$AppListViewAdapter extends BaseAdapter {
  /**
   * Owning activity; its appListView is read to locate visible rows, and it receives the click and
   * selection callbacks.
   */
  final OneKeyInstallerActivity activity;
  private Context mContext;
  private List<OneKeyInstallerActivity.AppDataInfo> appList;

  /**
   * Caches a row's child views; it is stored as the row's tag so recycled rows skip findViewById
   * and updateItem can reach a row's views.
   */
  class ViewHolder {
    ImageView image;
    ImageView selectIcon;
    TextView appName;
    TextView appSize;
    Button optBtn;
  }

  public OneKeyInstallerActivity$AppListViewAdapter(OneKeyInstallerActivity activity, Context context, List list) {
    this.activity = activity;
    mContext = context;
    appList = list;
  }

  //更新所有view对应的data，触发更新
  public void refreshAllViewByData(ArrayList<OneKeyInstallerActivity.AppDataInfo> dataList) {
    if (dataList != null) {
      // ArrayList.clone copies only the list, so later adds or removals on the activity's list
      // show only after the next refresh, while edits to the entries themselves are shared.
      this.appList = (ArrayList<OneKeyInstallerActivity.AppDataInfo>) dataList.clone();
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    if (appList == null) {
      return 0;
    }
    return appList.size();
  }

  @Override
  public Object getItem(int i) {
    if (appList == null) {
      return null;
    }

    return appList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  //更新index的item的状态
  public void updateItem(int index, DotStub.DataBuilder.DataInfo.Status status) {
    // index is a position in the data list, but getChildAt counts only attached rows: with the
    // first visible row at 5, index 7 maps to child 2. Rows above the window give a negative
    // offset and are skipped, and rows below it return null; getView applies the stored state when
    // they scroll into view.
    int first = activity.appListView.getFirstVisiblePosition();
    int pos = index - first;
    if (pos >= 0) {
      View convertview = activity.appListView.getChildAt(pos);
      if (convertview == null) {
        return;
      }

      ViewHolder holder = (ViewHolder) convertview.getTag();

      // Rows that are queued, installing or installed show a fixed checked icon and cannot be
      // toggled; failed or downloaded rows get the selectable icon back.
      if (status == DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE ||
              status == DotStub.DataBuilder.DataInfo.Status.INSTALL_ING ||
              status == DotStub.DataBuilder.DataInfo.Status.INSTALL_START) {
        holder.selectIcon.setImageResource(R.drawable.residence_selected_active);
        holder.selectIcon.setEnabled(false);
      } else {
        holder.selectIcon.setImageResource(R.drawable.research_select_selector);
        holder.selectIcon.setEnabled(true);
      }

      switch (status) {
        case INSTALL_COMPLETE:
          holder.optBtn.setText(R.string.open);
          break;
        case INSTALL_START:
          holder.optBtn.setText(R.string.install_wait);
          break;
        case INSTALL_FAIL:
        case DOWN_COMPLETE:
          holder.optBtn.setText(R.string.install);
          break;
        case INSTALL_ING:
          holder.optBtn.setText(R.string.installing); //安装中
          break;
      }


      // Recomputes the select-all label, since the rows that count toward it may have changed.
      activity.listenSelectItem();//监听改变
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    final ViewHolder holder;
    if (v == null) {
      holder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(mContext);
      v = inflater.inflate(R.layout.activity_file_scanning_item, null);
      holder.image = (ImageView) v.findViewById(R.id.icon);
      holder.selectIcon = (ImageView) v.findViewById(R.id.option);
      holder.appName = (TextView) v.findViewById(R.id.title);
      holder.appSize = (TextView) v.findViewById(R.id.describe);
      holder.optBtn = (Button) v.findViewById(R.id.settingBtn);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }
    // With a null or empty list a recycled row is returned unchanged.
    if (appList != null && appList.size() > 0) {
      final OneKeyInstallerActivity.AppDataInfo info = appList.get(position);
      if (info.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_START ||
              info.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_COMPLETE ||
              info.state == DotStub.DataBuilder.DataInfo.Status.INSTALL_ING) {
        holder.selectIcon.setImageResource(R.drawable.residence_selected_active);
        holder.selectIcon.setEnabled(false);
      } else {
        holder.selectIcon.setImageResource(R.drawable.research_select_selector);
        holder.selectIcon.setEnabled(true);
      }


      // Selection is applied only to toggleable rows, so locked rows keep the selected look they
      // last had.
      if (holder.selectIcon.isEnabled()) {
        holder.selectIcon.setSelected(info.selected);
      }

      holder.selectIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.isEnabled()) {
            // Reads the old view state before flipping it: an unselected icon sets info.selected
            // to true and then becomes selected, keeping model and view in step.
            info.selected = !v.isSelected();
            v.setSelected(!v.isSelected());
            activity.listenSelectItem();
          }
        }
      });

      // The entry rides on the button's tag so the listener acts on the row's current data after
      // recycling.
      holder.optBtn.setTag(info);
      holder.optBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          OneKeyInstallerActivity.AppDataInfo dataInfo = (OneKeyInstallerActivity.AppDataInfo) v.getTag();
          activity.optBtnOperation(dataInfo);//未安装则安装，安装完成就打开APP
        }
      });

      holder.appName.setText(info.fileDisplayName);
      holder.appSize.setText(Utils.calcSize(info.fileSize));

      DisplayImageOptions options = new DisplayImageOptions.Builder()
              .cacheInMemory(true)
              .cacheOnDisk(true)
              .showImageOnLoading(R.drawable.app_icon_30x30)
              .showImageForEmptyUri(R.drawable.app_icon_30x30)
              .build();

      if (TextUtils.equals(info.fileType, "Local")) {
        ImageLoader.getInstance().displayImage("file://" + info.iconUrl, holder.image, options);
      } else if (TextUtils.equals(info.fileType, "Down")) {
        ImageLoader.getInstance().displayImage(info.iconUrl, holder.image, options);
      }

      // Same label mapping as updateItem; statuses not listed leave the button text untouched.
      switch (info.state) {
        case INSTALL_COMPLETE:
          holder.optBtn.setText(R.string.open);
          break;
        case INSTALL_START:
          holder.optBtn.setText(R.string.install_wait);
          break;
        case INSTALL_FAIL:
        case DOWN_COMPLETE:
          holder.optBtn.setText(R.string.install);
          break;
        case INSTALL_ING:
          holder.optBtn.setText(R.string.installing);//安装中
          break;
      }
    }
    return v;
  }
}
