/*
 * Renders the history list owned by RecvedHistroyFragment, where each History_Item is either a
 * group header (dataType 0) or a file row, and reads both data and widgets straight from that
 * fragment's package-private fields. updateList re-reads the items from DataCenter and toggles the
 * title, loading and empty views, and getView fully binds one row. The update* methods are driven
 * by the fragment's transfer and install callbacks and patch only the on-screen row for a
 * position, without a rebind. Each of them turns a list position into a child index by subtracting
 * the first visible position, and does nothing when the row is off screen. Button and checkbox
 * clicks flow back to the fragment through doButtonAction, updateGroupSelected and
 * updateGroupSelectedByItem.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecvedHistroyFragment$DownFileListAdapter extends BaseAdapter
{
  /**
   * Owning fragment; history_items, pkgList, editMode, currentUsers and downFileListView are all
   * read through it, so every method here depends on the fragment's views already existing.
   */
  final RecvedHistroyFragment fragment;
  private LayoutInflater mInflater = null;

  /**
   * The inflater is looked up by the "layout_inflater" service name, the same value as
   * Context.LAYOUT_INFLATER_SERVICE.
   */
  public RecvedHistroyFragment$DownFileListAdapter(RecvedHistroyFragment fragment, Context context)
  {
    super();
    this.fragment = fragment;
    this.mInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  /**
   * Replaces the fragment's list with DataCenter's current list, so adapter and fragment then
   * share one list object. The title bar shows only with no peers in UserCenter and some history:
   * 0 users and 3 items makes it visible, while 1 user and 3 items hides it. The loading view is
   * hidden on both paths, and the empty view shows only with zero items. Callers still have to
   * call notifyDataSetChanged.
   */
  void updateList()
  {
    fragment.history_items = DataCenter.getInstance().getHistoryItems();
    if ((UserCenter.getInstance().userList.size() <= 0) && (fragment.history_items.size() > 0))
      fragment.history_title.setVisibility(View.VISIBLE);
    else
      fragment.history_title.setVisibility(View.GONE);
    if (fragment.history_items.size() > 0)
    {
      fragment.history_ll_bar_loading.setVisibility(View.GONE);
      fragment.history_nodata.setVisibility(View.GONE);
      return;
    }
    fragment.history_ll_bar_loading.setVisibility(View.GONE);
    fragment.history_nodata.setVisibility(View.VISIBLE);
  }

  /**
   * A null list counts as empty, so the ListView can be bound before the background load has
   * filled history_items.
   */
  public int getCount()
  {
    if (fragment.history_items == null)
      return 0;
    return fragment.history_items.size();
  }

  /**
   * Out-of-range positions or a missing list give null rather than an exception; updateSingleList
   * checks for that null.
   */
  public History_Item getItem(int pos)
  {
    if ((fragment.history_items == null) || (pos < 0) || (pos >= fragment.history_items.size()))
      return null;
    return fragment.history_items.get(pos);
  }

  /**
   * The position doubles as the id, so ids change whenever rows are inserted or removed.
   */
  public long getItemId(int pos)
  {
    return pos;
  }

  /**
   * prog arrives already computed by the fragment as currentSize*100/totalSize. Below 100 the row
   * shows the bar, "current/total" sizes and speed per second. At 100 or more it switches to its
   * finished look: received files get an action button labelled by file type, and sent files get
   * the completion icon instead.
   */
  public void updateItem(int pos, long currentSize, long totalSize, int prog, long speed, History_Item item)
  {
    try
    {
      int firstPosition = fragment.downFileListView.getFirstVisiblePosition();
      int lastPosition = fragment.downFileListView.getLastVisiblePosition();
      // Visibility test: with first visible 10 and last visible 15, pos 12 gives child 2; pos 9
      // gives -1 and pos 16 gives 16-15=1, and both are skipped.
      int childIndex = pos - firstPosition;
      if ((childIndex >= 0) && (pos - lastPosition <= 0))
      {
        RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)fragment.downFileListView.getChildAt(childIndex).getTag();
        holder.action_btn.setBackgroundResource(2130837883);
        if (prog < 100)
        {
          holder.progressBar.setVisibility(View.VISIBLE);
          holder.speed.setText(fragment.getString(2131296607));
          holder.action_btn.setVisibility(View.GONE);
          holder.progressBar.setProgress(prog);
          holder.status.setText(Utils.sizeToString(currentSize) + "/" + Utils.sizeToString(totalSize));
          holder.speed.setVisibility(View.VISIBLE);
          holder.speed.setText(Utils.sizeToString(speed) + "/s");
          return;
        }
        holder.progressBar.setProgress(100);
        holder.status.setText(Utils.sizeToString(currentSize) + "/" + Utils.sizeToString(totalSize));
        holder.action_btn.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.speed.setVisibility(View.GONE);
        // A completed transfer clears any earlier deleted mark on the file info.
        item.fileInfo.isDel = false;
        if (item.fileInfo.type.equals("recv"))
        {
          if (item.fileInfo.fileType.equals("APP"))
          {
            // A received app counts as installed when a package named exactly like fileName is in
            // pkgList; item.state then becomes 1002, the fragment's APP_STATE_INSTALLED, which
            // chooses the button label.
            if (fragment.pkgList != null && fragment.pkgList.size() > 0)
            {
              for (PackageInfo pkgInfo : fragment.pkgList)
              {
                if (TextUtils.equals(item.fileInfo.fileName, pkgInfo.packageName))
                  item.state = 1002;
              }
            }
            if (item.state == 1002)
              holder.action_btn.setText(fragment.getString(2131296404));
            else
              holder.action_btn.setText(fragment.getString(2131296488));
          }
          else if (item.fileInfo.fileType.equals("IMAGE"))
          {
            holder.action_btn.setText(fragment.getString(2131296608));
          }
          else if (item.fileInfo.fileType.equals("VIDEO"))
          {
            holder.action_btn.setText(fragment.getString(2131296572));
          }
          else if ((item.fileInfo.fileType.equals("ALBUM")) || (item.fileInfo.fileType.equals("DIR_ALBUM")))
          {
            holder.action_btn.setText(fragment.getString(2131296404));
          }
          else if (item.fileInfo.fileType.equals("MUSIC"))
          {
            holder.action_btn.setText(fragment.getString(2131296572));
          }
          else if (item.fileInfo.fileType.equals("OTHER"))
          {
            holder.action_btn.setText(fragment.getString(2131296608));
          }
          holder.action_btn.setTextColor(fragment.getResources().getColor(2131624139));
          holder.send_done.setVisibility(View.GONE);
          return;
        }
        // Rows whose type is not "recv" hide the button and show the completion icon.
        holder.action_btn.setVisibility(View.GONE);
        holder.send_done.setImageResource(2130837799);
        holder.send_done.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {
      // Any failure, such as a missing child view or holder, is only logged, and the row keeps its
      // old look.
      Log.e("UpdateItem", e.getLocalizedMessage());
    }
  }

  /**
   * Writes "(done/total)" from subDownCount and subTotalCount already stored on the item, e.g. 3
   * and 10 give "(3/10)"; it never changes those counts.
   */
  public void updateCountItem(int pos, History_Item item)
  {
    try
    {
      int firstPosition = fragment.downFileListView.getFirstVisiblePosition();
      int lastPosition = fragment.downFileListView.getLastVisiblePosition();
      int childIndex = pos - firstPosition;
      if ((childIndex >= 0) && (pos - lastPosition <= 0))
      {
        RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)fragment.downFileListView.getChildAt(childIndex).getTag();
        holder.task_count_progress.setText("(" + item.fileInfo.subDownCount + "/" + item.fileInfo.subTotalCount + ")");
      }
    }
    catch (Exception e)
    {
      Log.e("updateCountItem", e.getLocalizedMessage());
    }
  }

  /**
   * Gives the visible row its failure look, split by direction and fileInfo.state. State 3 shows a
   * direction-specific message and reveals the button with the alternate background and the label
   * that doButtonAction checks first, to re-send or re-queue the file. State 5 hides the button,
   * and any other state leaves the row unchanged.
   */
  public void updateDownLoadFaileItem(int pos, History_Item item)
  {
    try
    {
      int firstPosition = fragment.downFileListView.getFirstVisiblePosition();
      int lastPosition = fragment.downFileListView.getLastVisiblePosition();
      int childIndex = pos - firstPosition;
      if ((childIndex >= 0) && (pos - lastPosition <= 0))
      {
        RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)fragment.downFileListView.getChildAt(childIndex).getTag();
        if (item.fileInfo.type.equals("recv"))
        {
          if (item.fileInfo.state == 3)
          {
            holder.speed.setText(fragment.getString(2131296452));
            holder.action_btn.setVisibility(View.VISIBLE);
            holder.action_btn.setBackgroundResource(2130837871);
            holder.action_btn.setTextColor(fragment.getResources().getColor(2131624156));
            holder.action_btn.setText(fragment.getString(2131296486));
          }
          else if (item.fileInfo.state == 5)
          {
            holder.speed.setText(fragment.getString(2131296536));
            holder.action_btn.setVisibility(View.GONE);
          }
        }
        else
        {
          if (item.fileInfo.state == 3)
          {
            holder.speed.setText(fragment.getString(2131296456));
            holder.action_btn.setVisibility(View.VISIBLE);
            holder.send_done.setVisibility(View.GONE);
            holder.action_btn.setTextColor(fragment.getResources().getColor(2131624156));
            holder.action_btn.setBackgroundResource(2130837871);
            holder.action_btn.setText(fragment.getString(2131296486));
          }
          else if (item.fileInfo.state == 5)
          {
            holder.speed.setText(fragment.getString(2131296568));
            holder.action_btn.setVisibility(View.GONE);
          }
        }
      }
    }
    catch (Exception e)
    {
      Log.e("updateCountItem", e.getLocalizedMessage());
    }
  }

  /**
   * Pre-transfer look: a fixed status string in the speed field and no action button.
   * onPrepareItemUpdate calls this just before a file is re-queued.
   */
  public void updatePrepareItem(int pos, History_Item item)
  {
    try
    {
      int firstPosition = fragment.downFileListView.getFirstVisiblePosition();
      int lastPosition = fragment.downFileListView.getLastVisiblePosition();
      int childIndex = pos - firstPosition;
      if ((childIndex >= 0) && (pos - lastPosition <= 0))
      {
        RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)fragment.downFileListView.getChildAt(childIndex).getTag();
        holder.speed.setText(fragment.getString(2131296612));
        holder.action_btn.setVisibility(View.GONE);
      }
    }
    catch (Exception e)
    {
      Log.e("updateCountItem", e.getLocalizedMessage());
    }
  }

  public void updateFileThumbItem(int pos, History_Item item)
  {
    try
    {
      int firstPosition = fragment.downFileListView.getFirstVisiblePosition();
      int lastPosition = fragment.downFileListView.getLastVisiblePosition();
      int childIndex = pos - firstPosition;
      if ((childIndex >= 0) && (pos - lastPosition <= 0))
      {
        RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)fragment.downFileListView.getChildAt(childIndex).getTag();
        ImageLoader.getInstance().displayImage("file://" + item.fileInfo.fileThumbUrl, holder.img);
      }
    }
    catch (Exception e)
    {
      Log.e("updateFileThumbItem", e.getLocalizedMessage());
    }
  }

  /**
   * Binds one row. Header items show direction, peer name and icon, time and the group checkbox,
   * then return early. File items set progress, thumbnail and action button from direction
   * (fileInfo.type "send" or "recv"), sizes and fileInfo.state, then apply edit mode and the click
   * listener. Rows are recycled, so each branch must set every widget it could have changed for
   * another item.
   */
  public View getView(int pos, View convertView, ViewGroup parent)
  {
    RecvedHistroyFragment.DownFileHolder holder;
    View localView;
    // A new row caches all of its children in a DownFileHolder stored as the view tag; the update*
    // methods later read that same tag.
    if (convertView == null)
    {
      holder = new RecvedHistroyFragment.DownFileHolder();
      localView = this.mInflater.inflate(2130968735, null);
      holder.itemLayout = ((RelativeLayout)localView.findViewById(2131755851));
      holder.itemTitleLayout = ((RelativeLayout)localView.findViewById(2131755845));
      holder.titleUserIcon = ((ImageView)localView.findViewById(2131755846));
      holder.titleSendType = ((TextView)localView.findViewById(2131755847));
      holder.titleUserName = ((TextView)localView.findViewById(2131755848));
      holder.titleTime = ((TextView)localView.findViewById(2131755849));
      holder.img = ((ImageView)localView.findViewById(2131755547));
      holder.name = ((TextView)localView.findViewById(2131755853));
      holder.status = ((TextView)localView.findViewById(2131755855));
      holder.speed = ((TextView)localView.findViewById(2131755550));
      holder.progressBar = ((ProgressBar)localView.findViewById(2131755551));
      holder.action_btn = ((Button)localView.findViewById(2131755553));
      holder.imgbg = ((ImageView)localView.findViewById(2131755852));
      holder.task_count_progress = ((TextView)localView.findViewById(2131755854));
      holder.group_check = ((ImageView)localView.findViewById(2131755850));
      holder.item_check = ((ImageView)localView.findViewById(2131755858));
      holder.send_done = ((ImageView)localView.findViewById(2131755857));
      holder.delText = ((TextView)localView.findViewById(2131755856));
      localView.setTag(holder);
    }
    else
    {
      // A recycled row has its old image cleared, and ImageLoader is given a null URI for the
      // view, so a load started for the previous item is replaced.
      holder = (RecvedHistroyFragment.DownFileHolder)convertView.getTag();
      holder.delText.setVisibility(View.GONE);
      holder.img.setImageBitmap(null);
      ImageLoader.getInstance().displayImage(null, holder.img);
      localView = convertView;
    }

    holder.action_btn.setTag(Integer.valueOf(pos));
    final History_Item item = fragment.history_items.get(pos);
    holder.action_btn.setBackgroundResource(2130837883);
    if (item.dataType == 0)
    {
      holder.itemTitleLayout.setVisibility(View.VISIBLE);
      holder.itemLayout.setVisibility(View.GONE);
      // When the group type is neither "send" nor "recv", userId stays empty, no user matches, and
      // the loop sets no name or icon.
      String userId = "";
      if (item.groupInfo.type.equals("send"))
      {
        holder.titleSendType.setTextColor(Color.parseColor("#5da4ec"));
        holder.titleSendType.setText(fragment.getString(2131296585));
        userId = item.groupInfo.toUserId;
      }
      else if (item.groupInfo.type.equals("recv"))
      {
        holder.titleSendType.setTextColor(Color.parseColor("#f7b016"));
        holder.titleSendType.setText(fragment.getString(2131296577));
        userId = item.groupInfo.fromUserId;
      }
      // currentUsers is read from the database in initData, and the first user with a matching id
      // wins. Icon keys d0 to d7 pick built-in drawables, and "c1" with a non-empty path loads
      // that image file. Any other key keeps the default icon set just before.
      for (User user : fragment.currentUsers)
      {
        if (!user.userId.equals(userId))
          continue;
        holder.titleUserName.setText(user.displayName);
        holder.titleUserIcon.setImageResource(2130838019);
        if (user.userIcon.equals("d0"))
          holder.titleUserIcon.setImageResource(2130838019);
        else if (user.userIcon.equals("d1"))
          holder.titleUserIcon.setImageResource(2130838021);
        else if (user.userIcon.equals("d2"))
          holder.titleUserIcon.setImageResource(2130838023);
        else if (user.userIcon.equals("d3"))
          holder.titleUserIcon.setImageResource(2130838025);
        else if (user.userIcon.equals("d4"))
          holder.titleUserIcon.setImageResource(2130838027);
        else if (user.userIcon.equals("d5"))
          holder.titleUserIcon.setImageResource(2130838029);
        else if (user.userIcon.equals("d6"))
          holder.titleUserIcon.setImageResource(2130838031);
        else if (user.userIcon.equals("d7"))
          holder.titleUserIcon.setImageResource(2130838033);
        else if (user.userIcon.equals("c1") && !TextUtils.isEmpty(user.userIconPath))
          ImageLoader.getInstance().displayImage("file://" + user.userIconPath, holder.titleUserIcon);
        break;
      }
      holder.titleTime.setText(Utils.formatDate(item.groupInfo.time));
      // Edit mode hides the action button and done icon and shows the group checkbox mirroring the
      // header's selected flag.
      if (fragment.editMode)
      {
        holder.action_btn.setVisibility(View.GONE);
        holder.send_done.setVisibility(View.GONE);
        holder.group_check.setVisibility(View.VISIBLE);
        holder.group_check.setSelected(item.selected);
      }
      else
      {
        holder.group_check.setVisibility(View.GONE);
      }
      // Toggling a header's checkbox flips its flag; the fragment then copies the flag to every
      // file in that group and redraws.
      holder.group_check.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          boolean b = item.selected;
          item.selected = !b;
          fragment.updateGroupSelected(item);
        }
      });
      return localView;
    }

    holder.progressBar.setVisibility(View.GONE);
    holder.delText.setVisibility(View.GONE);
    holder.itemTitleLayout.setVisibility(View.GONE);
    holder.itemLayout.setVisibility(View.VISIBLE);
    final History_FileInfo fileInf = item.fileInfo;
    // This size text is replaced by the plain file size near the end of the method.
    holder.status.setText(Utils.sizeToString(fileInf.downloadSize) + "/" + Utils.sizeToString(fileInf.fileSize));
    // Album rows show the sub-file counter and the stacked background image.
    if ((fileInf.fileType.equals("ALBUM")) || (fileInf.fileType.equals("DIR_ALBUM")))
    {
      holder.task_count_progress.setVisibility(View.VISIBLE);
      holder.task_count_progress.setText("(" + item.fileInfo.subDownCount + "/" + item.fileInfo.subTotalCount + ")");
      holder.imgbg.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.task_count_progress.setVisibility(View.GONE);
      holder.imgbg.setVisibility(View.GONE);
    }
    // Toggling a file's checkbox flips its flag; the fragment then recomputes every header's flag
    // from its files.
    holder.item_check.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        boolean b = item.selected;
        item.selected = !b;
        fragment.updateGroupSelectedByItem();
      }
    });
    holder.speed.setText(fragment.getString(2131296612));
    int prog;
    // Percent from stored sizes: downloadSize 512 and fileSize 2048 give 51200/2048 = 25. A size
    // of zero or less skips the division and leaves prog 0.
    if (fileInf.fileSize > 0L)
    {
      prog = (int)(fileInf.downloadSize * 100L / fileInf.fileSize);
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressBar.setProgress(prog);
      holder.action_btn.setVisibility(View.GONE);
      holder.send_done.setVisibility(View.GONE);
      holder.speed.setVisibility(View.VISIBLE);
      // At 100 or more the done icon replaces bar and speed; otherwise state 1 shows the stored
      // speed per second.
      if (prog >= 100)
      {
        holder.send_done.setImageResource(2130837799);
        holder.send_done.setVisibility(View.VISIBLE);
        holder.speed.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
      }
      else if (fileInf.state == 1)
      {
        holder.speed.setText(Utils.sizeToString(fileInf.speed) + "/s");
      }
    }
    else
    {
      prog = 0;
    }

    if (fileInf.type.equals("send"))
    {
      // ownerIp is taken from the matching peer here, and doButtonAction later sends the resume
      // request to that address.
      if (fileInf.state == 3)
      {
        holder.speed.setText(fragment.getString(2131296456));
        holder.send_done.setVisibility(View.VISIBLE);
        holder.send_done.setImageResource(2130837861);
        // 对方在线且版本支持时显示恢复传输
        for (User user : UserCenter.getInstance().userList)
        {
          if (TextUtils.equals(user.userId, fileInf.toUserId) && Integer.parseInt(user.versionCode) >= 200008)
          {
            holder.action_btn.setVisibility(View.VISIBLE);
            holder.send_done.setVisibility(View.GONE);
            holder.action_btn.setBackgroundResource(2130837871);
            holder.action_btn.setTextColor(fragment.getResources().getColor(2131624156));
            holder.action_btn.setText(fragment.getString(2131296486));
            fileInf.ownerIp = user.ipAddr;
            break;
          }
        }
      }
      else if (item.fileInfo.state == 5)
      {
        holder.speed.setText(fragment.getString(2131296568));
        holder.action_btn.setVisibility(View.GONE);
        holder.send_done.setVisibility(View.VISIBLE);
        holder.send_done.setImageResource(2130837861);
      }

      // An installed app's own icon is preferred. Otherwise a cached thumbnail is used, keyed by
      // the md5 of sendPath, "_", then the pixel size of 120dp twice: with 360 pixels the key is
      // md5 of the path followed by "_360X360".
      if (fileInf.fileType.equals("APP"))
      {
        String fileName = fileInf.fileName;
        AppInfo appInfo = AppAccessor.getAppInfo(fragment.getActivity(), fileName);
        if (appInfo != null)
        {
          holder.img.setImageDrawable(appInfo.appIcon);
        }
        else
        {
          String thumbPath = ImageUtils.getFileFromThumbPath(Md5Util.md5(fileInf.sendPath + "_"
                  + Utils.dip2px(FastTransferApplication.getInstance(), 120.0F) + "X"
                  + Utils.dip2px(FastTransferApplication.getInstance(), 120.0F)));
          ImageLoader.getInstance().displayImage("file://" + thumbPath, holder.img);
        }
      }
      else if (fileInf.fileType.equals("IMAGE"))
      {
        String path = fileInf.filePath;
        ImageLoader.getInstance().displayImage("file://" + path, holder.img);
      }
      else if (fileInf.fileType.equals("VIDEO"))
      {
        // Video thumbnails use filePath and a 128 by 104 dp key; without a cached file a
        // placeholder drawable is shown.
        File cacheImage = ImageUtils.getFileFromThumb(Md5Util.md5(fileInf.filePath + "_"
                + Utils.dip2px(FastTransferApplication.getInstance(), 128.0F) + "X"
                + Utils.dip2px(FastTransferApplication.getInstance(), 104.0F)));
        if (cacheImage.exists())
        {
          ImageLoader.getInstance().displayImage("file://" + cacheImage.getAbsolutePath(), holder.img);
        }
        else
        {
          holder.img.setImageResource(2130837905);
        }
      }
      else if (fileInf.fileType.equals("MUSIC"))
      {
        holder.img.setImageResource(2130838008);
      }
      else if (fileInf.fileType.equals("ALBUM"))
      {
        // Album covers come from the DataCenter album whose display name equals fileName, shown as
        // that album's recent image.
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList)
        {
          if (albumInfo.disPlayName.equals(fileInf.fileName))
          {
            holder.img.setImageResource(2130837943);
            ImageLoader.getInstance().displayImage("file://" + albumInfo.recent, holder.img);
          }
        }
      }
      else if (item.fileInfo.fileType.equals("DIR_ALBUM"))
      {
        holder.img.setImageResource(2130837943);
        ImageLoader.getInstance().displayImage("file://" + item.fileInfo.fileThumbUrl, holder.img);
      }
      else if (fileInf.fileType.equals("OTHER"))
      {
        // FileType picks an icon from the path; -1 means no match, and a fixed fallback drawable
        // is used.
        int drawableId = FileType.getInstance().getDefalutFileDrawableId(fragment.getActivity(), false, fileInf.sendPath);
        if (drawableId == -1) drawableId = 2130837736;
        holder.img.setImageResource(drawableId);
      }
    }
    else if (fileInf.type.equals("recv"))
    {
      if (fileInf.state == 3)
      {
        holder.speed.setText(fragment.getString(2131296452));
      }
      else if (item.fileInfo.state == 5)
      {
        holder.speed.setText(fragment.getString(2131296568));
        holder.action_btn.setVisibility(View.GONE);
      }
      holder.send_done.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.VISIBLE);
      if (prog >= 100)
      {
        holder.progressBar.setVisibility(View.GONE);
        holder.action_btn.setVisibility(View.VISIBLE);
        holder.speed.setVisibility(View.GONE);
        holder.action_btn.setBackgroundResource(2130837883);
        if (fileInf.fileType.equals("APP"))
        {
          if (fragment.pkgList != null && fragment.pkgList.size() > 0)
          {
            for (PackageInfo pkgInfo : fragment.pkgList)
            {
              if (TextUtils.equals(item.fileInfo.fileName, pkgInfo.packageName))
                item.state = 1002;
            }
          }
          // Installed when either fileInfo.state (set by install events in updateSingleList) or
          // item.state (set from pkgList) is 1002.
          if ((item.fileInfo.state != 1002) && (item.state != 1002))
            holder.action_btn.setText(fragment.getString(2131296488));
          else
            holder.action_btn.setText(fragment.getString(2131296404));
        }
        else if (fileInf.fileType.equals("IMAGE"))
        {
          holder.action_btn.setText(fragment.getString(2131296608));
        }
        else if (fileInf.fileType.equals("VIDEO") || fileInf.fileType.equals("MUSIC"))
        {
          holder.action_btn.setText(fragment.getString(2131296572));
        }
        else if (fileInf.fileType.equals("ALBUM") || fileInf.fileType.equals("DIR_ALBUM"))
        {
          holder.action_btn.setText(fragment.getString(2131296404));
        }
        else if (item.fileInfo.fileType.equals("OTHER"))
        {
          holder.action_btn.setText(fragment.getString(2131296608));
        }
        holder.action_btn.setTextColor(fragment.getResources().getColor(2131624139));
      }
      else if (fileInf.state == 3)
      {
        // 对方在线且版本支持时显示恢复传输
        for (User user : UserCenter.getInstance().userList)
        {
          if (TextUtils.equals(user.userId, fileInf.fromUserId) && Integer.parseInt(user.versionCode) >= 200008)
          {
            holder.action_btn.setVisibility(View.VISIBLE);
            holder.send_done.setVisibility(View.GONE);
            holder.action_btn.setBackgroundResource(2130837871);
            holder.action_btn.setTextColor(fragment.getResources().getColor(2131624156));
            holder.action_btn.setText(fragment.getString(2131296486));
            fileInf.ownerIp = user.ipAddr;
            break;
          }
        }
      }

      if (fileInf.fileType.equals("OTHER"))
      {
        int drawableId = FileType.getInstance().getDefalutFileDrawableId(fragment.getActivity(), false, fileInf.savePath);
        if (drawableId == -1) drawableId = 2130837736;
        holder.img.setImageResource(drawableId);
      }
      else if (fileInf.fileType.equals("MUSIC"))
      {
        holder.img.setImageResource(2130838008);
      }
      else if (!TextUtils.isEmpty(fileInf.fileThumbUrl))
      {
        File thumbFile = new File(fileInf.fileThumbUrl);
        // Files of 10 bytes or less are treated as missing. In that case, if any peer is
        // connected, the sender's address is stored and the thumbnail is queued for download, and
        // the result comes back through the fragment's onDownLoadThumbOK.
        if (thumbFile.exists() && thumbFile.length() > 10L)
        {
          ImageLoader.getInstance().displayImage("file://" + fileInf.fileThumbUrl, holder.img);
        }
        else if (UserCenter.getInstance().userList.size() > 0)
        {
          for (User user : UserCenter.getInstance().userList)
          {
            if (TextUtils.equals(user.userId, fileInf.fromUserId) && Integer.parseInt(user.versionCode) >= 200008)
            {
              fileInf.ownerIp = user.ipAddr;
              break;
            }
          }
          DataCenter.getInstance().addFileThumbToRecvList(fileInf);
          DataTransferCenter.getInstance().startDownLoadThumb();
        }
        else
        {
          holder.img.setImageResource(2130837942);
        }
      }
      else
      {
        // Without a thumbnail URL, a cached thumbnail is looked up by the md5 of fromUserId, "_",
        // the current day formatted yyyy-MM-dd, "_" and filePath. A thumbnail cached on another
        // day therefore does not match and is requested again.
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        String localThumbFilePath = ImageUtils.getFileFromThumbPath(Md5Util.md5(fileInf.fromUserId + "_" + dateStr + "_" + fileInf.filePath));
        File cacheImageFile = new File(localThumbFilePath);
        if (!cacheImageFile.exists())
        {
          if (UserCenter.getInstance().userList.size() > 0)
          {
            for (User user : UserCenter.getInstance().userList)
            {
              if (TextUtils.equals(user.userId, fileInf.fromUserId) && Integer.parseInt(user.versionCode) >= 200008)
              {
                fileInf.ownerIp = user.ipAddr;
                break;
              }
            }
            DataCenter.getInstance().addFileThumbToRecvList(fileInf);
            DataTransferCenter.getInstance().startDownLoadThumb();
          }
          else
          {
            holder.img.setImageResource(2130837942);
          }
        }
        else
        {
          ImageLoader.getInstance().displayImage("file://" + cacheImageFile.getAbsolutePath(), holder.img);
        }
      }
    }

    // Edit mode is applied last so it overrides the button and done icon chosen above.
    if (fragment.editMode)
    {
      holder.send_done.setVisibility(View.GONE);
      holder.action_btn.setVisibility(View.GONE);
      holder.item_check.setVisibility(View.VISIBLE);
      holder.item_check.setSelected(item.selected);
    }
    else
    {
      holder.item_check.setVisibility(View.GONE);
    }
    holder.name.setText(fileInf.fileName);
    // For apps, fileName holds the value matched against package names, so the display name is
    // shown instead.
    if (fileInf.fileType.equals("APP"))
    {
      holder.name.setText(fileInf.fileDisplayName);
    }

    holder.status.setText(Utils.sizeToString(fileInf.fileSize));
    // The click passes the visible label to doButtonAction, which picks the action by comparing
    // that text with string resources, so labels and actions must stay in step.
    holder.action_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        String text = ((Button) v).getText().toString();
        fragment.doButtonAction(-1, text, fileInf);
      }
    });
    return localView;
  }

  /**
   * Restyles only the action button of a visible row after an install or uninstall: 1002 and 1003
   * each set a colour and label, and other states only reset the background. Rows past the last
   * child give null from getChildAt and are skipped by the null check.
   */
  public void updateBtnState(int pos, int state)
  {
    int childIndex = pos - fragment.downFileListView.getFirstVisiblePosition();
    if (childIndex >= 0)
    {
      View childView = fragment.downFileListView.getChildAt(childIndex);
      if (childView == null)
        return;
      RecvedHistroyFragment.DownFileHolder holder = (RecvedHistroyFragment.DownFileHolder)childView.getTag();
      if (holder == null)
        return;
      holder.action_btn.setBackgroundResource(2130837883);
      switch (state)
      {
      case 1002:
        holder.action_btn.setBackgroundResource(2130837883);
        holder.action_btn.setTextColor(fragment.getResources().getColor(2131624139));
        holder.action_btn.setText(fragment.getString(2131296404));
        break;
      case 1003:
        holder.action_btn.setBackgroundResource(2130837883);
        holder.action_btn.setTextColor(fragment.getResources().getColor(2131624139));
        holder.action_btn.setText(fragment.getString(2131296488));
        break;
      default:
        break;
      }
    }
  }
}
