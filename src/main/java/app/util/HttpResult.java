/*
 * Maps the common reply of many different calls: a string code plus one result object. ResultBean
 * gathers the result fields of all those replies: red packet detail, ads, share content, goods
 * pages, labels, group pages and system messages. A given reply fills only its own fields and
 * leaves the rest null, false or 0. The nested types are split. RedPacketRecord, Sender, StoreInfo
 * and Ad sit inside ResultBean, while Receiver, UnreadMessage, SystemMessage, Goods and GroupLabel
 * sit directly in HttpResult, and callers must name them that way.
 */
package app.util;

import app.user.GroupInfo;
import app.user.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The common reply envelope, {code, result}, with the result shapes the screens read.
 */
public class HttpResult {
    /**
     * A String, so success checks compare text rather than numbers.
     */
    private String code;
    /**
     * Null when the reply has no result, so callers need to check it before reading any field.
     */
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Not Serializable, unlike Goods, so a whole result cannot be put into an Intent as a
     * Serializable extra.
     */
    public static class ResultBean {
        /** A red packet's detail (RedPacketListActivity): the packet, who sent it, who received it. */
        private RedPacketRecord packet;
        /**
         * The packet's sender is a ResultBean.Sender, whereas receivers use the top-level
         * HttpResult.Receiver.
         */
        private Sender sender;
        private List<Receiver> receivers;

        public RedPacketRecord getPacket() {
            return packet;
        }

        public void setPacket(RedPacketRecord packet) {
            this.packet = packet;
        }

        public Sender getSender() {
            return sender;
        }

        public void setSender(Sender sender) {
            this.sender = sender;
        }

        public List<Receiver> getReceivers() {
            return receivers;
        }

        public void setReceivers(List<Receiver> receivers) {
            this.receivers = receivers;
        }

        /** The amount in yuan ("5.50") and the number of shares. */
        public static class RedPacketRecord {
            /**
             * Both stay strings as sent, so the amount and the share count need parsing before any
             * arithmetic.
             */
            private String amount;
            private String number;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }

        public static class Sender {
            /**
             * The sender's display name and avatar, taken as strings straight from the reply.
             */
            private String username;
            private String avatar;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * Fields from here on belong to other replies and share this one object with the red
         * packet fields.
         */
        private String msg;
        /**
         * A text value; nothing here turns it into a time.
         */
        private String updateTime;
        /**
         * Ads as ResultBean.Ad items, null when the reply has none.
         */
        private List<Ad> ads;
        /**
         * Unread counts per name. The setter stands further down, after StoreInfo, apart from the
         * getter.
         */
        private List<UnreadMessage> unReadMessages;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public List<Ad> getAds() {
            return ads;
        }

        public void setAds(List<Ad> ads) {
            this.ads = ads;
        }

        public List<UnreadMessage> getUnReadMessages() {
            return unReadMessages;
        }

        /**
         * Share fields. They are plain strings, and url and image are left as the reply gives
         * them.
         */
        private String title;
        private String url;
        private String description;
        private String image;
        /**
         * The underscore names match the reply's keys goods_list and store_info through their
         * accessors.
         */
        private List<Goods> goods_list;
        private StoreInfo store_info;
        /**
         * Defaults to false when the reply omits it, the same value as an explicit last page.
         */
        private boolean hasMore;
        /**
         * Labels as top-level HttpResult.GroupLabel items.
         */
        private List<GroupLabel> labels;

        /** Share content (shareSetting): title, url, description and image. */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /** A page of a store's goods or auctions. */
        public List<Goods> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<Goods> goods_list) {
            this.goods_list = goods_list;
        }

        public StoreInfo getStore_info() {
            return store_info;
        }

        public void setStore_info(StoreInfo store_info) {
            this.store_info = store_info;
        }

        /**
         * Named isHasMore, so the bean property is hasMore and matches the reply's key.
         */
        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        /** The user's contact labels. */
        public List<GroupLabel> getLabels() {
            return labels;
        }

        public void setLabels(List<GroupLabel> labels) {
            this.labels = labels;
        }

        /** A page of the groups open to join (group/lists); hasMore tells whether a next page follows. */
        private List<GroupInfo> groups;

        /**
         * The same hasMore flag serves both goods pages and group pages, whichever reply filled
         * this object.
         */
        public List<GroupInfo> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupInfo> groups) {
            this.groups = groups;
        }

        /**
         * The store a goods page belongs to; only its name is mapped.
         */
        public static class StoreInfo {
            private String store_name;

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }
        }

        /**
         * The setter of unReadMessages, declared apart from its getter.
         */
        public void setUnReadMessages(List<UnreadMessage> unReadMessages) {
            this.unReadMessages = unReadMessages;
        }

        /** The system message types (/api/system/message), each with its page and unread count. */
        private List<SystemMessage> systemMessages;

        public List<SystemMessage> getSystemMessages() {
            return systemMessages;
        }

        public void setSystemMessages(List<SystemMessage> systemMessages) {
            this.systemMessages = systemMessages;
        }

        /**
         * One ad: a numeric id, image and link strings, and wait_second, an int that stays 0 when
         * the reply omits it.
         */
        public static class Ad {
            private int id;
            private String img;
            private String url;
            private int wait_second;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWait_second() {
                return wait_second;
            }

            public void setWait_second(int wait_second) {
                this.wait_second = wait_second;
            }
        }
    }

    /** One receiver of a red packet: the amount in yuan, when, and 1 for the luckiest share. */
    public static class Receiver {
        private String username;
        private String avatar;
        /**
         * The amount and dateline stay strings; nothing here converts them.
         */
        private String amount;
        private String dateline;
        /**
         * An int flag rather than a boolean, so callers compare it by value.
         */
        private int is_lucky;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public int getIs_lucky() {
            return is_lucky;
        }

        public void setIs_lucky(int is_lucky) {
            this.is_lucky = is_lucky;
        }
    }

    /**
     * A name with its unread count; count is 0 when the reply omits it.
     */
    public static class UnreadMessage {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * A system message type: its icon-font code, colour ("#RRGGBB"), title, unread count, page and
     * type key (transaction, yuyue, system, flm, check).
     */
    public static class SystemMessage {
        private String icon;
        private String color;
        private String title;
        /**
         * The unread count arrives as a string, so a numeric badge needs parsing.
         */
        private String num;
        private String url;
        private String type;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Joins type, title and count. For example, type "system", title "Notice" and num "3"
            // give "system Notice (3)", and a null field prints as "null".
            return type + " " + title + " (" + num + ")";
        }
    }

    /**
     * A goods, auction or live card, sent in chat as the data of a custom message.
     */
    public static class Goods implements Serializable {
        /**
         * One class serves all card kinds and type tells them apart. It is Serializable, so a card
         * can travel in an Intent or Bundle with all its fields.
         */
        private int type;
        private String num;
        private String time;
        private String image;
        private String desc;
        private String anchor;
        /**
         * The goods_ fields keep the reply's underscore keys through their accessors.
         */
        private String goods_name;
        private String goods_jingle;
        private String goods_image;
        private String goods_url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_jingle() {
            return goods_jingle;
        }

        public void setGoods_jingle(String goods_jingle) {
            this.goods_jingle = goods_jingle;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        /**
         * Declared after the accessors above, but mapped like the other fields.
         */
        private String goods_price;
        /**
         * Defaults to false. Because the class is Serializable, this selection flag travels along
         * with the card.
         */
        private boolean check;

        /** Picked in the goods list. */
        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }
    }

    /**
     * A contact label.
     */
    public static class GroupLabel {
        /**
         * The id is a string, unlike Ad's int id.
         */
        private String id;
        private String name;
        /**
         * Members are full UserInfo records, not just ids, and the list is null when the reply
         * sends none.
         */
        private List<UserInfo> members;

        public List<UserInfo> getMembers() {
            return members;
        }

        public void setMembers(List<UserInfo> members) {
            this.members = members;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
