/*
 * Renders one station row of the car-park list from a CarParkBean. The constructor inflates the
 * station layout, applies the configured card spacing and colour, and wires a click that opens the
 * station detail page. setData binds a bean, keeps it for that click, and lays the row out one of
 * two ways depending on the bean's type id. The five LayoutParams fields are built once per view
 * and swapped in on every setData call.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.CarParkFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.Map;

public class CarParkItem_01_View extends ItemView {
    /**
     * Card margins after Util.toDip; both stay 0 if reading or converting the configuration
     * throws.
     */
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    CarParkFragment fragment;
    /**
     * Full-width row with 5 dip side and top margins; it holds the address and count rows of
     * type-1 beans.
     */
    private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * 50 by 50 dip head area, used for beans whose type id is not 1.
     */
    private RelativeLayout.LayoutParams smallHeadParams = new RelativeLayout.LayoutParams(Util.dip2px(50), Util.dip2px(50));
    private LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Full-width row with a 10 dip top margin; it holds the address row when the count row is
     * hidden.
     */
    private LinearLayout.LayoutParams spacedRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * 65 by 65 dip head area, used for type-1 beans, whose rows also carry the count row.
     */
    private RelativeLayout.LayoutParams largeHeadParams = new RelativeLayout.LayoutParams(Util.dip2px(65), Util.dip2px(65));
    private RelativeLayout mMianLayout;
    private LinearLayout mCarparkItemHeadLayout;
    private ImageView mCarparkItemEmptyTv;
    private TextView mName;
    private LinearLayout mCarparkNumLayout;
    private TextView mCarparkNum;
    private TextView mAllNum;
    private LinearLayout mCarparkAddressLayout;
    private TextView mAddress;
    private LinearLayout mDistanceAddLayout;
    private TextView mDistance;
    /**
     * Last bean bound by setData; the click handler reads it at click time, not at construction.
     */
    private CarParkBean bean;
    /**
     * Module sign from module_data, defaulting to empty, joined with the detail page name to form
     * the navigation target.
     */
    private String sign;

    public CarParkItem_01_View(Context context, final Map<String, String> module_data) {
        super(context);
        // All margins are 5 dip except the spaced row's 10 dip top margin; the row params have no
        // bottom margin, and the head params have 5 dip on all sides.
        rowParams.setMargins(Util.dip2px(5), Util.dip2px(5), Util.dip2px(5), 0);
        smallHeadParams.setMargins(Util.dip2px(5), Util.dip2px(5), Util.dip2px(5), Util.dip2px(5));
        nameParams.setMargins(Util.dip2px(5), Util.dip2px(5), Util.dip2px(5), 0);
        spacedRowParams.setMargins(Util.dip2px(5), Util.dip2px(10), Util.dip2px(5), 0);
        largeHeadParams.setMargins(Util.dip2px(5), Util.dip2px(5), Util.dip2px(5), Util.dip2px(5));
        // Inflated without a parent. The child views are looked up once here and reused by every
        // setData call.
        holder = LayoutInflater.from(mContext).inflate(R.layout.carpark_station_list_item, null);
        mMianLayout = holder.findViewById(R.id.mian_layout);
        mCarparkItemHeadLayout = holder.findViewById(R.id.carpark_item_head_layout);
        mCarparkItemEmptyTv = holder.findViewById(R.id.carpark_item_empty_tv);
        mName = holder.findViewById(R.id.name);
        mCarparkNumLayout = holder.findViewById(R.id.carpark_num_layout);
        mCarparkNum = holder.findViewById(R.id.carpark_num);
        mAllNum = holder.findViewById(R.id.all_num);
        mCarparkAddressLayout = holder.findViewById(R.id.carpark_address_layout);
        mAddress = holder.findViewById(R.id.address);
        mDistanceAddLayout = holder.findViewById(R.id.distance_add_layout);
        mDistance = holder.findViewById(R.id.distance);
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");

        // Both spaces default to 7 before conversion. If either call throws, the values set so far
        // are kept and the rest stay 0.
        try {
            card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_horizontal_space", 7));
            card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_vertical_space", 7));
        } catch (Exception e) {
        }
        // If either space is positive, the card gets equal side margins, a top margin, no bottom
        // margin, and the configured card colour, defaulting to white.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
            mMianLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/" + "card_color", "#ffffff"));//卡片背景颜色设置
            mMianLayout.setLayoutParams(lp);
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle carries the bound bean's data id, raw distance and name to the
                // station detail page resolved from sign.
                Bundle bundle = new Bundle();
                bundle.putString("station_id", bean.getDataId());
                bundle.putString("distance", bean.getDistance());
                bundle.putString("station_name", bean.getName());
                Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkStationDetail", null), "", "", bundle);
            }
        });
    }


    public CarParkItem_01_View(View holder) {
        super(holder);
    }

    public void setFragment(CarParkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setData(int position, Object data) {
        // The cast requires the adapter to hand this view CarParkBean items.
        bean = (CarParkBean) data;
        String name = bean.getName();
        String emptyspace = bean.getEmpty_space();
        String parkingspace = bean.getParking_space();
        String type_id = bean.getType_id();
        String isbusiness = bean.getIs_business();
        // The distance row shows only when the raw distance is non-empty and the formatted
        // distance is neither empty nor the literal text null; the formatted value is what gets
        // displayed.
        if (!TextUtils.isEmpty(bean.getDistance()) && !"null".equals(bean.getDistance_format()) && !"".equals(bean.getDistance_format())) {
            mDistanceAddLayout.setVisibility(View.VISIBLE);
            mDistance.setText(bean.getDistance_format());
        } else {
            mDistanceAddLayout.setVisibility(View.GONE);
        }
        mAddress.setText(bean.getAddress());
        // The pressed business drawable is used only when is_business is exactly 1; an empty value
        // or any other value gets the plain drawable.
        if (!Util.isEmpty(isbusiness)) {
            if (isbusiness.equals("1")) {
                ThemeUtil.setImageResource(mContext, mCarparkItemEmptyTv, R.drawable.carpark_business_press);
            } else {
                ThemeUtil.setImageResource(mContext, mCarparkItemEmptyTv, R.drawable.carpark_business);
            }
        } else {
            ThemeUtil.setImageResource(mContext, mCarparkItemEmptyTv, R.drawable.carpark_business);
        }
        mName.setText(name);
        mName.setLayoutParams(nameParams);
        // A type id other than 1, including null, hides the counts and pairs the small head with
        // the spaced address row. Type 1 uses the large head and the tighter row, and shows free
        // and total spaces.
        if (!TextUtils.equals("1", type_id)) {
            mCarparkNumLayout.setVisibility(View.GONE);
            mCarparkItemHeadLayout.setLayoutParams(smallHeadParams);
            mCarparkAddressLayout.setLayoutParams(spacedRowParams);
        } else {
            mCarparkItemHeadLayout.setLayoutParams(largeHeadParams);
            mCarparkAddressLayout.setLayoutParams(rowParams);
            // Visibility is set back explicitly, so a row that earlier hid its counts shows them
            // again for a type-1 bean.
            mCarparkNumLayout.setVisibility(View.VISIBLE);
            mCarparkNumLayout.setLayoutParams(rowParams);
            mCarparkNum.setVisibility(View.VISIBLE);
            mAllNum.setVisibility(View.VISIBLE);
            mCarparkNum.setText("可停车位：" + emptyspace);
            mAllNum.setText("车位总数：" + parkingspace);
        }

    }
}
