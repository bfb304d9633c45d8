/*
 * Feeds an AbsListView with CommonFileInfoBean rows, drawn either as list rows or as grid cells.
 * getView inflates the item view once, keeps its child views in an InfoViewHolder stored as the
 * view's tag, and then binds the bean according to itemLayoutType and then listType or gridType.
 * Thumbnails come from four sources: the optional ImageFetcher, ImageFilesAsyncLoader, the shared
 * Universal ImageLoader, or a background ImageFactory request whose result reaches mHandler, goes
 * into imageMap and triggers a rebind. Checked state is read from the caller's checkedItems map,
 * or from DataCenter in the upload picker. Call setItemLayoutType before the first getView, and
 * setListView before addAnimToListView or any list row click.
 */
package com.qihoo360.filebrowser.netdisk.view;

import com.qihoo360.feichuan.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qihoo360.feichuan.activity.fragment.ShareContentItemClicked;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.bitmaputil.ImageFetcher;
import com.qihoo360.filebrowser.netdisk.internet.AsyncImageLoader;
import com.qihoo360.filebrowser.netdisk.internet.ImageFilesAsyncLoader;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础的列表/表格视图的适配器，为显示界面上的文件提供数据。
 *
 */
public class BaseListViewAdapter extends BaseAdapter {

    /**
     * Holds the views of one list or grid item.
     */
    static class InfoViewHolder {
        // list view
        public ImageView imageView;
        /**
         * Shows the file name in data rows, and the section title in separator rows.
         */
        public TextView textViewName;
        /**
         * In the upload picker this view shows the file size instead of a date.
         */
        public TextView textViewDate;
        public TextView textViewFileSize;
        /**
         * Row container; getView rewrites its height, width and gravity and gives it a click
         * handler on every bind.
         */
        public LinearLayout mainLayout;
        /**
         * Hidden when the parent path is the server root string, and in the location pickers.
         */
        public LinearLayout layout;
        public ImageView imgButton;
        /**
         * Set to GONE by every list mode that getView binds.
         */
        public com.qihoo360.widget.RoundProgressBar imProgressView;
        /**
         * Visible only in long-click mode in the file list, and for files in the upload picker.
         */
        public com.qihoo360.widget.CheckBox checkBox;

        // grid view
        public RelativeLayout gridRelativeLayout;
        /**
         * Grid thumbnail; getView tags it with path plus position before any image is loaded into
         * it.
         */
        public ImageView gridImageView;
        public ImageView gridImageView1;
        public LinearLayout gridLinearLayout;
        public ImageView gridImageView2;
        /**
         * Made visible only for folder cells that carry an image folder bean in the upload image
         * picker.
         */
        public LinearLayout gridCoverTextViewLayout;
        /**
         * Holds the folder or file name when an image folder bean is present.
         */
        public TextView gridTextViewLeft;
        /**
         * Holds the image count of the folder bean.
         */
        public TextView gridTextViewRight;
        /**
         * Holds the file name in the "all files" grid, and is hidden when a folder bean supplies
         * the name.
         */
        public TextView gridTextView1;
    }

    /**
     * list 样式，分为： 网络分盘文件
     */
    public final static int TYPE_LIST_FILE = 1;
    /**
     * 下载列表
     */
    public final static int TYPE_LIST_DOWN = 2;
    
    /**
     * 选择上传文件
     */
    public final static int TYPE_LIST_UPLOAD_SELECT = 3;
    
    /**
     * 选择上传位置
     */
    public final static int TYPE_LIST_SELECT_UPLOAD_LOCATION = 4;
    
    /**
     * 选择下载位置
     */
    public final static int TYPE_LIST_SELECT_DOWNLOAD_LOCATION = 5;
    /**
     * grid 样式，分为： 网络分盘文件
     */
    public final static int TYPE_GRID_FILE_ALL = 1;
    /**
     * 选择要分享的图片
     */
    public final static int TYPE_GRID_SELECT_UPLOAD_IMG = 2;
    /**
     * 选择要分享的图片 - 本地导入
     */
    public final static int TYPE_GRID_SELECT_LOCAL = 3;
    
    /**
     * 数据项目的类型：分隔符
     */
    public final static int TYPE_ITEM_SEPARATOR = 1;
    /**
     * 数据项目的类型：普通文件
     */
    public final static int TYPE_ITEM_DATA = 0;
    /**
     * 当前使用的布局，这里有list，grid两种
     */
    public final static int TYPE_LAYOUT_LISTVIEW = 1;
    /**
     * itemLayoutType must hold one of these two values. With any other value, getView inflates
     * nothing, binds nothing and returns the convertView it was given, which is null on the first
     * call.
     */
    public final static int TYPE_LAYOUT_GRIDVIEW = 2;
    
    /**
     * 所有刷新分为：正常刷新，长按列表时的刷新，选中/反选中时的刷新
     */
    public final static int REFRESH_TYPE_NORMAL = 0;
    /**
     * refreshType is read only in grid binding: the default image is reset only under
     * REFRESH_TYPE_NORMAL.
     */
    public final static int REFRESH_TYPE_LONG_PRESS = 1;
    public final static int REFRESH_TYPE_CHECK = 2;
    
    /**
     * 当前的列表构成类型，有：list, grid 两种
     */
    private int listType = TYPE_LIST_FILE;
    /**
     * Read only when itemLayoutType is TYPE_LAYOUT_GRIDVIEW. The TYPE_GRID_* values overlap the
     * TYPE_LIST_* values but live in this separate field.
     */
    private int gridType = TYPE_GRID_FILE_ALL;
    
    /**
     * 列表或表格的布局类型
     */
    private int itemLayoutType;
    
    /**
     * 列表刷新的类型，有：
     * 普通刷新
     * 长按列表项目后的刷新
     * 选中列表项目后的刷新
     */
    private int refreshType = REFRESH_TYPE_NORMAL;
    
    /**
     * listview 项目的布局ID
     */
    private int listViewItemLayoutId = R.layout.view_listview_item;
    /**
     * gridview 项目的布局ID，跟ListView类似
     */
    private int gridViewItemLayoutId = R.layout.view_gridview_item;
    
    /**
     * Used for inflating views, resources, preferences, the loaders and DataCenter lookups.
     */
    Context mContext;
    /**
     * 数据的构成，集合
     */
    List<? extends CommonFileInfoBean> data;
    /**
     * 一个Map，记录哪些项目被选中了。
     */
    private ArrayMap<String, Boolean> checkedItems;
    /**
     * 是否是长按状态
     */
    private boolean isLongClickMode = false;

    /**
     * 布局中的一个元素：ListView
     */
    AbsListView listView;

    /**
     * Universal ImageLoader display options, built once per adapter by initOptions.
     */
    private DisplayImageOptions options;
	
    // 列表项目中图片按钮的监听
    BaseListViewAdapter.OnItemImgButtonClickListener onItemImgButtonClickListener;

    // 列表项目的点击能力
    private BaseListViewAdapter.OnItemButtonClickListener onItemButtonClickListener;

    // gridview 项目的监听能力
    BaseListViewAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener;

    // 用于加载列表项的布局
    private LayoutInflater mInflater;
    /**
     * Created per adapter; within this adapter it is only cleared, by clearData.
     */
    private AsyncImageLoader asyncImageLoader;
    /**
     * Loads local thumbnails for loadImageFromLocal, and for loadImageFromLocal2 when no fetcher
     * is set.
     */
    private ImageFilesAsyncLoader imageFilesAsyncLoader;
    /**
     * Converts dp to px. For example, a 42 dp separator at density 3.0 becomes 126 px.
     */
    private float density;
    /**
     * Read once at construction from the private "netdisk" preferences under the key "bindtype".
     */
    private String bindType;
    /**
     * Built once in the constructor as the save path followed by "/profile".
     */
    private StringBuilder downloadPath = new StringBuilder();
    /**
     * Null after the first constructor until setmImageFetcher is called; while it is null,
     * downloadAndSetImage loads nothing.
     */
    private ImageFetcher mImageFetcher;

    /**
     * 表示当前显示界面中的列表的类型，至少表示了当前的布局样式，更细致的区别目前不需要
     * @return
     */
    public int getListType() {
        // Returns the mode that picks the list binding branch in getView.
        return listType;
    }
    
    /**
     * 设定当前列表在界面上的布局类型。
     * @param listType
     */
    public void setListType(int listType) {
        // Takes effect on the next getView, so callers must notify the adapter afterwards for rows
        // already shown to change.
        this.listType = listType;
    }
    
    /**
     * Returns the mode that picks the grid binding branch.
     */
    public int getGridType() {
        return gridType;
    }
    
    /**
     * Like setListType, this changes nothing on screen until the next rebind.
     */
    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    /**
     * Returns which item layout getView inflates.
     */
    public int getItemLayoutType() {
    	return itemLayoutType;
    }

    /**
     * Set this before the view asks for items. A holder keeps only the views of the layout it was
     * inflated with; the other layout's fields stay null.
     */
    public void setItemLayoutType(int layoutType) {
    	this.itemLayoutType = layoutType;
    }

    /**
     * Returns the current refresh mode; the grid check listener switches it to REFRESH_TYPE_CHECK.
     */
    public int getRefreshType() {
        return refreshType;
    }

    /**
     * Callers restore REFRESH_TYPE_NORMAL through this setter so that grid cells reset their
     * default images again.
     */
    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    /**
     * True while rows show checkboxes for multi-selection.
     */
    public boolean isLongClickMode() {
        return isLongClickMode;
    }

    /**
     * In long-click mode the file-list checkboxes and gridImageView2 become visible, and grid
     * cells read checkedItems, so a map must be set first.
     */
    public void setLongClickMode(boolean isLongClickMode) {
        this.isLongClickMode = isLongClickMode;
    }

    /**
     * Needed by addAnimToListView and by folder row clicks, which call performItemClick on this
     * view.
     */
    public void setListView(AbsListView listView) {
    	this.listView = listView;
    }
    
    /**
     * 为ListView提供数据的适配器
     * @param context
     * @param data
     */
    public BaseListViewAdapter(Context context, ArrayList<? extends CommonFileInfoBean> data) {
    	// The inflater, both loaders, the density and the preference read are set up before the
    	// shared ImageLoader is initialised and the display options are built.
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AsyncImageLoader(context);
        imageFilesAsyncLoader = new ImageFilesAsyncLoader(context);
        // 上下文对象
        this.mContext = context;
        this.data = data;
        // Soft-reference bitmap cache keyed by string, created empty for each adapter.
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
        density = dm.density;
        SharedPreferences preferences = mContext.getSharedPreferences(
                "netdisk", Context.MODE_PRIVATE);
        // Defaults to "360" when the key is absent.
        bindType = preferences.getString("bindtype", "360");
        downloadPath.append(FileUtils.getFileSavePath(mContext));
        downloadPath.append("/profile");
        // Configures the ImageLoader singleton, but only if nothing in the process has done so
        // already.
        initImageLoader(context);
        initOptions();
        
    }

    /**
     * Same setup as the first constructor, but with an ImageFetcher, so server thumbnails can load
     * from the first bind.
     */
    public BaseListViewAdapter(Context context, ArrayList<? extends CommonFileInfoBean> data, ImageFetcher fetcher) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asyncImageLoader = new AsyncImageLoader(context);
        imageFilesAsyncLoader = new ImageFilesAsyncLoader(context);
        // 上下文对象
        this.mContext = context;
        this.data = data;
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
        density = dm.density;
        // 对于网络图片的缓存管理
        mImageFetcher = fetcher;
        SharedPreferences preferences = mContext.getSharedPreferences(
                "netdisk", Context.MODE_PRIVATE);
        bindType = preferences.getString("bindtype", "360");
        downloadPath.append(FileUtils.getFileSavePath(mContext));
        downloadPath.append("/profile");
        initImageLoader(context);
        initOptions();
    }

    /**
     * The ImageLoader singleton is configured at most once per process, so the first adapter's
     * settings win. LIFO ordering loads the most recently requested image first, which usually
     * belongs to the rows now on screen. The pool has 10 threads, disk cache names are MD5 hashes,
     * and only one size of each image is kept in memory.
     */
    private void initImageLoader(Context context) {
		if(!ImageLoader.getInstance().isInited()) {
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .threadPoolSize(10)
	                .threadPriority(10)
	                .denyCacheImageMultipleSizesInMemory()
	                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
	}
	
	/**
	 * Every loading, empty-URI and failure state shows the same default drawable. Images are
	 * cached in memory and on disk and decoded with EXIF rotation at 4 bytes per pixel
	 * (ARGB_8888).
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img) // 所有的图片都使用统一的默认图片
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true) // 是否需要考虑EXIF参数
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
	}

    /**
     * Returns the bean's own item type, 0 for data or 1 for a separator. An out-of-range position
     * or a null entry, such as one nulled by clearData, counts as TYPE_ITEM_DATA.
     */
    @Override
    public int getItemViewType(int position) {

    	if (position < data.size() && data.get(position) != null) {
    		return data.get(position).getItemType();	
    	} 
    	return TYPE_ITEM_DATA;
    }

    /**
     * Separator rows are not clickable. Null entries and out-of-range positions are disabled as
     * well.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position < data.size() && data.get(position) != null) {
    	    return data.get(position).getItemType()!= TYPE_ITEM_SEPARATOR;    
        }
        return false;
    }
    
    /**
     * Returns the file name string, not the bean. A null entry or an out-of-range position gives
     * "".
     */
    @Override
    public Object getItem(int position) {
    	if (position < data.size() && data.get(position) != null) {
    		return data.get(position).getFileName();	
    	}
    	return "";		
    }

    /**
     * Ids are positions, so an id is not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
    	return position;
    }

    /**
     * Counts null entries too; only a null list gives 0.
     */
    @Override
    public int getCount() {

    	if (data != null) {
    		return data.size();
    	}
    	return 0;
    }
    
    /**
     * Returns the adapter's live list, not a copy.
     */
    public List<? extends CommonFileInfoBean> getData() {
        return data;
    }
    
    /**
     * Replaces only the reference; the caller must call notifyDataSetChanged.
     */
    public void setData(List<CommonFileInfoBean> data) {
        this.data = data;
    }
    
    /**
     * The adapter reads and clears the caller's own map. Keys are server paths, or local paths
     * when the server path is empty, and a missing key means unchecked.
     */
    public void setCheckedItems(ArrayMap<String, Boolean> selectedItems) {
        this.checkedItems = selectedItems;
    }

    /**
     * Told the opposite state and the local path when DataCenter rejects a checkbox change, so the
     * screen can revert it.
     */
    ShareContentItemClicked mShareContentItemClickedListener = null;
    
    public void setShareContentItemClickedListener(ShareContentItemClicked listener) {
        mShareContentItemClickedListener = listener;
    }
    
    public ArrayMap<String, Boolean> getCheckedItems() {
    	return checkedItems;
    }

    /**
     * checkedItems starts null, so setCheckedItems must have been called before this.
     */
    public void clearCheckedItems() {
    	checkedItems.clear();
    }

    /**
     * Receives clicks on the image button of list data rows, with the row position captured at
     * bind time.
     */
    public void setOnItemButtonClickListener(BaseListViewAdapter.OnItemButtonClickListener listener) {
    	this.onItemButtonClickListener = listener;
    }

    /**
     * Only stored; getView sends image button clicks to onItemButtonClickListener.
     */
    public void setOnItemImgButtonClickListener(BaseListViewAdapter.OnItemImgButtonClickListener listener) {
        this.onItemImgButtonClickListener = listener;
    }

    /**
     * Called after a list checkbox change has been synced to DataCenter, and after a grid cell
     * check.
     */
    public void setOnItemCheckedChangeListener(BaseListViewAdapter.OnItemCheckedChangeListener listener) {
        this.onItemCheckedChangeListener = listener;
    }

    private void setDefaultImageResource(final CommonFileInfoBean bean, final ImageView imageView) {
    	setDefaultImageResourceEx(bean, imageView);
    }

    /**
     * isDir 1 gets the folder drawable and 0 gets a file drawable chosen from the local path. Any
     * other value leaves the image unchanged.
     */
    private void setDefaultImageResourceEx(CommonFileInfoBean bean, ImageView imageView) {
    	if (1 == bean.isDir()) {
			imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext, true, bean.getLocalPath()));
		} else if (0 == bean.isDir()) {
			imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext, false, bean.getLocalPath()));
		}
    }

    /**
     * Turns on server thumbnails in downloadAndSetImage and the fetcher branch of
     * loadImageFromLocal2.
     */
    public void setmImageFetcher(ImageFetcher mImageFetcher) {
        this.mImageFetcher = mImageFetcher;
    }

    /**
     * Overwrites the tag that getView set with file id plus index; for example, id 42 at index 3
     * gives "423". Passes image source 0 here, while loadImageFromLocal2 passes 1 for a local
     * path.
     */
    private void downloadAndSetImage(final CommonFileInfoBean bean, final ImageView imageView, int index) {
        String fileId = bean.getFileId() + "";
        String serverPath = bean.getServerPath();
        imageView.setTag(fileId + index);
        if (mImageFetcher != null) {
            mImageFetcher.setImageSource(0);
            mImageFetcher.loadImage(fileId, serverPath, imageView);
        }
    }

    /**
     * An empty local path returns at once and keeps the default image. Folders load a cover
     * through their image folder bean; files load a sub-image.
     */
    private void loadImageFromLocal(final CommonFileInfoBean bean, final ImageView imageView, int position) {
        final String path = bean.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return ;
        }

        try {
            // The loader hands this tag back. For example, "/sd/a.jpg" at position 5 gives
            // "/sd/a.jpg5", so a bitmap arriving after the view was recycled for another row no
            // longer matches and is dropped.
            imageView.setTag(path + position);
            if (1 == bean.isDir()) {
                imageFilesAsyncLoader.loadFolderThumbImage(mContext, path, bean.getImageFolderBean(), position,
                        new ImageFilesAsyncLoader.ImageLoadedByPathCallback() {
                            @Override
                            public void imageLoadedByPath(final Bitmap imageBitmap, String imagePath, int position, String tag) {
                                if (null != imageBitmap && null != imageView) {
                                    // The bitmap is applied only if the view still carries the tag
                                    // of the request that produced it.
                                    String curTag = (String)imageView.getTag();
                                    if (null != curTag && curTag.equals(tag)) {
                                        // Crops to fill the cell without distorting the image.
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageBitmap(imageBitmap);
                                    }
                                }
                            }
                        });
            } else {
                imageFilesAsyncLoader.loadSubImage(mContext, path, path, position, bean.isUploaded(),
                        new ImageFilesAsyncLoader.ImageLoadedByPathCallback() {
                            @Override
                            public void imageLoadedByPath(final Bitmap imageBitmap, String imagePath, int position, String tag) {
                                if (null != imageBitmap && null != imageView) {
                                    String curTag = (String)imageView.getTag();
                                    if (null != curTag && curTag.equals(tag)) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageBitmap(imageBitmap);
                                    }
                                }
                            }
                        });
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while queuing the decode is only logged; the view keeps its
            // default image.
            e.printStackTrace();
        }
    }
    
    /**
     * With a fetcher, the path goes to it with an empty id and source 1, and no tag is set.
     * Without one, this does the same tag-checked load as loadImageFromLocal, using
     * loadLocalImage.
     */
    private void loadImageFromLocal2(final CommonFileInfoBean bean, final ImageView imageView, int position) {
    	
    	final String path = bean.getLocalPath();
		if (TextUtils.isEmpty(path)) {
			return ;
		}
		
		if (mImageFetcher != null) {
            mImageFetcher.setImageSource(1);
            mImageFetcher.loadImage("", path, imageView);
        } else {
            try {
                imageView.setTag(path + position);
                imageFilesAsyncLoader.loadLocalImage(mContext, path, path, position, bean.isUploaded(),
                        new ImageFilesAsyncLoader.ImageLoadedByPathCallback() {
                            @Override
                            public void imageLoadedByPath(final Bitmap imageBitmap, String imagePath, int position, String tag) {
                                if (null != imageBitmap && null != imageView) {
                                    String curTag = (String)imageView.getTag();
                                    if (null != curTag && curTag.equals(tag)) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setImageBitmap(imageBitmap);
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
	}
    
    /**
     * Each child fades in over 50 ms while sliding down from one own height above over 100 ms. The
     * set lasts 100 ms, so a delay of 0.5 staggers children by 50 ms: the third row starts after
     * 100 ms. Requires setListView first, and it plays on the next layout.
     */
    public void addAnimToListView() {

    	AnimationSet set = new AnimationSet(true);
    	
    	Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(50);
		set.addAnimation(alphaAnim);
		
		Animation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        			                         TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        			                         TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                                             TranslateAnimation.RELATIVE_TO_SELF, 0.0f); 
        transAnim.setDuration(100);
        set.addAnimation(transAnim); 
        
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        
        listView.setLayoutAnimation(controller);
    }
    
    /**
     * Entries are set to null on a background thread while the list keeps its size, so getCount is
     * unchanged. getView then skips binding those rows, and getItemViewType treats them as data.
     * Both loaders are cleared right away on the calling thread.
     */
    public void clearData() {
        new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < data.size(); i++) {
					data.set(i, null);
				}
			}
		}).start();
        if (asyncImageLoader != null) {
            asyncImageLoader.clearData();
        }

        if (imageFilesAsyncLoader != null) {
            imageFilesAsyncLoader.clearData();
        }
    }
    
    private RotateAnimation rotateAnimation1;
    final void showImageAnimation(final View v) {
    }
    
    /**
     * Inflates or reuses the item view, looks up the bean, then binds either a list row or a grid
     * cell. The list branch switches on the item type and then listType, and the grid branch
     * switches on gridType. Rows whose bean is null or out of range are returned without binding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InfoViewHolder viewHolder;
        CommonFileInfoBean bean = null;
        
        // A fresh holder is created on every call, but it is replaced by the stored one when the
        // view is recycled.
        viewHolder = new InfoViewHolder();
        if (convertView == null) {
        	if (itemLayoutType == TYPE_LAYOUT_LISTVIEW) {
        		// Inflated against the parent without attaching. The layout's root must be a
        		// ListViewItem for the cast to succeed.
        		convertView = mInflater.inflate(listViewItemLayoutId, parent, false);
        		ListViewItem listViewItem = (ListViewItem)convertView;
        		viewHolder.imageView = listViewItem.getImageView();
            	viewHolder.textViewName = listViewItem.getTextView1();
                viewHolder.textViewDate = listViewItem.getTextView2();
                viewHolder.textViewFileSize = listViewItem.getTextView3();
                viewHolder.mainLayout = listViewItem.getMainLayout();
                viewHolder.layout = listViewItem.getLayout();
                viewHolder.imgButton = listViewItem.getImgButton();
                viewHolder.imProgressView = listViewItem.getImgProgressView();
                viewHolder.checkBox = listViewItem.getCheckBox();
        	} else if (itemLayoutType == TYPE_LAYOUT_GRIDVIEW) {
        		convertView = mInflater.inflate(gridViewItemLayoutId, parent, false);
        		// 获取GridViewItem
        		GridViewItem gridViewItem = (GridViewItem)convertView;
        		viewHolder.gridRelativeLayout = gridViewItem.getRelativeLayout();
                viewHolder.gridImageView = gridViewItem.getImageView();
                viewHolder.gridImageView1 = gridViewItem.getImageView1();
                viewHolder.gridLinearLayout = gridViewItem.getImageLayout();
                viewHolder.gridImageView2 = gridViewItem.getImageView2();
                viewHolder.gridCoverTextViewLayout = gridViewItem.getCoverTextViewLayout();
                viewHolder.gridTextViewLeft = gridViewItem.getTextViewLeft();
                viewHolder.gridTextViewRight = gridViewItem.getTextViewRight();
                viewHolder.gridTextView1 = gridViewItem.getTextView1();
        	}
        	// The holder is attached only to newly inflated views; recycled ones already carry it.
        	if (convertView!= null) {
        		convertView.setTag(viewHolder);
        	}

        } else {
            // Reuses the views found when this convertView was first inflated.
            viewHolder = (InfoViewHolder) convertView.getTag();
        }
        
        // Guards against a null list and positions past its end.
        if (data != null && data.size() > position) {
        	bean = data.get(position);
        }

        if (bean != null) {
        	int itemType = getItemViewType(position);
        	if (itemLayoutType == TYPE_LAYOUT_LISTVIEW) {

                // Prefers the server path. For example, "/docs/a.txt" at position 7 becomes
                // "/docs/a.txt7"; an empty server path falls back to the local path.
                String tag = (!TextUtils.isEmpty(bean.getServerPath())) ?
                        (bean.getServerPath() + position) : (bean.getLocalPath() + position);
        		viewHolder.imageView.setTag(tag);

	            if (itemType == TYPE_ITEM_DATA) {
	                // Cleared before setChecked. Otherwise a recycled row's old listener, which
	                // captured the old position, would fire and push the new row's state into
	                // DataCenter.
	                viewHolder.checkBox.setOnCheckedChangeListener(null);

	                if (listType == TYPE_LIST_FILE) {
	                	viewHolder.imageView.setVisibility(View.VISIBLE);
	                	viewHolder.imProgressView.setVisibility(View.GONE);
	                	// Rows directly under the server root string, compared ignoring case, hide
	                	// the detail layout.
	                	viewHolder.layout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(
	                			bean.getParentPath()) ? View.GONE : View.VISIBLE);
	                	viewHolder.imgButton.setVisibility(View.GONE);
	                	viewHolder.imProgressView.setVisibility(View.GONE);
	                	// Folders show no size.
	                	viewHolder.textViewFileSize.setVisibility(1 == bean.isDir() ? View.GONE : View.VISIBLE);
	                	viewHolder.textViewName.setText(bean.getFileName());
		                viewHolder.textViewDate.setText(SystemUtils.getTimeString(bean.getServerMTime()));
		                // Formats the byte size with the "0.00" pattern.
		                viewHolder.textViewFileSize.setText(SystemUtils.formatUsedSpaceString(bean.getFileSize(), "0.00"));
	                	viewHolder.checkBox.setVisibility(isLongClickMode ? View.VISIBLE : View.GONE);
	                	if (checkedItems != null) {
		                	// A missing key in the map means unchecked.
		                	viewHolder.checkBox.setChecked((checkedItems.get(bean.getServerPath()) == null ? false : 
		                		checkedItems.get(bean.getServerPath())));
		                }
	                	// Only files of type 1 request a thumbnail from the server.
	                	if (bean.isDir() == 0 && 1 == bean.getFileType()) {
	                		downloadAndSetImage(bean, viewHolder.imageView, position);
	                	}
	                	// Folders of type 0 get the fixed folder resource, and the row binding is
	                	// applied again.
	                	if (1 == bean.isDir() && bean.getFileType() == 0) {
	                		viewHolder.imageView.setVisibility(View.VISIBLE);
	                		// 文件夹图标
	                		viewHolder.imageView.setImageResource(2130837719);
	                		viewHolder.layout.setVisibility("/NetdiskServerRoot".equalsIgnoreCase(
	                				bean.getParentPath()) ? View.GONE : View.VISIBLE);
	                		viewHolder.imgButton.setVisibility(View.GONE);
	                		viewHolder.imProgressView.setVisibility(View.GONE);
	                		viewHolder.textViewFileSize.setVisibility(1 == bean.isDir() ? View.GONE : View.VISIBLE);
	                		viewHolder.textViewName.setText(bean.getFileName());
	                		viewHolder.textViewDate.setText(SystemUtils.getTimeString(bean.getServerMTime()));
	                		viewHolder.textViewFileSize.setText(SystemUtils.formatUsedSpaceString(bean.getFileSize(), "0.00"));
	                		viewHolder.checkBox.setVisibility(isLongClickMode ? View.VISIBLE : View.GONE);
	                		if (checkedItems != null) {
	                			viewHolder.checkBox.setChecked((checkedItems.get(bean.getServerPath()) == null ? false : 
	                				checkedItems.get(bean.getServerPath())));
	                		}
	                	}
	                } else if (listType == TYPE_LIST_DOWN) {
	                    
	                } else if (listType == TYPE_LIST_SELECT_UPLOAD_LOCATION) {
	                	// In the upload location picker every row looks like a folder: name only,
	                	// with no size, checkbox or detail layout.
	                	viewHolder.imageView.setVisibility(View.VISIBLE);
	                	viewHolder.imProgressView.setVisibility(View.GONE);
	                	viewHolder.layout.setVisibility(View.GONE);
	                	viewHolder.imageView.setVisibility(View.VISIBLE);
	                	// 文件夹图标
	                	viewHolder.imageView.setImageResource(2130837719);
	                	viewHolder.imgButton.setVisibility(View.GONE);
	                	viewHolder.textViewFileSize.setVisibility(View.GONE);
	                	viewHolder.checkBox.setVisibility(View.GONE);
	                	viewHolder.textViewName.setText(bean.getFileName());
	                } else if (listType == TYPE_LIST_UPLOAD_SELECT) {
	                    // Local file picker: the date view carries the size for files, while
	                    // folders hide it and show the folder icon.
	                    viewHolder.imageView.setVisibility(View.VISIBLE);
	                    viewHolder.imProgressView.setVisibility(View.GONE);
	                    viewHolder.layout.setVisibility(1 == bean.isDir() ? View.GONE : View.VISIBLE);
	                    viewHolder.imgButton.setVisibility(View.GONE);
	                    viewHolder.textViewFileSize.setVisibility(View.GONE);
	                    viewHolder.textViewDate.setVisibility(1 == bean.isDir() ? View.GONE : View.VISIBLE);
	                    viewHolder.textViewName.setText(bean.getFileName());
	                    if (bean.isDir() == 0) {
	                    	viewHolder.textViewDate.setText(SystemUtils.formatUsedSpaceString(bean.getFileSize(), "0.00"));
	                        viewHolder.imageView.setVisibility(View.VISIBLE);

	                    } else {
	                        viewHolder.imageView.setVisibility(View.VISIBLE);
	                        // 文件夹图标
		    				viewHolder.imageView.setImageResource(2130837719);
	                    }
	                    // Only files can be checked in this mode.
	                    viewHolder.checkBox.setVisibility(1 == bean.isDir() ? View.GONE : View.VISIBLE);
	                    // Checked state here comes from DataCenter by local path, not from
	                    // checkedItems.
	                    boolean isFileChecked = DataCenter.getInstance().getFileChecked(bean.getLocalPath());
	                    viewHolder.checkBox.setChecked(isFileChecked);
	                    // 加载图片
	                    if (bean != null) {
                            // The type icon is set first; the ImageLoader options then show their
                            // loading image until the decode finishes.
                            setDefaultImageResource(bean, viewHolder.imageView);
                        if (1 == bean.getFileType() || 3 == bean.getFileType()) {
                            final CommonFileInfoBean imageBean = bean;
                            ImageLoader.getInstance().displayImage("file://" + bean.getLocalPath(), viewHolder.imageView, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed decode falls back to the file-type icon for this
                                    // bean's path.
                                    ImageView imageView = (ImageView) view;
                                    imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext, false, imageBean.getLocalPath()));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ImageView imageView = (ImageView) view;
                                    if (TextUtils.isEmpty(imageUri)) {
                                        imageView.setImageResource(FileType.getInstance().getDefalutFileDrawableId(mContext, false, imageBean.getLocalPath()));
                                    }
                                    // Loaded thumbnails are cropped to fill the icon area.
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
	                    }
	                    }
	                } else if (listType == TYPE_LIST_SELECT_DOWNLOAD_LOCATION) {
	                	// In the download location picker every row is shown as a folder with only
	                	// its name. Checked state is still read by local path.
	                	viewHolder.imProgressView.setVisibility(View.GONE);
	                	viewHolder.imageView.setVisibility(View.VISIBLE);
	                	// 文件夹图标
	    				viewHolder.imageView.setImageResource(2130837719);
	                	viewHolder.layout.setVisibility(View.GONE);
	                	viewHolder.imgButton.setVisibility(View.GONE);
	                	viewHolder.textViewFileSize.setVisibility(View.GONE);
	                	viewHolder.textViewName.setText(bean.getFileName());
	                	viewHolder.checkBox.setVisibility(View.GONE);
	                	if (checkedItems != null) {
		                	viewHolder.checkBox.setChecked((checkedItems.get(bean.getLocalPath()) == null ? false : 
		                		checkedItems.get(bean.getLocalPath())));
		                }
	                }
	                
	                // Text styles are reset on every data bind, because a recycled separator row
	                // changed the name's appearance and size.
	                viewHolder.textViewName.setTextAppearance(mContext, R.style.NetDisk_ListView_Item_Title);
	                viewHolder.textViewDate.setTextAppearance(mContext, R.style.NetDisk_ListView_Item_Title_Small);
	                viewHolder.textViewFileSize.setTextAppearance(mContext, R.style.NetDisk_ListView_Item_Title_Small);
	                // Size, width, gravity, background and text styles are reapplied on every data
	                // bind. getViewTypeCount is not overridden, so a recycled view may last have
	                // been a separator with a grey background, 42 dp height and WRAP_CONTENT width.
	                // 64 dp at density 2.0 gives 128 px.
	                convertView.setBackgroundColor(Color.TRANSPARENT);
	                // The cast requires mainLayout to sit inside a LinearLayout.
	                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.mainLayout.getLayoutParams();
	                params.height = (int)(density * 64);
	                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
	                params.gravity = Gravity.CENTER_VERTICAL;
	                viewHolder.mainLayout.setLayoutParams(params);
	                
	                // A new listener is made each bind so the captured position matches the
	                // current row.
	                viewHolder.imgButton.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                        onItemButtonClickListener.onItemImgButtonClick(position, v);
	                    }
	                });

	                // Reads the bean at click time by the captured position. If DataCenter refuses
	                // the change, the share listener is told the opposite state; for example, a
	                // failed check sends onFileChecked(false, path).
	                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							CommonFileInfoBean checkedBean = data.get(position);
							// 将选中状态同步到数据中心
							if (isChecked) {
	                              boolean isSuccess = DataCenter.getInstance().setFileSelectedState(checkedBean, true);
	                              if (!isSuccess && mShareContentItemClickedListener != null) {
	                                  mShareContentItemClickedListener.onFileChecked(false, checkedBean.getLocalPath());
	                              }
							} else {
	                              boolean isSuccess = DataCenter.getInstance().setFileSelectedState(checkedBean, false);
	                              if (!isSuccess && mShareContentItemClickedListener != null) {
                                      mShareContentItemClickedListener.onFileChecked(true, checkedBean.getLocalPath());
	                              }
							}
							// The adapter's listener is called whether or not DataCenter accepted
							// the change.
							if (onItemCheckedChangeListener != null) {
								onItemCheckedChangeListener.onCheckedChanged(position, buttonView, isChecked);
							}
						}
                        
                    });
                    
                    // Final copies so that the click handler below can capture them.
                    final CommonFileInfoBean bean1 = bean;
                    final InfoViewHolder viewHolder1 = viewHolder;
                    // A folder click goes through the AbsListView's item click with id 0. A file
                    // click toggles the checkbox, which runs the checkbox listener above.
                    viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (1 == bean1.isDir()) {
								listView.performItemClick(v, position, 0);
							} else {
								viewHolder1.checkBox.performClick();
							}
						}
					});
                } else if (TYPE_ITEM_SEPARATOR == itemType){
                    // Separator rows hide every control but the name, which is drawn as a grey
                    // section title.
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.layout.setVisibility(View.GONE);
                    viewHolder.imgButton.setVisibility(View.GONE);
                    viewHolder.imProgressView.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.textViewName.setTextAppearance(mContext, R.style.NetDisk_ListView_Item_Title_Small);
                    // Set after setTextAppearance, which would otherwise replace the size with the
                    // one from the style.
                    viewHolder.textViewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    viewHolder.textViewName.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.mainLayout.getLayoutParams();
                    // 42 dp, for example 63 px at density 1.5, with width shrunk to the text.
                    params.height =  (int)(density * 42);
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    viewHolder.mainLayout.setLayoutParams(params);
                    
                    if (!TextUtils.isEmpty(bean.getFileName())) {
                        viewHolder.textViewName.setText(bean.getFileName());                   
                    }
                }
        		
        		
        		// Folders always truncate at the end. Files truncate in the middle on SDK levels
        		// above 11, so the end of the name stays visible.
        		if (1 == bean.isDir()) {
        		    // 如果是文件夹则始终在后面加 “...”
        		    viewHolder.textViewName.setEllipsize(TextUtils.TruncateAt.END);
                } else if (Build.VERSION.SDK_INT > 11) {
                    viewHolder.textViewName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
        	} else if (itemLayoutType == TYPE_LAYOUT_GRIDVIEW) {

                // Storing the position lets the cell report it when its checked state changes.
                final GridViewItem gridViewItem = (GridViewItem) convertView;
                gridViewItem.position = position;
                // Same path-plus-position tag scheme as the list rows.
                String tag = (!TextUtils.isEmpty(bean.getServerPath())) ?
                        (bean.getServerPath() + position) : (bean.getLocalPath() + position);
                viewHolder.gridImageView.setTag(tag);

        		// The check marker appears only in long-click mode.
        		viewHolder.gridImageView2.setVisibility(isLongClickMode ? View.VISIBLE : View.GONE);
        		final int tempPosition = position;
        		// Captures the bound position. A check switches to REFRESH_TYPE_CHECK before
        		// rebinding, so the rebinding skips resetting default images and loaded thumbnails
        		// stay in place.
        		gridViewItem.setOnCheckedChangeListener(new GridViewItem.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(int position, GridViewItem view, boolean isChecked) {
						CommonFileInfoBean temp = null;
						if (data != null && tempPosition < data.size()) {
							temp = data.get(tempPosition);
						}
                        String serverPath = temp == null ? null : temp.getServerPath();
                        if (TextUtils.isEmpty(serverPath) && temp != null) {
                            serverPath = temp.getLocalPath();
                        }
                        setRefreshType(BaseListViewAdapter.REFRESH_TYPE_CHECK);
                        notifyDataSetChanged();
						
						if (onItemCheckedChangeListener != null) {
                            onItemCheckedChangeListener.onCheckedChanged(tempPosition, view, isChecked);
						}
					}
				});
        		
        		// The "all files" grid: type icon, server thumbnail for image files, and the name.
        		if (gridType == TYPE_GRID_FILE_ALL) {

        		    if (bean != null) {
        			//设置默认图片
	        			if (refreshType == REFRESH_TYPE_NORMAL) {
	        				setDefaultImageResource(bean, viewHolder.gridImageView);
	        			}
                        if (bean.isDir() == 0 && 1 == bean.getFileType()) {
                            downloadAndSetImage(bean, viewHolder.gridImageView, position);
                        }
	        			viewHolder.gridTextView1.setText(bean.getFileName());

                        if (isLongClickMode) {
                            String serverPath = bean.getServerPath();
                            if (TextUtils.isEmpty(serverPath)) {
                                serverPath = bean.getLocalPath();
                            }
                            // Keyed by server path, or local path when that is empty; long-click
                            // mode needs checkedItems to be set.
                            gridViewItem.setChecked(checkedItems.get(serverPath) == null ? false : checkedItems.get(serverPath));
                        } else {
                            gridViewItem.setChecked(false);
                        }
        		    }
	        		
        		} else if (gridType == TYPE_GRID_SELECT_UPLOAD_IMG) {
        
        		    // Folder cells with an image folder bean show a cover caption, 4 dp padding
        		    // and a 150 dp square image. At density 2.0 that is 8 px padding and 300 × 300
        		    // px.
        		    if (bean != null) {
        			//设置默认图片
	        			if (refreshType == REFRESH_TYPE_NORMAL) {
	        				setDefaultImageResource(bean, viewHolder.gridImageView);
	        			}
                        if (bean.getImageFolderBean() != null) {
                            if (1 == bean.isDir()) {
                                viewHolder.gridCoverTextViewLayout.setVisibility(View.VISIBLE);
                                int padding = (int)(density * 4);
                                viewHolder.gridImageView.setPadding(
                                        padding, padding, padding, padding);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        (int)(density * 150), (int)(density * 150));
                                viewHolder.gridImageView.setLayoutParams(params);
                                viewHolder.gridRelativeLayout.setPadding(0, 0, 0, 0);
                            }
                            viewHolder.gridTextView1.setVisibility(View.GONE);
                            viewHolder.gridTextViewLeft.setText(bean.getFileName());
                            // The caption on the right shows how many images the folder bean
                            // holds.
                            viewHolder.gridTextViewRight.setText(String.valueOf(bean.getImageFolderBean().getCount()));
                            // Runs a tag-checked local load, so a late bitmap is never drawn into
                            // a recycled cell.
                            loadImageFromLocal(bean, viewHolder.gridImageView, position);
                        }
        			
                        if (isLongClickMode) {
							String serverPath = bean.getServerPath();
							if (TextUtils.isEmpty(serverPath)) {
								serverPath = bean.getLocalPath();
							}
							gridViewItem.setChecked(checkedItems.get(serverPath) == null ? false : checkedItems.get(serverPath));
						} else {
							gridViewItem.setChecked(false);
						}
        		    }
	        		
        		} else if (gridType == TYPE_GRID_SELECT_LOCAL) {

        			// The local import grid: folder captions, checked state, and thumbnails from
        			// imageMap or a background decode.
        			if (bean != null) {
        				//设置默认图片
	        			if (refreshType == REFRESH_TYPE_NORMAL) {
	        				setDefaultImageResource(bean, viewHolder.gridImageView);	        				
	        			}

	        			if (bean.getImageFolderBean() != null) {
	        			    viewHolder.gridTextView1.setVisibility(View.GONE);
	        			    viewHolder.gridTextViewLeft.setText(bean.getFileName());
    	        			viewHolder.gridTextViewRight.setText(String.valueOf(bean.getImageFolderBean().getCount()));    			    		
	        			}

	        			if (isLongClickMode) {
							String serverPath = bean.getServerPath();
							if (TextUtils.isEmpty(serverPath)) {
								serverPath = bean.getLocalPath();
							}
							gridViewItem.setChecked(checkedItems.get(serverPath) == null ? false : checkedItems.get(serverPath));
						} else {
							gridViewItem.setChecked(false);
						}
	        			final String filePath = bean.getLocalPath();
	        			
	        			// A hit in imageMap, filled by mHandler, is shown at once. A miss starts a
	        			// thread asking ImageFactory for a small bitmap, and the result returns
	        			// through mHandler.
	        			Bitmap bm = imageMap.get(filePath);
	        			ImageView imageView = viewHolder.gridImageView;
	        			if (bm != null) {
	        				imageView.setImageBitmap(bm);
						} else {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									ImageFactory.getInstance().getBitmap(mContext, filePath, ImageFactory.CACHE_SIZE_SMALL, mHandler);
								}
							}).start();							
						}
        			}
        		}
        		
        	}
        }

        // The returned view is null only when nothing was inflated because itemLayoutType was not
        // one of the two layouts.
        return convertView;
    }
    /**
     * Callback for the button on a list item.
     */
    public static interface OnItemButtonClickListener {
        /**
         * The position is the one captured when the row was bound.
         */
        void onItemImgButtonClick(int position, View v);
    }

    /**
     * Callback for the image button on a list item.
     */
    public static interface OnItemImgButtonClickListener {
        /**
         * Has the same signature as OnItemButtonClickListener.
         */
        void onItemImgButtonClick(int position, View v);
    }

    /**
     * Callback for checking or unchecking a grid item.
     */
    public static interface OnItemCheckedChangeListener {
    	/**
    	 * v is the checkbox for list rows and the GridViewItem for grid cells.
    	 */
    	void onCheckedChanged(int position, View v, boolean isChecked);
    }

    /**
     * Maps a local path to its decoded bitmap. Entries are strong references, added only by
     * mHandler.
     */
    HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, normally
     * the main thread. A message with what 1 carries the path and bitmap; storing the bitmap and
     * notifying makes getView find it in imageMap on the rebind.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String filePath = null;
			Bitmap bm = null;
			// Other message codes and a null bitmap are ignored, so the cell keeps its default
			// image.
			if (msg != null && msg.what == 1) {
				Bundle data = msg.getData();
				if (data != null) {
					filePath = data.getString(ImageFactory.DATA_FILE_PATH);
					bm = data.getParcelable(ImageFactory.DATA_FILE_BITMAP);
					if (bm != null) {
						imageMap.put(filePath, bm);
						BaseListViewAdapter.this.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Soft-reference cache, created empty by both constructors.
	 */
	HashMap<String, SoftReference<Bitmap>> imageCache;

}
