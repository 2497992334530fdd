/*
 * Data classes for world chat history records. The outer bean (id, recall flag, parsed content) is
 * filled by hand in WorldMessageManager. ContentBean and its nested MsgBody, MsgContent and
 * ImageInfo are filled by Gson from the record's JSON content string. Gson matches JSON keys to
 * field names, case included, and writes the fields directly, so these capitalised names are the
 * wire format: renaming one leaves it at its default with no error, and setters are not called
 * during parsing.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class WorldServerMessageBean {
    /**
     * Copied from the history item, not read from the JSON content.
     */
    private long id;
    /**
     * Null when the item's content string was null, since Gson returns null for null input.
     */
    private ContentBean content;
    /**
     * Named for the isRecall getter; the setter is setRecall, and because it is set by hand the
     * name is free of Gson rules.
     */
    private boolean isRecall;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setRecall(boolean recall) {
        isRecall = recall;
    }

    public boolean isRecall() {
        return isRecall;
    }

    /**
     * Static nested, so Gson can create it without an enclosing instance.
     */
    public static class ContentBean {
        /**
         * Each field name equals its JSON key exactly, including the underscores in From_Account
         * and Operator_Account.
         */
        private String CallbackCommand;
        private String GroupId;
        /**
         * WorldMessageManager compares this with "administrator" to skip the user lookup; other
         * values are mapped to app user IDs.
         */
        private String From_Account;
        private String Operator_Account;
        /**
         * Random, MsgSeq and MsgTime are long, so large JSON integers parse without overflow;
         * absent keys leave 0.
         */
        private long Random;
        private long MsgSeq;
        private long MsgTime;
        /**
         * Absent key leaves 0, the same as an explicit 0.
         */
        private int OnlineOnlyFlag;
        /**
         * Kept as a raw string; any structure inside it is not parsed here.
         */
        private String CloudCustomData;
        /**
         * Gson builds an ArrayList in JSON order; null if the key is absent, empty for [].
         */
        private List<MsgBody> MsgBody;

        public void setCallbackCommand(String CallbackCommand) {
            this.CallbackCommand = CallbackCommand;
        }

        public String getCallbackCommand() {
            return CallbackCommand;
        }

        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }

        public String getGroupId() {
            return GroupId;
        }

        /**
         * Like every setter here, used only for manual construction; Gson bypasses it.
         */
        public void setFrom_Account(String From_Account) {
            this.From_Account = From_Account;
        }

        public String getFrom_Account() {
            return From_Account;
        }

        public void setOperator_Account(String Operator_Account) {
            this.Operator_Account = Operator_Account;
        }

        public String getOperator_Account() {
            return Operator_Account;
        }

        public void setRandom(long Random) {
            this.Random = Random;
        }

        public long getRandom() {
            return Random;
        }

        public void setMsgSeq(long MsgSeq) {
            this.MsgSeq = MsgSeq;
        }

        public long getMsgSeq() {
            return MsgSeq;
        }

        public void setMsgTime(long MsgTime) {
            this.MsgTime = MsgTime;
        }

        public long getMsgTime() {
            return MsgTime;
        }

        public void setOnlineOnlyFlag(int OnlineOnlyFlag) {
            this.OnlineOnlyFlag = OnlineOnlyFlag;
        }

        public int getOnlineOnlyFlag() {
            return OnlineOnlyFlag;
        }

        public void setMsgBody(List<MsgBody> MsgBody) {
            this.MsgBody = MsgBody;
        }

        /**
         * May be null; callers must check before iterating.
         */
        public List<MsgBody> getMsgBody() {
            return MsgBody;
        }

        public void setCloudCustomData(String CloudCustomData) {
            this.CloudCustomData = CloudCustomData;
        }

        public String getCloudCustomData() {
            return CloudCustomData;
        }

        public static class MsgBody {
            @StringDef({
                    MSG_TYPE_TEXT,
                    MSG_TYPE_IMAGE,
                    MSG_TYPE_FACE,
                    MSG_TYPE_LOCATION,
                    MSG_TYPE_FILE,
                    MSG_TYPE_SOUND,
                    MSG_TYPE_VIDEO_FILE,
                    MSG_TYPE_CUSTOM
            })
            @Retention(RetentionPolicy.SOURCE)
            public @interface MsgType {
            }

            // 在开始使用消息的其他部分之前，应该首先检查消息类型。
            // 消息类型（MsgType）与消息元素的映射关系如下：
            public final static String MSG_TYPE_TEXT = "TIMTextElem";             // 文本消息
            public final static String MSG_TYPE_IMAGE = "TIMImageElem";           // 图像消息
            public final static String MSG_TYPE_FACE = "TIMFaceElem";             // 表情消息
            public final static String MSG_TYPE_LOCATION = "TIMLocationElem";     // 地理位置消息
            public final static String MSG_TYPE_FILE = "TIMFileElem";             // 文件消息
            public final static String MSG_TYPE_SOUND = "TIMSoundElem";           // 语音消息
            public final static String MSG_TYPE_VIDEO_FILE = "TIMVideoFileElem";  // 视频文件消息
            public final static String MSG_TYPE_CUSTOM = "TIMCustomElem";         // 自定义消息

            /**
             * Holds whatever string the JSON had, so an unknown type parses fine; compare it
             * against the MSG_TYPE_* constants to pick the MsgContent fields that apply. The field
             * and the MsgType annotation share a name because Java keeps fields and types in
             * separate namespaces.
             */
            private String MsgType;
            /**
             * Field, type and setter parameter share one name; inside the setter the parameter
             * shadows the field.
             */
            private MsgContent MsgContent;

            public void setMsgType(String MsgType) {
                this.MsgType = MsgType;
            }

            public String getMsgType() {
                return MsgType;
            }

            public void setMsgContent(MsgContent MsgContent) {
                this.MsgContent = MsgContent;
            }

            public MsgContent getMsgContent() {
                return MsgContent;
            }

            /**
             * One flat class for every element kind: fields a given type does not send stay null
             * for strings and lists and 0 for numbers.
             */
            public static class MsgContent {
                private String Text;
                private String UUID;
                /**
                 * int; an absent key leaves 0.
                 */
                private int ImageFormat;
                /**
                 * Several variants of one image, each told apart by its Type value.
                 */
                private List<ImageInfo> ImageInfoArray;
                private String Url;
                /**
                 * Size, FileSize, VideoSize and ThumbSize are int; a JSON number beyond int range
                 * makes Gson throw, failing the whole page load.
                 */
                private int Size;
                private int Second;
                private int Download_Flag;
                private String FileName;
                private int FileSize;
                private int Index;
                /**
                 * Data, Desc and Ext are copied verbatim; any nested format inside them is not
                 * parsed here.
                 */
                private String Data;
                /**
                 * Absent coordinates become 0.0, which cannot be told apart from a real zero.
                 */
                private double Latitude;
                private double Longitude;
                private String Desc;
                private String Sound;
                /**
                 * The Video* and Thumb* fields are read from their own keys, independent of Url
                 * and Size above.
                 */
                private String VideoUrl;
                private int VideoSize;
                private int VideoSecond;
                private String VideoFormat;
                private int VideoDownloadFlag;
                private String ThumbUrl;
                private int ThumbSize;
                private int ThumbWidth;
                private int ThumbHeight;
                private String ThumbFormat;
                private int ThumbDownloadFlag;
                private String Ext;

                /**
                 * Gson never calls these setters; they serve code that builds a MsgContent by
                 * hand.
                 */
                public void setText(String Text) {
                    this.Text = Text;
                }

                public String getText() {
                    return Text;
                }

                public void setDesc(String Desc) {
                    this.Desc = Desc;
                }

                public String getDesc() {
                    return Desc;
                }

                public void setLatitude(double Latitude) {
                    this.Latitude = Latitude;
                }

                public double getLatitude() {
                    return Latitude;
                }

                public void setLongitude(double Longitude) {
                    this.Longitude = Longitude;
                }

                public double getLongitude() {
                    return Longitude;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public int getIndex() {
                    return Index;
                }

                public void setData(String Data) {
                    this.Data = Data;
                }

                public String getData() {
                    return Data;
                }

                public void setExt(String Ext) {
                    this.Ext = Ext;
                }

                public String getExt() {
                    return Ext;
                }

                public void setSound(String Sound) {
                    this.Sound = Sound;
                }

                public String getSound() {
                    return Sound;
                }

                public void setUrl(String Url) {
                    this.Url = Url;
                }

                public String getUrl() {
                    return Url;
                }

                public void setSize(int Size) {
                    this.Size = Size;
                }

                public int getSize() {
                    return Size;
                }

                public void setSecond(int Second) {
                    this.Second = Second;
                }

                public int getSecond() {
                    return Second;
                }

                public void setDownload_Flag(int Download_Flag) {
                    this.Download_Flag = Download_Flag;
                }

                public int getDownload_Flag() {
                    return Download_Flag;
                }

                public void setUUID(String UUID) {
                    this.UUID = UUID;
                }

                public String getUUID() {
                    return UUID;
                }

                public void setImageFormat(int ImageFormat) {
                    this.ImageFormat = ImageFormat;
                }

                public int getImageFormat() {
                    return ImageFormat;
                }

                public void setImageInfoArray(List<ImageInfo> ImageInfoArray) {
                    this.ImageInfoArray = ImageInfoArray;
                }

                public List<ImageInfo> getImageInfoArray() {
                    // Null when the JSON has no ImageInfoArray key.
                    return ImageInfoArray;
                }

                public void setFileSize(int FileSize) {
                    this.FileSize = FileSize;
                }

                public int getFileSize() {
                    return FileSize;
                }

                public void setFileName(String FileName) {
                    this.FileName = FileName;
                }

                public String getFileName() {
                    return FileName;
                }

                public void setVideoUrl(String VideoUrl) {
                    this.VideoUrl = VideoUrl;
                }

                public String getVideoUrl() {
                    return VideoUrl;
                }

                public void setVideoSize(int VideoSize) {
                    this.VideoSize = VideoSize;
                }

                public int getVideoSize() {
                    return VideoSize;
                }

                public void setVideoSecond(int VideoSecond) {
                    this.VideoSecond = VideoSecond;
                }

                public int getVideoSecond() {
                    return VideoSecond;
                }

                public void setVideoFormat(String VideoFormat) {
                    this.VideoFormat = VideoFormat;
                }

                public String getVideoFormat() {
                    return VideoFormat;
                }

                public void setVideoDownloadFlag(int VideoDownloadFlag) {
                    this.VideoDownloadFlag = VideoDownloadFlag;
                }

                public int getVideoDownloadFlag() {
                    return VideoDownloadFlag;
                }

                public void setThumbUrl(String ThumbUrl) {
                    this.ThumbUrl = ThumbUrl;
                }

                public String getThumbUrl() {
                    return ThumbUrl;
                }

                public void setThumbSize(int ThumbSize) {
                    this.ThumbSize = ThumbSize;
                }

                public int getThumbSize() {
                    return ThumbSize;
                }

                public void setThumbWidth(int ThumbWidth) {
                    this.ThumbWidth = ThumbWidth;
                }

                public int getThumbWidth() {
                    return ThumbWidth;
                }

                public void setThumbHeight(int ThumbHeight) {
                    this.ThumbHeight = ThumbHeight;
                }

                public int getThumbHeight() {
                    return ThumbHeight;
                }

                public void setThumbFormat(String ThumbFormat) {
                    this.ThumbFormat = ThumbFormat;
                }

                public String getThumbFormat() {
                    return ThumbFormat;
                }

                public void setThumbDownloadFlag(int ThumbDownloadFlag) {
                    this.ThumbDownloadFlag = ThumbDownloadFlag;
                }

                public int getThumbDownloadFlag() {
                    return ThumbDownloadFlag;
                }

                /**
                 * Static nested for the same Gson reason as ContentBean.
                 */
                public static class ImageInfo {
                    public static final int TYPE_ORIGIN = 1;           // 原始图
                    public static final int TYPE_LARGE = 2;            // 大图
                    public static final int TYPE_THUMB = 3;            // 缩略图

                    /**
                     * Lint-only check over the three constants; the Type field below still accepts
                     * any parsed int.
                     */
                    @IntDef({
                            TYPE_ORIGIN,
                            TYPE_LARGE,
                            TYPE_THUMB,
                    })
                    @Retention(RetentionPolicy.SOURCE)
                    public @interface Type {
                    }

                    /**
                     * Read from the key "Type", the same name as the annotation above, which is
                     * allowed because fields and types do not clash.
                     */
                    private int Type;
                    private int Size;
                    private int Width;
                    private int Height;
                    /**
                     * Upper-case URL, unlike Url in MsgContent; Gson matching is case-sensitive,
                     * so each class needs its own exact key.
                     */
                    private String URL;

                    public void setType(int Type) {
                        this.Type = Type;
                    }

                    public int getType() {
                        return Type;
                    }

                    public void setSize(int Size) {
                        this.Size = Size;
                    }

                    public int getSize() {
                        return Size;
                    }

                    public void setWidth(int Width) {
                        this.Width = Width;
                    }

                    public int getWidth() {
                        return Width;
                    }

                    public void setHeight(int Height) {
                        this.Height = Height;
                    }

                    public int getHeight() {
                        return Height;
                    }

                    public void setURL(String URL) {
                        this.URL = URL;
                    }

                    /**
                     * Null when the key was absent.
                     */
                    public String getURL() {
                        return URL;
                    }
                }
            }
        }
    }
}
