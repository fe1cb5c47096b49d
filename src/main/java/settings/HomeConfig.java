/*
 * Describes the home screen configuration as a tree of plain beans: a MessageSettings block, an
 * AboutInfo block, a list of BottomItem entries and a list of MineItem rows. Each BottomItem can
 * carry a left and a right entry, and the right entry holds its own list of SubItem entries;
 * MessageSettings holds a list of SystemMsg entries. Every class only stores values through
 * getters and setters, so all lists and nested objects are null until set and all booleans start
 * as false. Code that walks the tree must check each level for null before descending.
 */
package settings;

import java.util.List;

public class HomeConfig {

    /**
     * Null until set, like the other three members; nothing in this class supplies a default
     * object.
     */
    private MessageSettings convrList;
    /**
     * Holds an AboutInfo, which is distinct from the AppInfo class in this package and from
     * UpdateConfig.ContactInfo, even though UpdateConfig also names its property appInfo.
     */
    private AboutInfo appInfo;
    /**
     * The list keeps whatever order it was given; nothing here sorts, filters or deduplicates the
     * entries.
     */
    private List<BottomItem> bottomBar;
    private List<MineItem> mineList;

    public MessageSettings getConvrList() {
        return convrList;
    }

    public void setConvrList(MessageSettings convrList) {
        this.convrList = convrList;
    }

    public AboutInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AboutInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes through it are
     * seen by every other holder of this HomeConfig.
     */
    public List<BottomItem> getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(List<BottomItem> bottomBar) {
        this.bottomBar = bottomBar;
    }

    public List<MineItem> getMineList() {
        return mineList;
    }

    public void setMineList(List<MineItem> mineList) {
        this.mineList = mineList;
    }


    /**
     * Represents one bottom bar entry: two titles, a route and a url, normal and selected icons,
     * and optional left and right entries, each null until set.
     */
    public static class BottomItem{

        private String bottomTitle;
        private String topTitle;
        /**
         * route and url are both plain strings, and nothing in this class decides which one
         * applies when both are set.
         */
        private String route;
        private String url;
        /**
         * icon and selectIcon are separate strings, so the selected state carries its own icon
         * value; either may be null.
         */
        private String icon;
        private String selectIcon;
        private BottomRightItem right;
        private BottomLeftItem left;

        public String getBottomTitle() {
            return bottomTitle;
        }

        public void setBottomTitle(String bottomTitle) {
            this.bottomTitle = bottomTitle;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSelectIcon() {
            return selectIcon;
        }

        public void setSelectIcon(String selectIcon) {
            this.selectIcon = selectIcon;
        }

        public BottomRightItem getRight() {
            return right;
        }

        public void setRight(BottomRightItem right) {
            this.right = right;
        }

        public BottomLeftItem getLeft() {
            return left;
        }

        public void setLeft(BottomLeftItem left) {
            this.left = left;
        }

        /**
         * Left entry: a single action with route, url, title, icon, color and two flags; needLogin
         * and removeHeader are false unless set.
         */
        public static class BottomLeftItem {
            private String route;
            private String icon;
            /**
             * color is kept as a raw String, and nothing in this class parses or validates it.
             */
            private String color;
            private boolean needLogin;
            private String url;
            private String title;
            private boolean removeHeader;

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }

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

            public boolean isNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(boolean needLogin) {
                this.needLogin = needLogin;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isRemoveHeader() {
                return removeHeader;
            }

            public void setRemoveHeader(boolean removeHeader) {
                this.removeHeader = removeHeader;
            }
        }

        /**
         * Right entry: route, icon, color and needLogin, plus a list of SubItem entries; unlike
         * the left entry, it has no url, title or removeHeader.
         */
        public static class BottomRightItem {

            private String route;
            private String icon;
            private String color;
            private boolean needLogin;

            /**
             * Null until set, so a right entry without sub items may hold null rather than an
             * empty list.
             */
            private List<SubItem> items;

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }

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

            public boolean isNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(boolean needLogin) {
                this.needLogin = needLogin;
            }

            public List<SubItem> getItems() {
                return items;
            }

            public void setItems(List<SubItem> items) {
                this.items = items;
            }

            /**
             * Represents one sub item under a right entry: title, icon, color, route and
             * needLogin, with no url field, so it can only point somewhere through route.
             */
            public static class SubItem{

                private String title;
                private String icon;
                private String color;
                private String route;
                private boolean needLogin;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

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

                public String getRoute() {
                    return route;
                }

                public void setRoute(String route) {
                    this.route = route;
                }

                public boolean isNeedLogin() {
                    return needLogin;
                }

                public void setNeedLogin(boolean needLogin) {
                    this.needLogin = needLogin;
                }
            }
        }
    }

    /**
     * Represents one row of the mine list: two titles, icon, color, route, url, a removeHeader
     * flag and an int sign.
     */
    public static class MineItem{

        private String itemTitle;
        private String topTitle;
        private String icon;
        private String color;
        private String route;
        private String url;
        private boolean removeHeader;
        /**
         * sign is an int that reads 0 until set; UpdateConfig.ConfigItem carries a sign field of
         * the same type.
         */
        private int sign;

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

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

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isRemoveHeader() {
            return removeHeader;
        }

        public void setRemoveHeader(boolean removeHeader) {
            this.removeHeader = removeHeader;
        }
    }

    /**
     * About block: version, name, company and contact, all strings that are null until set.
     */
    public static class AboutInfo {
        private String version;
        private String name;
        private String company;
        private String contact;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }
    }

    /**
     * Holds settings for the list named by HomeConfig's convrList property: search and moments
     * strings plus a list of SystemMsg entries.
     */
    public static class MessageSettings {
        private String search;
        private String moments;
        /**
         * Null until set, in the same way as the lists on HomeConfig itself.
         */
        private List<SystemMsg> systemMsgList;

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public String getMoments() {
            return moments;
        }

        public void setMoments(String moments) {
            this.moments = moments;
        }

        public List<SystemMsg> getSystemMsgList() {
            return systemMsgList;
        }

        public void setSystemMsgList(List<SystemMsg> systemMsgList) {
            this.systemMsgList = systemMsgList;
        }

        /**
         * Represents one system message entry: title, url, type, icon and color, all strings; type
         * is a String here, not an int.
         */
        public static class SystemMsg{

            private String title;
            private String url;
            private String type;
            private String icon;
            private String color;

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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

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
        }
    }

}
