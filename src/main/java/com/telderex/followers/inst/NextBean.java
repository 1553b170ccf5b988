/*
 * Gson model of Instagram's JSON: in a profile reply, data.user carries id, picture, counts and
 * the first page of posts, and fetchUserData also parses single graphql post nodes straight into
 * NodeBeanXX. Fields match JSON members by name, so absent members stay null, false or zero.
 */
package com.telderex.followers.inst;

import java.util.List;

/**
 * A graphql page of a user's posts (data.user.edge_owner_to_timeline_media), or a profile.
 */
public class NextBean {
    public DataBean data;

    public static class DataBean {
        public UserBean user;

        /** A profile carries id, picture and counts besides its first page of posts. */
        public static class UserBean {
            public String id;
            public String profile_pic_url;
            /**
             * The follower and following edges reuse the media edge type; isLoginName reads only
             * their count, so page_info and edges may stay null there.
             */
            public EdgeOwnerToTimelineMediaBean edge_followed_by;
            public EdgeOwnerToTimelineMediaBean edge_follow;
            public EdgeOwnerToTimelineMediaBean edge_owner_to_timeline_media;

            public static class EdgeOwnerToTimelineMediaBean {
                /**
                 * The total on the profile, not the size of this page's edges.
                 */
                public int count;
                public PageInfoBean page_info;
                public List<EdgesBeanXX> edges;

                public static class PageInfoBean {
                    public boolean has_next_page;
                    /**
                     * Cursor that toPosts copies onto every post of the page.
                     */
                    public String end_cursor;

                    public boolean isHas_next_page() {
                        return has_next_page;
                    }
                }

                public static class EdgesBeanXX {
                    public NodeBeanXX node;

                    public static class NodeBeanXX {
                        public String id;
                        public String shortcode;
                        public boolean is_video;
                        /**
                         * A double here; InstNetUtils cuts it to an int.
                         */
                        public double video_view_count;
                        /**
                         * Seconds; Utils.stampToDate multiplies by 1000 before formatting.
                         */
                        public long taken_at_timestamp;
                        /**
                         * Only the first entry is used, as the post's image.
                         */
                        public List<DisplayResourcesBean> display_resources;
                        public CountBean edge_media_preview_like;
                        public CountBean edge_media_to_comment;
                        public EdgeMediaToCaptionBean edge_media_to_caption;

                        public boolean isIs_video() {
                            return is_video;
                        }

                        public static class DisplayResourcesBean {
                            public String src;
                        }

                        public static class CountBean {
                            public int count;
                        }

                        public static class EdgeMediaToCaptionBean {
                            /**
                             * Empty when a post has no caption, and caption() then returns "".
                             */
                            public List<EdgesBean> edges;

                            public static class EdgesBean {
                                public NodeBean node;

                                public static class NodeBean {
                                    public String text;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
