package com.norrinix.loader;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view ids used to bind a native ad layout.
 */
public class NativeViewBinder {

    /**
     * Ids not set on the Builder keep the int default of 0. Only layoutId must be given, through
     * the Builder constructor.
     */
    private final int layoutId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;
    private final int mediaId;
    private final int iconId;
    private final int choicesIconId;
    private final int socialContextId;
    private final int bodyId;
    private final int imageId;
    private final int iconImageId;
    private final int adFlagId;

    /**
     * This is the Builder's map object at build time, not a copy. Later addExtra calls on that
     * Builder also change this binder's extras. addExtras gives the Builder a new map and leaves
     * this one alone.
     */
    @NonNull
    final Map<String, Integer> extras;

    NativeViewBinder(@NonNull Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mediaId = builder.mediaId;
        iconId = builder.iconId;
        choicesIconId = builder.choicesIconId;
        socialContextId = builder.socialContextId;
        bodyId = builder.bodyId;
        imageId = builder.imageId;
        iconImageId = builder.iconImageId;
        adFlagId = builder.adFlagId;
        extras = builder.extras;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getChoicesIconId() {
        return choicesIconId;
    }

    public int getSocialContextId() {
        return socialContextId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getAdFlagId() {
        return adFlagId;
    }

    /**
     * Returns the live map. Changes made through it show up here and in the Builder that built it,
     * until that Builder is given a new map by addExtras.
     */
    @NonNull
    public Map<String, Integer> getExtras() {
        return extras;
    }

    /**
     * Builder which constructs {@link NativeViewBinder} instances.
     */
    public static final class Builder {
        /**
         * The layout is fixed when the Builder is created and has no setter.
         */
        final int layoutId;
        int titleId;
        int textId;
        int callToActionId;
        int mediaId;
        int iconId;
        int choicesIconId;
        int socialContextId;
        int bodyId;
        int imageId;
        int iconImageId;
        int adFlagId;
        @NonNull
        Map<String, Integer> extras = Collections.emptyMap();

        /**
         * Create a new Builder with the given arguments.
         *
         * @param layoutId The layout to be used for the native ad view.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
            // Replaces the immutable empty map from the field initializer. Without this, addExtra
            // would throw UnsupportedOperationException on put.
            this.extras = new HashMap<>();
        }

        /**
         * Set the view id for the title of the ad.
         *
         * @param titleId The id of the view that displays the title.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Set the view id for the main text of the ad.
         *
         * @param textId The id of the view that displays the text.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        /**
         * Set the view id for the call to action of the ad.
         *
         * @param callToActionId The id of the view that displays the call to action.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * Set the view id for the media of the ad.
         *
         * @param mediaId The id of the view that displays the media.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Set the view id for the icon of the ad.
         *
         * @param iconId The id of the view that displays the icon.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * Set the view id for the choices icon of the ad.
         *
         * @param choicesIconId The id of the view that displays the choices icon.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setChoicesIconId(int choicesIconId) {
            this.choicesIconId = choicesIconId;
            return this;
        }

        /**
         * Set the view id for the social context of the ad.
         *
         * @param socialContextId The id of the view that displays the social context.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setSocialContextId(int socialContextId) {
            this.socialContextId = socialContextId;
            return this;
        }

        /**
         * Set the view id for the ad body.
         *
         * @param bodyId The id of the view that displays the ad body.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        /**
         * Set the view id for the main image of the ad.
         *
         * @param imageId The id of the view that displays the main image.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setImageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        /**
         * Set the view id for the icon image of the ad.
         *
         * @param iconImageId The id of the view that displays the icon image.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setIconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        /**
         * Set the view id for the ad flag.
         *
         * @param adFlagId The id of the view that displays the ad flag.
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder setAdFlagId(int adFlagId) {
            this.adFlagId = adFlagId;
            return this;
        }

        /**
         * Replace the extension ids with a copy of the given map.
         *
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder addExtras(Map<String, Integer> resourceIds) {
            // Replaces the whole map, so entries from earlier addExtra calls are dropped. Call
            // this before addExtra to keep both. Because of the copy, later changes to resourceIds
            // do not reach the Builder. A null map throws NullPointerException.
            this.extras = new HashMap<String, Integer>(resourceIds);
            return this;
        }

        /**
         * Add a resource ID for the specified extras key.
         *
         * @return This Builder, to continue construction of the {@link NativeViewBinder}.
         */
        @NonNull
        public final Builder addExtra(String key, int resId) {
            // A repeated key overwrites the earlier id.
            extras.put(key, resId);
            return this;
        }

        /**
         * Build a new {@link NativeViewBinder} from the current Builder.
         *
         * @return A new {@link NativeViewBinder}.
         */
        @NonNull
        public final NativeViewBinder build() {
            // Binders built from one Builder with no addExtras call between them share a single
            // extras map.
            return new NativeViewBinder(this);
        }
    }
}
