package com.norrinix.constants;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One ad as a source delivered it: what it shows, where a click leads, the source's own
 * extras (tracking links), and its place in the cache. Kept on disk as JSON.
 */
public class AdData implements AdInfo {

    /** An image of the ad; type 0 is the big picture, 1 and 2 the second and third. */
    public static class ImageData implements AdInfo.Image {
        private String url;
        private int width;
        private int height;
        private String md5;
        private int type;
        private String path;

        public ImageData() {
        }

        public ImageData(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getMd5() {
            return md5;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public File getFile() {
            return path == null ? null : new File(path);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    private String uuid;
    private String requestId;
    private String posId;
    private String adsName;
    private String adsAppId;
    private String sourceName;
    private String sourceTag;
    private int adType;
    private int contentType;
    private int actionType;
    private String actionUrl;
    private String deepLinkUrl;
    private boolean hasDeepLink;
    private String appPackageName;
    private String title;
    private String desc;
    private String btnText;
    private String appIconUrl;
    private String appIconPath;
    private String imgUrl;
    private String imgPath;
    private List<String> imgUrls;
    private String secondImageUrl;
    private String thirdImageUrl;
    private int imageWidth;
    private int imageHeight;
    private List<ImageData> images = new ArrayList<>();
    private String adFlag;
    private boolean bannerOrNative;
    private long createTime = System.currentTimeMillis();
    private long expireTime;
    private Map<String, Object> extras = new HashMap<>();
    private transient Map<String, Object> localExtras;
    private transient View adView;

    public AdData() {
    }

    public void generateUuid() {
        uuid = UUID.randomUUID().toString() + "-" + System.nanoTime();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** The uuid names this ad wherever it goes (cache entry, download). */
    @JSONField(serialize = false)
    public String getUniqueId() {
        return uuid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getAdsName() {
        return adsName;
    }

    public void setAdsName(String adsName) {
        this.adsName = adsName;
    }

    public String getAdsAppId() {
        return adsAppId;
    }

    public void setAdsAppId(String adsAppId) {
        this.adsAppId = adsAppId;
    }

    public void setAdLocalPosId(String adLocalPosId) {
        putExtra("adLocalPosId", adLocalPosId);
    }

    /** The source that delivered the ad names the wrapper that reports its events. */
    @JSONField(serialize = false)
    public String getSdkName() {
        return sourceName != null ? sourceName : adsName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /** Action type 2: a click downloads an app. */
    @JSONField(serialize = false)
    public boolean isDownloadAd() {
        return actionType == 2;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public boolean isHasDeepLink() {
        return hasDeepLink;
    }

    public void setHasDeepLink(boolean hasDeepLink) {
        this.hasDeepLink = hasDeepLink;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    @Override
    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    @Override
    @JSONField(serialize = false)
    public File getAppIconFile() {
        return appIconPath == null ? null : new File(appIconPath);
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public void setAppIconPath(String appIconPath) {
        this.appIconPath = appIconPath;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    @JSONField(serialize = false)
    public File getImgFile() {
        return imgPath == null ? null : new File(imgPath);
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getSecondImageUrl() {
        return secondImageUrl;
    }

    public void setSecondImageUrl(String secondImageUrl) {
        this.secondImageUrl = secondImageUrl;
    }

    public String getThirdImageUrl() {
        return thirdImageUrl;
    }

    public void setThirdImageUrl(String thirdImageUrl) {
        this.thirdImageUrl = thirdImageUrl;
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void addImage(ImageData image) {
        images.add(image);
    }

    public List<ImageData> getAllImages() {
        return images;
    }

    public void setAllImages(List<ImageData> images) {
        this.images = images;
    }

    @Override
    @JSONField(serialize = false)
    public List<AdInfo.Image> getImages() {
        return new ArrayList<AdInfo.Image>(images);
    }

    @Override
    public String getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public boolean isBannerOrNative() {
        return bannerOrNative;
    }

    public void setBannerOrNative(boolean bannerOrNative) {
        this.bannerOrNative = bannerOrNative;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** When the ad stops being valid, in ms since the epoch; 0 leaves it to the cache policy. */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** Banner and native ads are drawn by their source at once; the others may be kept. */
    public boolean shouldCache() {
        return !bannerOrNative;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /** Touch positions and the like kept with the ad in this process only. */
    @JSONField(serialize = false)
    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    @Override
    public void onAdShow(View view) {
        adView = view;
        AdCacheManager.getInstance().onAdEvent(AdEvents.SHOW, this);
    }

    @Override
    public void onAdClicked(View view, int downX, int downY, int upX, int upY, Map<String, Object> extraInfo) {
        adView = view;
        localExtras = extraInfo;
        AdCacheManager.getInstance().onAdEvent(AdEvents.CLICK, this);
    }

    /** Drops the ad's view before it is released. */
    public void prepareRelease() {
        if (adView != null) {
            adView.setOnClickListener(null);
            adView.setOnTouchListener(null);
        }
    }

    public void release() {
        adView = null;
        localExtras = null;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    public static AdData fromJson(String json) {
        try {
            return JSONObject.parseObject(json, AdData.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AdData{uuid=" + uuid + ", posId=" + posId + ", adsName=" + adsName + ", title=" + title + "}";
    }
}
