/*
 * ListView adapter over the ConfigItem list it is given, drawing each row with an icon, a colour,
 * a title and an optional spacer, and reusing rows through a ViewHolder kept in the view tag. A
 * row's url decides what a click does: a value starting with "http" opens the web route, the exact
 * value "request" fetches customer-service info and opens a chat with that account, and anything
 * else is used as an activity class name. All three actions first send the user to login when
 * "is_logining" is 0.
 */
package eq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.lordefen.basemodule.widget.IconTextView;

import settings.UpdateConfig;

import app.net.request.MbcRequest;
import app.user.BaseResponse;
import app.user.SearchUserFriendResponse;

import app.util.ApiConfig;
import app.util.IconUtils;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import com.lordefen.ohhongmu.R;

import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class MyInfoAdapter extends BaseAdapter{

    private List<UpdateConfig.ConfigItem> items;
    private Context context;

    /**
     * Keeps the list by reference, so whoever changes it must call notifyDataSetChanged for the
     * rows to update.
     */
    public MyInfoAdapter(Context context, List<UpdateConfig.ConfigItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the row layout's root element
            // are not applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_myinfo_margin,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UpdateConfig.ConfigItem item = items.get(position);
        // A sign of 1 shows the spacer above the row and any other value hides it; setting it both
        // ways also resets recycled rows.
        if (item.getSign() == 1) {
            holder.marginView.setVisibility(View.VISIBLE);
        }else {
            holder.marginView.setVisibility(View.GONE);
        }
        String icon = IconUtils.toUnicode(item.getIcon());
        holder.iconView.setText(icon);
        // The colour string must be in a form Color.parseColor accepts, such as "#FF8800", or the
        // call throws IllegalArgumentException.
        holder.iconView.setTextColor(Color.parseColor(item.getColor()));
        holder.titleView.setText(item.getTitle());

        // A new listener is set on each bind and captures this position's item, so a recycled row
        // never acts on the item it showed before.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUrl().startsWith("http")) {//加载web页面
                    if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
                        ARouter.getInstance().build("/login/LoginActivity").navigation();
                        return;
                    }
                    // show_app_title must be a decimal integer string, because Integer.parseInt
                    // throws NumberFormatException otherwise; for example, "1" is passed on as 1.
                    ARouter.getInstance().build("/web/WebActivity")
                            .withString("url",item.getUrl())
                            .withString("titleName",item.getTitle())
                            .withInt("showAppTitle",Integer.parseInt(item.getShow_app_title()))
                            .navigation();
                }else if (item.getUrl().equals("request")) {
                    if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
                        ARouter.getInstance().build("/login/LoginActivity").navigation();
                        return;
                    }
                    // Non-cached POST to customerServiceUrl; the consumer runs once the response
                    // text arrives.
                    new MbcRequest().post().setType(1).setUrl(ApiConfig.customerServiceUrl).setCacheAble(false).build().excute().subscribeWithString(new Consumer<String>() {
                        @Override
                        public void accept(String value) throws Exception {
                            LogUtils.defaultLog("获取客服信息",value);
                            BaseResponse baseResponse = ApiConfig.parseJSON(value,SearchUserFriendResponse.class);
                            // Only a SearchUserFriendResponse with code "1" opens a chat; any
                            // other response is only logged.
                            if (baseResponse instanceof SearchUserFriendResponse) {
                                if (baseResponse.getCode().equals("1")) {//成功
                                    // The chat opens in stranger mode with the service account's
                                    // id, name and avatar taken from the response result.
                                    Postcard postcard = ARouter.getInstance().build("/chat/ChatActivity").withBoolean("isStranger",true);
                                    postcard.withString("userId",((SearchUserFriendResponse) baseResponse).getResult().getAccount())
                                    .withString("nickname",((SearchUserFriendResponse) baseResponse).getResult().getName())
                                    .withString("avatar",((SearchUserFriendResponse) baseResponse).getResult().getAvatar())
                                    .navigation();
                                }
                            }
                        }
                    });
                } else {
                    if (PreferenceHelper.getInstance().getValueFromInt("is_logining",0) == 0) {
                        ARouter.getInstance().build("/login/LoginActivity").navigation();
                        return;
                    }
                    Intent intent = new Intent();
                    // Moves a class name from one package prefix to the other, e.g.
                    // "com.lordefen.hongmu.X" becomes "com.lordefen.minemodule.X".
                    String str = item.getUrl().replace("com.lordefen.hongmu","com.lordefen.minemodule");
                    // The rewritten string is used as a fully qualified class name in this app's
                    // package, and starting an activity that isn't declared throws
                    // ActivityNotFoundException.
                    intent.setClassName(context, str);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four row views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        View marginView;
        IconTextView iconView;
        TextView titleView;
        LinearLayout clickArea;

        public ViewHolder(View view) {
            marginView = view.findViewById(R.id.view_margin);
            iconView = view.findViewById(R.id.icon_margin);
            titleView = view.findViewById(R.id.tv_margin);
            clickArea = view.findViewById(R.id.ll_margin);
        }
    }
}
