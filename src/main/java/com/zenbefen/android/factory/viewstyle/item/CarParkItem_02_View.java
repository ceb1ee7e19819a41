/*
 * Renders one region row from a CarParkBean in the region layout. The constructor inflates the
 * layout, applies the configured card spacing and colour, and wires a click that opens the region
 * detail page. setData fills name, address, car-park count and distance, hiding each view whose
 * value is empty. The click reads fragment, so setFragment must be called before the row is
 * tapped.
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
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.Map;

public class CarParkItem_02_View extends ItemView {
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    /**
     * Supplies the type id sent with a click; CarParkDataList sets it right after building this
     * view.
     */
    CarParkFragment fragment;
    protected RelativeLayout mainLayout;
    protected TextView station_num;
    protected ImageView icon_loc;
    protected TextView distance;
    protected TextView near_u;
    protected TextView station;
    protected TextView name;
    /**
     * Last bean bound by setData, read by the click handler when tapped.
     */
    private CarParkBean bean;
    private String sign;

    public CarParkItem_02_View(Context context, final Map<String, String> module_data) {
        super(context);
        holder = LayoutInflater.from(mContext).inflate(R.layout.carpark_region_list_item, null);
        mainLayout = holder.findViewById(R.id.mian_layout);
        name = holder.findViewById(R.id.name);
        station_num = holder.findViewById(R.id.station_num);
        station = holder.findViewById(R.id.station);
        near_u = holder.findViewById(R.id.near_u);
        distance = holder.findViewById(R.id.distance);
        icon_loc = holder.findViewById(R.id.icon_loc);
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");

        // Both spaces default to 7 before Util.toDip; an exception leaves the unset ones at 0.
        try {
            card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_horizontal_space", 7));
            card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_vertical_space", 7));
        } catch (Exception e) {
        }
        // If either space is positive, the card gets side and top margins and the configured
        // colour, defaulting to white.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
            mainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/" + "card_color", "#ffffff"));//卡片背景颜色设置
            mainLayout.setLayoutParams(lp);
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("district_id", bean.getDistrictId());
                bundle.putString("district_name", bean.getDistrictName());
                // The type comes from the fragment at click time, not from the bean, while the
                // district id and name come from the bound bean.
                bundle.putString("type", fragment.getType_id());
                Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkRegionDetail", null), "", "", bundle);
            }
        });
    }

    public CarParkItem_02_View(View holder) {
        super(holder);
    }

    public void setFragment(CarParkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setData(int position, Object data) {
        bean = (CarParkBean) data;
        String name_str = bean.getDistrictName();
        // Calling equals on these values requires the district name, address and count getters to
        // return non-null strings.
        if (name_str.equals("")) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(name_str);
        }
        String station_str = bean.getAddress();
        // An empty address hides both address views; a non-empty one shows them both again.
        if (station_str.equals("")) {
            station.setVisibility(View.GONE);
            near_u.setVisibility(View.GONE);
        } else {
            station.setVisibility(View.VISIBLE);
            near_u.setVisibility(View.VISIBLE);
            station.setText(station_str);
        }
        String num_str = bean.getCarpark_num();
        // A count such as 12 is shown as 共12个停车场.
        if (num_str.equals("")) {
            station_num.setVisibility(View.GONE);
        } else {
            station_num.setVisibility(View.VISIBLE);
            station_num.setText("共" + num_str + "个停车场");
        }
        String distance_format = bean.getDistance_format();
        String distance_str = bean.getDistance();

        // Distance and its icon hide only when both the formatted and raw values are empty.
        // Otherwise the formatted value is preferred: an empty formatted value with raw 350 shows
        // 350.
        if (TextUtils.isEmpty(distance_format) && TextUtils.isEmpty(distance_str)) {
            distance.setVisibility(View.GONE);
            icon_loc.setVisibility(View.GONE);
        } else {
            icon_loc.setVisibility(View.VISIBLE);
            distance.setVisibility(View.VISIBLE);
            distance.setText(TextUtils.isEmpty(distance_format) ? distance_str : distance_format);
        }
    }
}
