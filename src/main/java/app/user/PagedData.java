package app.user;

import java.util.List;

/**
 * Holds one page of UserInfo entries plus an int moreData value; data is null and moreData reads 0
 * until set.
 */
public class PagedData extends BaseModel {
    private List<UserInfo> data;
    private int moreData;

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }

    public int getMore_data() {
        return moreData;
    }

    public void setMore_data(int moreData) {
        this.moreData = moreData;
    }
}
