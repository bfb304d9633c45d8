/*
 * Shows the received files that belong to one album as a grid of thumbnails, and opens a tapped
 * one in ImageViewActivity. onCreate reads the album title and the parent md5 from the launching
 * intent. The adapter's updateList then replaces DataCenter's shared fileInfos list with the
 * database rows under that md5, and every adapter method reads that shared list. For each cell,
 * getView shows a placeholder and posts a briefly delayed main-thread task that builds or looks up
 * a thumbnail in the "thumbs" ImageCache; the task swaps the thumbnail in only if the cell still
 * shows the same path. Pictures get a 40x40 thumbnail made from the file; other files are looked
 * up as videos through MediaStore and generateThumbPath.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.cache.ImageCache;
import com.qihoo360.feichuan.business.media.model.cache.Utils;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.util.ImageUtil;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.Random;

public class ReceivedAlbumImageActivity extends BaseActivity {

    private GridView recvImageGridListView;// 接收文件夹的列表
    final Handler handler = new Handler();
    Context mContext;

    private RelativeLayout backButton = null;// 返回

    private RecvImageGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recv_image);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        recvImageGridListView = (GridView) findViewById(R.id.recvImageGridListView);
        TextView nametv = (TextView) findViewById(R.id.titleName);
        adapter = new RecvImageGridViewAdapter(this, this);
        recvImageGridListView.setAdapter(adapter);

        recvImageGridListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        backButton = (RelativeLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isDoubleClick()) {
                    onBackPressed();
                }
            }
        });
        mContext = this;
        Intent myintent = getIntent();
        String title = myintent.getStringExtra("album");
        String md5 = myintent.getStringExtra("md5");
        nametv.setText(title);
        // Loading runs on the main thread inside onCreate, after the adapter is attached, so
        // notifyDataSetChanged refreshes the grid that is already showing.
        adapter.updateList(md5);
    }

    /**
     * Holds the activity explicitly and keeps no list of its own: it reads DataCenter's shared
     * fileInfos, so anything else that replaces that list changes what this grid shows.
     */
    static class RecvImageGridViewAdapter extends BaseAdapter {
        final ReceivedAlbumImageActivity activity;

        private LayoutInflater mInflater = null;

        public RecvImageGridViewAdapter(ReceivedAlbumImageActivity context,
                                        Context ctx) {
            activity = context;
            mInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the shared list with the rows whose parent md5 matches; getCount and getItem
         * treat a null result as an empty grid.
         */
        final void updateList(String md5) {
            DataCenter.getInstance().fileInfos = DataCenter.getInstance()
                    .getDbOperator().getFileInfosByParentMd5(md5);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (DataCenter.getInstance().fileInfos == null)
                return 0;
            return DataCenter.getInstance().fileInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (DataCenter.getInstance().fileInfos == null)
                return null;
            return DataCenter.getInstance().fileInfos.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecvImageHolder holder;
            if (convertView == null) {
                holder = new RecvImageHolder();
                convertView = mInflater.inflate(R.layout.act_recv_grid_image_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_recv_image_img);
                convertView.setTag(holder);
            } else {
                holder = (RecvImageHolder) convertView.getTag();
            }
            // Unlike getCount and getItem, this reads the list without a null check; getView is
            // only called for positions under getCount, which is zero while the list is null.
            final String path = DataCenter.getInstance().fileInfos.get(position).savePath;
            // Storing the path on the holder lets the delayed task tell whether this recycled view
            // has since been bound to another file.
            holder.path = path;
            if (holder.image != null) {
                // The image tag holds the path whose thumbnail is already shown; a reload happens
                // only when the path is null or differs from it, so scrolling back to a bound cell
                // keeps its bitmap.
                if (path == null
                        || holder.image.getTag() == null || !holder.image
                        .getTag().equals(path)) {
                    // The placeholder covers any bitmap left from the view's previous file while
                    // the new thumbnail is produced.
                    holder.image.setImageResource(R.mipmap.channel_list_image_no);
                    Handler handler = new Handler();
                    Random rand = new Random();
                    // A delay of 0 to 9 milliseconds; the task still runs on the main thread that
                    // created this Handler, so thumbnail creation and the MediaStore query happen
                    // there.
                    int n = rand.nextInt(10);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ImageCache cache = ImageCache.findOrCreateCache(
                                    activity, "thumbs");
                            Cursor cursor;
                            String thumbPath = null;
                            try {
                                // Text after the last dot, e.g. "/sdcard/a.jpg" gives "jpg"; with
                                // no dot lastIndexOf is -1, so the whole path is taken.
                                String extension = path.substring(path
                                        .lastIndexOf(".") + 1);
                                if (StringUtils.isPicture(extension)) {
                                    thumbPath = path + "_thumb";
                                    // Pictures are keyed by the path plus "_thumb", so the same
                                    // key is rebuilt each time this path is bound.
                                    cache.put(thumbPath,
                                            Utils.createThumb(path, 40, 40));
                                } else {
                                    // Anything not judged a picture is looked up as a video by its
                                    // exact file path to get its MediaStore id.
                                    cursor = activity
                                            .getContentResolver()
                                            .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    new String[]{MediaStore.Video.Media._ID},
                                                    MediaStore.Video.Media.DATA
                                                            + " = ?",
                                                    new String[]{path}, null);
                                    // Stays 0 when no row matches, and that 0 is then passed on to
                                    // generateThumbPath.
                                    int id = 0;

                                    try {
                                        if (cursor.moveToFirst()) {
                                            int idColumn = cursor
                                                    .getColumnIndex(MediaStore.Video.Media._ID);
                                            id = cursor.getInt(idColumn);
                                        }
                                    } finally {
                                        // The finally closes the cursor even when reading the id
                                        // throws.
                                        cursor.close();
                                    }
                                    // The returned thumbnail file path becomes the cache key read
                                    // below.
                                    thumbPath = activity
                                            .generateThumbPath(activity, id);
                                }
                            } catch (Exception e) {

                                // Any exception ends the task with the placeholder in place and no
                                // tag set, so the next bind of this path tries again.
                                return;
                            }

                            final Bitmap thumb = cache.get(thumbPath);
                            // If the view was rebound to another file during the delay,
                            // holder.path no longer matches and the bitmap is dropped.
                            if (thumb != null && TextUtils.equals(path, holder.path)) {
                                holder.image.setImageBitmap(thumb);
                                //就一次
                                String tag = (String) holder.image.getTag();
                                // Setting the tag only once it differs marks this path as loaded,
                                // which the check in getView uses to skip reloads.
                                if ((tag == null) || ((!tag.equals(path)))) {
                                    holder.image.setTag(path);
                                    holder.image.invalidate();
                                }
                            }
                        }
                    }, n); // 异步加载

                }
                // The listener is reattached on every bind so it captures the current position;
                // the FastClick check drops rapid repeat taps.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClick.isDoubleClick()) {
                            Intent intent = new Intent();
                            intent.setClass(activity, ImageViewActivity.class);
                            // The viewer receives the item's makeContent() text and isAppStart set
                            // to false.
                            intent.putExtra("fileinfo",
                                    DataCenter.getInstance().fileInfos.get(position)
                                            .makeContent());
                            intent.putExtra("isAppStart", false);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.dialog_show,
                                    R.anim.dialog_hide);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Per-view state kept in the row's tag: the image view and the path it was last bound to.
         */
        class RecvImageHolder {
            ImageView image;
            String path;
        }

    }


    /**
     * 扫描文件
     */
    public void scanFile(Context context, File file) {
        // 广播刷新
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner, by broadcast, to index the given file so it appears in
        // MediaStore queries.
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);

    }

    // 只对视频
    public String generateThumbPath(Context context, long id) {
        Bitmap bmp = null;

        // Returns a video thumbnail file path for the MediaStore id: the path ImageUtil reports if
        // that file exists, otherwise one newly produced into the "thumbs" disk cache.
        String filePath = ImageUtil.getImageThumbnailPath(context, id);
        if (AppEnv.bAppdebug) {
            Log.d("thumbnailInfo", "set thumbnail filePath:" + filePath);
        }
        // 当Cursor中的thumb的路径无效的时候重新生成thumb
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            // The regenerated file goes into the "thumbs" disk cache, named from the hash of the
            // missing path (or of the media id when the path is empty) plus ".0".
            String key = ImageCache.getDiskCacheDir(context, "thumbs") + "/"
                    + Utils.hashKeyForDisk(TextUtils.isEmpty(filePath)
                    ? String.valueOf(id) : filePath) + ".0";
            // The thumbnail is produced for the id with the cache file as target, and the path
            // returned by saving it becomes the result.
            bmp = ImageUtil.getImageThumbnail(context, id, key);
            filePath = ImageUtil.saveThumbnailFileFromMiniCache(
                    new File(key), bmp);
        }
        return filePath;
    }
}
