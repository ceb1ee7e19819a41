/*
 * Renders one notice row by reusing the region list layout. The title goes in the name view, the
 * district and car-park names in the two address views, and the creation date in the distance
 * slot. The constructor applies the configured card spacing and colour and wires a click that
 * opens the notice detail page with the bound bean's data id. setData hides the location icon and
 * the count view for every notice.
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

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.Map;

public class CarParkItem_03_View extends ItemView {
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    protected RelativeLayout mainLayout;
    protected TextView station_num;
    protected ImageView icon_loc;
    protected TextView near_u;                //这里复用同一布局，显示接口的停车场名称字段
    protected TextView distance;
    protected TextView station;                //这里复用同一布局，显示接口的区域名称字段
    protected TextView name;
    /**
     * Last bean bound by setData; the click handler reads its data id when tapped.
     */
    private CarParkBean bean;
    private String sign;

    public CarParkItem_03_View(Context context, final Map<String, String> module_data) {
        super(context);
        holder = LayoutInflater.from(mContext).inflate(R.layout.carpark_region_list_item, null);
        mainLayout = holder.findViewById(R.id.mian_layout);
        name = holder.findViewById(R.id.name);
        station_num = holder.findViewById(R.id.station_num);
        station = holder.findViewById(R.id.station);
        distance = holder.findViewById(R.id.distance);
        near_u = holder.findViewById(R.id.near_u);
        icon_loc = holder.findViewById(R.id.icon_loc);
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");

        // Both spaces default to 7 before Util.toDip; an exception leaves the unset ones at 0, and
        // the card styling below is skipped only when both are 0.
        try {
            card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_horizontal_space", 7));
            card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/" + "card_vertical_space", 7));
        } catch (Exception e) {
        }
        // If either space is positive, the card gets equal side margins, a top margin, no bottom
        // margin, and the configured colour, defaulting to white.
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
                // Only the notice's data id is passed to the detail page resolved from sign.
                bundle.putString("notice_id", bean.getDataId());

                Go2Util.goTo(mContext, Go2Util.join(sign, "CarParkNoticeDetail", null), "", "", bundle);
            }
        });
    }

    public CarParkItem_03_View(View holder) {
        super(holder);
    }

    @Override
    public void setData(int position, Object data) {

        bean = (CarParkBean) data;

        // The title is set as it comes, without the null-text check applied to the two names
        // below.
        name.setText(bean.getTitle());

        String districtName = bean.getDistrictName();
        // Empty, null or the literal text null becomes an empty string, so the view is cleared
        // rather than showing the word null.
        if (TextUtils.isEmpty(districtName) || districtName.equals("null")) {
            districtName = "";
        }
        String carparkName = bean.getCarparkName();
        if (TextUtils.isEmpty(carparkName) || carparkName.equals("null")) {
            carparkName = "";
        }
        station.setText(districtName);
        near_u.setText(carparkName);

        // Both are hidden for every notice, and nothing in this class shows them again.
        icon_loc.setVisibility(View.GONE);
        station_num.setVisibility(View.GONE);

        // The creation time is shown as a date like 2020年01月02日 in the distance slot; a
        // NumberFormatException hides that slot.
        try {
            // Made visible before converting, so a row that an earlier failed date had hidden
            // shows its date again.
            distance.setVisibility(View.VISIBLE);
            distance.setText(DataConvertUtil.getRefrshTime(bean.getCreate_time(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日"));
        } catch (NumberFormatException e) {
            distance.setVisibility(View.GONE);
        }
    }
}
