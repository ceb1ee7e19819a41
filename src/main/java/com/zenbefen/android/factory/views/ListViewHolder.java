/*
 * A RecyclerView holder that extends RVBaseViewHolder and only declares public fields for the
 * views of list rows. The constructor hands the item view to the base class and assigns none of
 * the fields, so each one stays null until code outside this class looks the views up and stores
 * them. Callers reading a field must therefore cope with null when their layout lacks that view or
 * when nothing has bound it yet.
 */
package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class ListViewHolder extends RVBaseViewHolder {
    /**
     * Several fields share one declaration here and below; each is separate and starts as null.
     */
    public View top_line, bottom_line;
    public LinearLayout pics_layout;
    public ImageView pic_1, pic_2, pic_3;
    public TextView source_tv;
    public TextView click_tv;
    public TextView comment_tv;
    public TextView column_tv;
    public LinearLayout item_title_layout;
    public TextView item_tag_tv;
    public CircleImageView list_item_bottom_head_image;
    public TextView list_item_bottom_source;
    public LinearLayout list_item_bottom_layout;
    public LinearLayout list_item_new_bottom_layout;
    public LinearLayout list_item_comment_layout;
    public TextView comment_num_tv;
    public TextView click_num_tv;
    public TextView mark_ad;
    public TextView mark_tv;
    public ImageView mark_icon;
    public LinearLayout mix_bottom_left_container;
    public LinearLayout mix_bottom_right_contianer;
    public TextView mix_is_top_tv;
    public ImageView mix_delete_like_iv;
    public ImageView action_more;
    public ImageView action_prise;
    public TextView action_prise_num;
    public TextView author_tv;
    public TextView brief_tv;
    public TextView content_duanzi;
    public LinearLayout content_layout;
    public ImageView dialog_show_img;
    public ImageView history_play_img;
    public TextView history_tuji_num;
    public TextView img_type_tv;
    public ImageView index_img;
    public RelativeLayout index_layout;
    public TextView item_duration;
    public ImageView item_like_iv;
    public TextView item_like_num_tv;
    public TextView item_spot_time;
    public ImageView item_spot_time_img;
    public TextView item_spot_type;
    public ImageView item_spot_type_img;
    public TextView keywords_tv;
    public TextView left_click_num_tv;
    public TextView left_comment_num_tv;
    public ImageView left_mark_icon;
    public TextView location_city;
    public TextView mark_ding;
    public ImageView mark_more_icon;
    public ImageView mix_item_listen_mark;
    public ImageView play_img;
    public TextView time_tv;
    public TextView title_tv;
    public TextView tuji_num;
    public LinearLayout video_view;
    public TextView vodtime_tv;

    /**
     * Only the base constructor runs; no view lookup happens here, so none of the public fields is
     * set on return and code outside this class must fill them.
     */
    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
