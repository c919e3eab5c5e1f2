/*
 * Models a response holding a success flag, a message and a "data" array of discover posts, each
 * post carrying its own image list and comment list as nested static classes. Gson fills the tree
 * field by field, using @SerializedName where the JSON key differs and the field name otherwise,
 * while every level implements Serializable so a whole parsed response can be passed on by Java
 * serialization. The toString methods nest, so printing the root prints every post, image and
 * comment.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoversListRoot implements Serializable {

    /**
     * Defaults to false when the key is missing, since a boolean field starts at false.
     */
    private boolean result;
    private String message;

    /**
     * The list must be a serializable List implementation at runtime for Java serialization of the
     * root to succeed; the ArrayList Gson creates by default is one.
     */
    @SerializedName("data")
    private List<Discover> discoverList;

    /**
     * Gson writes fields directly and does not call these setters; they serve code that builds or
     * changes a response by hand.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDiscoverList(List<Discover> discoverList) {
        this.discoverList = discoverList;
    }

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Discover> getDiscoverList() {
        return discoverList;
    }

    @Override
    public String toString() {
        // Concatenation prints null fields as the word null, and the list part relies on each
        // element's own toString.
        return "DiscoversListRoot{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", discoverList=" + discoverList +
                '}';
    }

    /**
     * One post with seller info, texts, share data and nested images and comments; all values,
     * even like and comment, are kept as strings and not parsed.
     */
    public static class Discover implements Serializable {
        private String id;
        /**
         * sellerName and upTime come from the snake_case keys seller_name and up_time, while
         * share_url and share_img keep the JSON spelling as field names, so Gson matches them
         * without annotations.
         */
        @SerializedName("seller_name")
        private String sellerName;
        private String avatar;
        @SerializedName("up_time")
        private String upTime;
        private String name;
        private String description;
        private String share_url;
        private String share_img;
        private String comment;
        private String like;

        /**
         * Stays null if the post has no img_list key, so callers must check before iterating.
         */
        @SerializedName("img_list")
        private List<ImgEntity> imgList;

        /**
         * Read from comment_list; like imgList it is left null when the key is absent.
         */
        @SerializedName("comment_list")
        private List<DiscoverComment> commentList;

        @Override
        public String toString() {
            // Quotes each string field but not the two lists, whose entries print through the
            // ImgEntity and DiscoverComment toString methods.
            return "Discover{" +
                    "id='" + id + '\'' +
                    ", sellerName='" + sellerName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", upTime='" + upTime + '\'' +
                    ", name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    ", share_url='" + share_url + '\'' +
                    ", share_img='" + share_img + '\'' +
                    ", comment='" + comment + '\'' +
                    ", like='" + like + '\'' +
                    ", imgList=" + imgList +
                    ", commentList=" + commentList +
                    '}';
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public void setImgList(List<ImgEntity> imgList) {
            this.imgList = imgList;
        }

        public void setCommentList(List<DiscoverComment> commentList) {
            this.commentList = commentList;
        }

        public String getId() {
            return id;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_img() {
            return share_img;
        }

        public String getComment() {
            return comment;
        }

        public String getLike() {
            return like;
        }

        public List<ImgEntity> getImgList() {
            return imgList;
        }

        public List<DiscoverComment> getCommentList() {
            return commentList;
        }

        /**
         * One image entry of a post; img, type and url map to JSON keys of the same names.
         */
        public static class ImgEntity implements Serializable {
            private String img;
            private String type;
            private String url;

            @Override
            public String toString() {
                return "ImgEntity{" +
                        "img='" + img + '\'' +
                        ", type='" + type + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImg() {
                return img;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One comment on a post, with author fields alongside the text and time.
         */
        public static class DiscoverComment implements Serializable {
            private String id;
            private String contents;
            private String time;
            /**
             * The JSON key true_name feeds realName; the other five fields use their own names as
             * keys.
             */
            @SerializedName("true_name")
            private String realName;
            private String avatar;
            private String username;

            @Override
            public String toString() {
                return "DiscoverComment{" +
                        "id='" + id + '\'' +
                        ", contents='" + contents + '\'' +
                        ", time='" + time + '\'' +
                        ", realName='" + realName + '\'' +
                        ", avatar='" + avatar + '\'' +
                        ", username='" + username + '\'' +
                        '}';
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getId() {
                return id;
            }

            public String getContents() {
                return contents;
            }

            public String getTime() {
                return time;
            }

            public String getRealName() {
                return realName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
