/*
 * Lets the user pick up to nine goods or auctions from a paged list and hands the selection back
 * to the calling screen. initView builds an adapter over the same two lists the activity keeps,
 * loaded items and selected items, then asks the presenter for page "1" of the type named in the
 * intent. Each response reaches getProducts, which appends the page, recomputes the selection cap,
 * updates the confirm label and shows or hides the next-page button. Checkbox toggles come back to
 * onCheckedChanged through each box's position tag, which edits the selection and redraws the list
 * so rows lock at the cap. execute returns the selection, cancels, or requests the next page.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.widget.ScrollListView;
import com.lordefen.ohhongmu.chat.presenter.PushImpl;
import com.lordefen.ohhongmu.chat.presenter.PushPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IPushProductView;

import com.lordefen.ohhongmu.R;

import app.util.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushProductsActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener, IPushProductView {


    private TextView shop_name;
    private ScrollListView product_listView;
    private ProductAdapter adapter;
    private Button btn_cancel;
    private Button btn_next;
    private ScrollView scrollView;
    private LinearLayout btnView;
    private LinearLayout noneView;
    /**
     * Selection cap; stays 0 until the first non-empty page arrives, and the inner adapter reads
     * it directly to decide which rows stay clickable.
     */
    private int MAX_SIZE;
    private PushPresenter presenter;
    /**
     * Every loaded item across all pages, in arrival order; the adapter holds this same list, so
     * appended pages show after notifyDataSetChanged.
     */
    private List<HttpResult.Goods> goodsList = new ArrayList<>();
    /**
     * Items the user has selected, in selection order; the adapter holds this same list as
     * selectGoods, and execute returns it as the result.
     */
    private List<HttpResult.Goods> sendGoods = new ArrayList<>();
    /**
     * Number of the next page to request; the first request hardcodes "1", and a response with
     * more data moves this from 1 to 2, and so on.
     */
    private int page = 1;
    /**
     * The initial "goods" is replaced in initView by the intent's "type" extra.
     */
    private String type = "goods";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        shop_name = (TextView) findViewById(R.id.shop_name);
        product_listView = (ScrollListView) findViewById(R.id.shop_products_list);
        btn_cancel = (Button) findViewById(R.id.btn_product_cancel);

        btn_next = (Button) findViewById(R.id.btn_next);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        btnView = (LinearLayout) findViewById(R.id.btn_view);
        noneView = (LinearLayout) findViewById(R.id.none_view);
        btn_sure = (Button) findViewById(R.id.btn_product_sure);

        // The adapter gets the activity's own list objects, so later edits to goodsList and
        // sendGoods need no re-binding.
        adapter = new ProductAdapter(this, goodsList, sendGoods);
        adapter.setOnCheckedListener(this);
        product_listView.setAdapter(adapter);
        presenter = new PushImpl(this);
        type = getIntent().getStringExtra("type");
        // The request starts before the title is set; its result arrives later through
        // getProducts.
        presenter.getProducts("1", type);
        // Only "auctions" and "goods" set a title; any other type leaves the title unchanged.
        if (type.equals("auctions")) {
            getTitleName().setText(getString(R.string.auctions_list));
        } else if (type.equals("goods")) {
            getTitleName().setText(getString(R.string.product_list));
        }
        getTitleBack().setVisibility(View.VISIBLE);
        // Confirm stays disabled until onCheckedChanged sees at least one selected item.
        btn_sure.setEnabled(false);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_push_product;
    }

    @Override
    public void getProducts(final String code, final List<HttpResult.Goods> products, final Object result) {
        // The presenter's callback is posted to the UI thread because every branch below touches
        // views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code "1" is success with a ResultBean in result, "0" carries a message string to
                // show in place of the list, and any other code goes to the base class's
                // resultCode handler.
                if (code.equals("1")) {
                    if (products != null && products.size() != 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        btnView.setVisibility(View.VISIBLE);
                        noneView.setVisibility(View.GONE);

                        // at most 9 products can be selected
                        goodsList.addAll(products);
                        // MAX_SIZE is recomputed from the accumulated list including this page. A
                        // first page of 5 gives 5; a second page of 12 then gives 9.
                        MAX_SIZE = Math.min(9, goodsList.size());
                        adapter.notifyDataSetChanged();
                        // Every page rewrites the label with the new MAX_SIZE, for example
                        // "(0/9)". Between pages, onCheckedChanged keeps it current.
                        btn_sure.setText(getString(R.string.confirm) + "（" + sendGoods.size() + "/" + MAX_SIZE + ")");
                        // On success the extra result is a ResultBean holding the store info and
                        // the has-more flag.
                        HttpResult.ResultBean data = (HttpResult.ResultBean) result;
                        shop_name.setText(data.getStore_info().getStore_name());
                        Log.e("push", "isHasmore = " + data.isHasMore());
                        // With more data the next button shows and page advances, so the next
                        // click on it asks for the following page.
                        if (data.isHasMore()) {
                            btn_next.setVisibility(View.VISIBLE);
                            page++;
                        } else {
                            btn_next.setVisibility(View.GONE);
                        }
                    } else if (products == null || products.size() == 0) {
                        // An empty page hides the list and buttons and shows the no-products text,
                        // even when earlier pages were already loaded.
                        scrollView.setVisibility(View.GONE);
                        btnView.setVisibility(View.GONE);
                        noneView.setVisibility(View.VISIBLE);
                        TextView none_text = (TextView) findViewById(R.id.none_text);
                        none_text.setText(getString(R.string.no_products));
                    }

                } else if (code.equals("0")) {
                    scrollView.setVisibility(View.GONE);
                    btnView.setVisibility(View.GONE);
                    noneView.setVisibility(View.VISIBLE);
                    TextView none_text = (TextView) findViewById(R.id.none_text);
                    none_text.setText((String) result);
                } else {
                    resultCode(code, (String) result);
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // getView stores the row position in the checkbox tag; it indexes goodsList, which holds
        // the same items the adapter shows.
        Object position = buttonView.getTag();
        if (null != position && position instanceof Integer) {
            Integer pos = (Integer) position;
            HttpResult.Goods item = goodsList.get(pos);
            item.setCheck(isChecked);
            // Below the cap a toggle adds or removes the item; at the cap only unchecking changes
            // the list. With a cap of 9 and 9 selected, unchecking one leaves 8 and unlocks the
            // other rows.
            if (sendGoods.size() < MAX_SIZE) {
                if (isChecked)
                    sendGoods.add(item);
                else
                    sendGoods.remove(item);
            } else {
                if (!isChecked) {
                    sendGoods.remove(item);
                }
            }
            // Redrawing lets getView lock or unlock unselected rows against the new count.
            adapter.notifyDataSetChanged();
            if (sendGoods.size() == 0) {
                btn_sure.setEnabled(false);
            } else {
                btn_sure.setEnabled(true);
            }
            btn_sure.setText(getString(R.string.confirm) + "（" + sendGoods.size() + "/" + MAX_SIZE + ")");
        }
    }

    /**
     * Adapter over the activity's item list that also reads the outer MAX_SIZE to lock rows once
     * the selection is full.
     */
    private class ProductAdapter extends BaseAdapter {
        Context context;
        private List<HttpResult.Goods> goods;
        private List<HttpResult.Goods> selectGoods;
        private CompoundButton.OnCheckedChangeListener mOnCheckedListener;

        public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
            mOnCheckedListener = onCheckedListener;
        }

        public ProductAdapter(Context context, List<HttpResult.Goods> goods, List<HttpResult.Goods> selectGoods) {
            this.context = context;
            this.goods = goods;
            this.selectGoods = selectGoods;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ProductHolder {
            ImageView img_avatar;
            TextView tv_name;
            TextView price;
            CheckBox box;

            public ProductHolder(View view) {
                this.img_avatar = (ImageView) view.findViewById(R.id.product_img);
                this.tv_name = (TextView) view.findViewById(R.id.product_name);
                this.box = (CheckBox) view.findViewById(R.id.product_checkbox);
                this.price = (TextView) view.findViewById(R.id.product_price);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProductHolder holder;
            if (null == convertView) {
                // A new row is inflated only when there is no view to recycle; its holder is
                // stored in the tag for later reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.product_item, null);
                holder = new ProductHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            HttpResult.Goods item = goods.get(position);
            if (!TextUtils.isEmpty(item.getGoods_image())) {
                Glide.with(context)
                        .load(item.getGoods_image())
                        .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.img_avatar);
            }
            holder.tv_name.setText(item.getGoods_name());
            // Position tag that onCheckedChanged uses to find the item for this box.
            holder.box.setTag(position);
            holder.price.setText(item.getGoods_price());
            holder.box.setBackgroundResource(R.drawable.chat_file_checked_selector);

            // once the limit is reached, only already selected items stay clickable
            if (null != selectGoods) {
                int selectSize = selectGoods.size();
                // At the cap, rows whose item is not selected are made unclickable and disabled;
                // rows below the cap or already selected stay active.
                if (selectSize == MAX_SIZE && !selectGoods.contains(item)) {

                    holder.box.setClickable(false);
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                } else if (selectSize < MAX_SIZE || selectGoods.contains(item)) {
                    holder.box.setClickable(true);
                    convertView.setClickable(true);
                    convertView.setEnabled(true);
                }
            } else {
                holder.box.setClickable(true);
                convertView.setClickable(true);
                convertView.setEnabled(true);
            }

            // Every box reports to the activity's listener, which was set before the adapter was
            // attached.
            holder.box.setOnCheckedChangeListener(mOnCheckedListener);
            // Tapping anywhere on the row toggles the box, which fires the same checked-change
            // listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.box.toggle();
                }
            });

            return convertView;
        }


    }

    private Button btn_sure;

    /**
     * Click handler that dispatches on the view id: confirm, cancel, or load the next page.
     */
    public void execute(View view) {
        int i = view.getId();
        if (i == R.id.btn_product_sure) {
            Intent intent = new Intent();
            // sendGoods is an ArrayList, so the cast to Serializable lets it travel in the result
            // intent under "goods".
            intent.putExtra("goods", (Serializable) sendGoods);
            setResult(RESULT_OK, intent);
            finish();

        } else if (i == R.id.btn_product_cancel) {
            finish();

        } else if (i == R.id.btn_next) {
            // Requests the page number advanced by the last response that reported more data.
            presenter.getProducts(String.valueOf(page), type);

        }
    }
}
