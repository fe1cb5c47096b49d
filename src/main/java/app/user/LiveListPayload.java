/*
 * A reply envelope whose result is a list of LiveItem, with the string code inherited from
 * BaseResponse. LiveItem is Serializable, so an item can be put into an Intent or Bundle as it is.
 */
package app.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the live list: the live rooms.
 */
public class LiveListPayload extends BaseResponse {
    /**
     * Null, not empty, when the reply carries no list.
     */
    private List<LiveItem> result;

    public List<LiveItem> getResult() {
        return result;
    }

    public void setResult(List<LiveItem> result) {
        this.result = result;
    }

    /**
     * One live room, as a chat live card is made of it.
     */
    public static class LiveItem implements Serializable {
        /**
         * fastjson also fills room_id from a "live_id" key, so replies that use either name give
         * the same item.
         */
        @JSONField(alternateNames = {"live_id"})
        private String room_id;
        /**
         * Kept as the server's string; nothing here parses the time.
         */
        private String open_time;
        private String image;
        private String brief;

        /**
         * The underscore accessor names keep the bean property names equal to the JSON keys
         * room_id and open_time.
         */
        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String roomId) {
            this.room_id = roomId;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String openTime) {
            this.open_time = openTime;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }
    }
}
