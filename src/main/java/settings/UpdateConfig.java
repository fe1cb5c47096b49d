/*
 * Describes an app update configuration: a long update time, a ContactInfo block and a list of
 * ConfigItem entries. All of them are plain beans with no logic, so the list and the block are
 * null and the time is 0 until set.
 */
package settings;

import java.util.List;

public class UpdateConfig {

    /**
     * This is a primitive long, so an unset value reads as 0 rather than null; nothing here fixes
     * its unit.
     */
    private long updateTime;
    private ContactInfo appInfo;
    private List<ConfigItem> myConfig;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ContactInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ContactInfo appInfo) {
        this.appInfo = appInfo;
    }

    public List<ConfigItem> getMyConfig() {
        return myConfig;
    }

    public void setMyConfig(List<ConfigItem> myConfig) {
        this.myConfig = myConfig;
    }

    /**
     * Represents one configurable entry: title, showAppTitle, url, icon, color and an int sign
     * that reads 0 until set; each setter sits just before its getter.
     */
    public static class ConfigItem{
        private String title;
        private String showAppTitle;
        private String url;
        private String icon;
        private String color;
        private int sign;
        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        /**
         * The accessor pair is named show_app_title while the field is showAppTitle, so tools that
         * read accessors see the underscore name.
         */
        public void setShow_app_title(String showAppTitle) {
            this.showAppTitle = showAppTitle;
        }
        public String getShow_app_title() {
            return showAppTitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getIcon() {
            return icon;
        }

        public void setColor(String color) {
            this.color = color;
        }
        public String getColor() {
            return color;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }
        public int getSign() {
            return sign;
        }
    }

    public static class ContactInfo {
        private String title;
        private String qrCodeUrl;
        private String copyright;
        private String tel;
        /**
         * version is kept as a String, so any ordering or comparison between versions must be done
         * by whoever reads it.
         */
        private String version;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTel() {
            return tel;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

}
