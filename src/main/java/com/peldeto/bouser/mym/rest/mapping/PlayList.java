/*
 * Gson reads a tutorial channel into this class: its title and a list of videos, each with an id,
 * texts, tags and thumbnail links by size.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A playlist of tutorial videos of a car.
 */
public class PlayList {

    /**
     * The channel_title key is renamed to camel case, while the other keys follow the field names.
     */
    @SerializedName("channel_title")
    private String channelTitle;
    /**
     * videos is null, not an empty list, when the key is absent.
     */
    private List<Video> videos;

    public String getChannelTitle() {
        return channelTitle;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * A video of the channel.
     */
    public static class Video {

        private String id;
        private String title;
        private String description;
        private List<String> tags;
        private Thumbnails thumbnails;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getTags() {
            return tags;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        /**
         * The video's thumbnails by size.
         */
        public static class Thumbnails {

            /**
             * default is a Java keyword and cannot name a field, so the annotation binds the JSON
             * key default to defaultTh.
             */
            @SerializedName("default")
            private String defaultTh;
            private String medium;
            private String high;

            public String getDefaultTh() {
                return defaultTh;
            }

            public String getMedium() {
                return medium;
            }

            public String getHigh() {
                return high;
            }
        }
    }
}
