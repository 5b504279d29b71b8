/*
 * Shows payment methods from a list the caller owns, one row per PayItem with an icon, a name and
 * a radio button that follows the item's selected flag. Clicking a row runs select. select records
 * the row index, marks only that item as selected, updates the page's title and icon views when
 * the page has set them, and redraws the list. Because the choice is stored in the PayItem objects
 * themselves, it survives row recycling and is visible to whoever holds the list.
 */
package com.synero.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.pay.R;
import com.synero.module.pay.bean.PayItem;

import java.util.ArrayList;

/**
 * 支付方式列表：点一行即选中该支付方式，同时更新页面上的“使用…支付”文字和图标
 * (text_order_title、img_yue 由页面交给本适配器)
 */
public class NewPayListAdapter extends BaseAdapter {
    /**
     * 选中的行，-1 为未选
     */
    public int select = -1;
    /**
     * The page sets these two views after construction; while either is null, select skips that
     * part of the update.
     */
    public TextView text_order_title;
    public ImageView img_yue;

    private Context mContext;
    private ArrayList<PayItem> mList;
    private int mLayoutId;

    public NewPayListAdapter(Context context, ArrayList<PayItem> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PayItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every row rebinds its icon, text, check state
        // and click listener below, so nothing from an earlier position shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.pay_item_icon);
        TextView name = convertView.findViewById(R.id.pay_item_name);
        RadioButton check = convertView.findViewById(R.id.pay_item_check);
        final PayItem item = mList.get(position);
        ImageUtil.getInstance().displayImage(mContext, icon, item.ico_url);
        name.setText(item.bank_name);
        check.setChecked(item.selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        return convertView;
    }

    private void select(int position) {
        select = position;
        // Clears all other items so that exactly one is selected at a time.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).selected = i == position;
        }
        PayItem item = mList.get(position);
        if (text_order_title != null) {
            // Avoids a doubled suffix: "银行卡" becomes "使用银行卡支付", while a name that already contains
            // 支付, such as "银行卡支付", becomes just "使用银行卡支付".
            if (item.bank_name.contains("支付")) {
                text_order_title.setText("使用" + item.bank_name);
            } else {
                text_order_title.setText("使用" + item.bank_name + "支付");
            }
        }
        if (img_yue != null) {
            ImageUtil.getInstance().displayImage(mContext, img_yue, item.ico_url);
        }
        // Redraws all rows so each radio button picks up the updated selected flags.
        notifyDataSetChanged();
    }
}
