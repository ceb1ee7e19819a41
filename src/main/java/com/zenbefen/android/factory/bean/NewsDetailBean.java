/*
 * Holds the data for one news detail item as a plain mutable bean. Each private field is reached
 * only through a public getter and setter pair, and that pair reads or writes the field with no
 * checks or conversion. Nearly every value is kept as a String, counts and flags included, so
 * callers parse them themselves; the two ratio fields are the only ints. There is no constructor
 * work, so every reference field starts as null and each int as zero until its setter is called.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class NewsDetailBean extends BaseBean {

	/**
	 * Version tag that Java serialization compares when an instance is read back. It only matters
	 * if BaseBean makes the class Serializable. Changing it makes instances written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//模板所需字段
	private String indexpic;
	private String outlink;
	private String id;
	private String title;
	private String content;
	private String content_read;
	private String publish_time;
	private String source;
	/**
	 * Counts such as comm_num, click_num and praiseCount are strings. An unset count is therefore
	 * null rather than zero, and any arithmetic needs a parse and a null check first.
	 */
	private String comm_num;
    private String praiseCount;
	/**
	 * Held as text, so a check must compare against the string values. A null here only means the
	 * setter was never called.
	 */
	private String isComment;//是否可以评论 1表示 可以评论 0 表示不可以评论
	private String content_material_list;
	/**
	 * The arrays, and the list further down, are stored by reference. A caller that later edits
	 * the array it passed in changes what this bean returns.
	 */
	private String[] material;
	private String content_url;
	private String column_name;
	private String duration;
	private String brief;
	private String click_num;//点击数量

	private String[] outurl;//外链
	/**
	 * Stays null until setSpecialData is called, so callers must test for null before iterating.
	 */
	private ArrayList<NewsBean> specialData;
	private String video_url; //视频地址
	private String content_id;
	private String column_id;
	private String keywords;
	private IndexPicBean indexpicBean;
	/**
	 * These default to zero when never set. Code that divides one by the other has to check for
	 * zero first.
	 */
	private int ratio_width;
	private int ratio_height;
	private String bundle_id;
	private String content_fromid;
	private String video_id;
	/**
	 * is_audio and voice_read are flags kept as strings, like isComment, rather than booleans.
	 */
	private String is_audio;//是否是音频
	private String treasure_img;//宝箱图片
    private String  treasure_id;//宝箱id

	private String voice_read;//是否显示音频阅读标志
	private String column_avatar;
	private String site_id; //客户端编号
	private String author; //作者
    private String harvest_id;
	private String content_urls_www;
	private String tag;
	private String user_id;//投稿者id
	private ShareBean shareBean;

	private String subscribe_id;
	/**
	 * Declares two separate String fields on one line; each has its own accessor pair further
	 * down.
	 */
	private String subscribe_name,is_subscribe;

	/**
	 * fee, is_fee, pay_member_free and free_time are independent strings. The bean does not check
	 * them against each other, so they can hold combinations that disagree.
	 */
	private String fee;//收费金额
	private String is_fee;//免费和不免费
	private String pay_member_free;//是否会员免费
	private String free_time;

	private String subscribe_avatar;

	private String third_id;
	private String third_sec_id;

    private String infoId;
    private String infoType;
    private String recId;
    private String type;

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public String getContent_urls_www() {
		return content_urls_www;
	}

	public void setContent_urls_www(String content_urls_www) {
		this.content_urls_www = content_urls_www;
	}

	public String getIs_fee() {
		return is_fee;
	}

	public void setIs_fee(String is_fee) {
		this.is_fee = is_fee;
	}

	public String getPay_member_free() {
		return pay_member_free;
	}

	public void setPay_member_free(String pay_member_free) {
		this.pay_member_free = pay_member_free;
	}

	public String getFree_time() {
		return free_time;
	}

	public void setFree_time(String free_time) {
		this.free_time = free_time;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public IndexPicBean getIndexpicBean() {
		return indexpicBean;
	}

	public void setIndexpicBean(IndexPicBean indexpicBean) {
		this.indexpicBean = indexpicBean;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes into the result change this bean.
	 */
	public String[] getOuturl() {
		return outurl;
	}
	public void setOuturl(String[] outurl) {
		this.outurl = outurl;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	/**
	 * module_id is declared below these accessors. A method body may use a field declared later in
	 * the class, so the order has no effect.
	 */
	public String getModule_id() {
		return module_id;
	}
	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}
	private String module_id;
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getIndexpic() {
		return indexpic;
	}
	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent_read() {
		return content_read;
	}
	public void setContent_read(String content_read) {
		this.content_read = content_read;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getComm_num() {
		return comm_num;
	}
	public void setComm_num(String comm_num) {
		this.comm_num = comm_num;
	}
	public String getContent_material_list() {
		return content_material_list;
	}
	public void setContent_material_list(String content_material_list) {
		this.content_material_list = content_material_list;
	}
	/**
	 * Returns the same array instance that setMaterial stored.
	 */
	public String[] getMaterial() {
		return material;
	}
	public void setMaterial(String[] material) {
		this.material = material;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getColumn_name() {
		return column_name;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * Returns the live list, so adding or removing entries through it changes the data this bean
	 * holds.
	 */
	public ArrayList<NewsBean> getSpecialData() {
		return specialData;
	}
	public void setSpecialData(ArrayList<NewsBean> specialData) {
		this.specialData = specialData;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getColumn_id() {
		return column_id;
	}
	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	/**
	 * Gives 0 when setRatio_width was never called, which cannot be told apart from a real zero.
	 */
	public int getRatio_width() {
		return ratio_width;
	}
	public void setRatio_width(int ratio_width) {
		this.ratio_width = ratio_width;
	}
	public int getRatio_height() {
		return ratio_height;
	}
	public void setRatio_height(int ratio_height) {
		this.ratio_height = ratio_height;
	}
	public String getBundle_id() {
		return bundle_id;
	}
	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}
	public String getContent_fromid() {
		return content_fromid;
	}
	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getIs_audio() {
		return is_audio;
	}
	public void setIs_audio(String is_audio) {
		this.is_audio = is_audio;
	}
	public String getTreasure_img() {
		return treasure_img;
	}
	public void setTreasure_img(String treasure_img) {
		this.treasure_img = treasure_img;
	}
	public String getTreasure_id() {
		return treasure_id;
	}

	public void setTreasure_id(String treasure_id) {
		this.treasure_id = treasure_id;
	}



	public String getVoice_read() {
		return voice_read;
	}
	public void setVoice_read(String voice_read) {
		this.voice_read = voice_read;
	}
	public String getColumn_avatar() {
		return column_avatar;
	}
	public void setColumn_avatar(String column_avatar) {
		this.column_avatar = column_avatar;
	}
	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	public String getHarvest_id() {
		return harvest_id;
	}

	public void setHarvest_id(String harvest_id) {
		this.harvest_id = harvest_id;
	}
	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

    /**
     * Returns the stored ShareBean object, so changes made through it show up in this bean too.
     */
    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

	public String getSubscribe_id() {
		return subscribe_id;
	}

	public void setSubscribe_id(String subscribe_id) {
		this.subscribe_id = subscribe_id;
	}

	public String getSubscribe_name() {
		return subscribe_name;
	}

	public void setSubscribe_name(String subscribe_name) {
		this.subscribe_name = subscribe_name;
	}

	public String getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(String is_subscribe) {
		this.is_subscribe = is_subscribe;
	}

	public String getSubscribe_avatar() {
		return subscribe_avatar;
	}

	public void setSubscribe_avatar(String subscribe_avatar) {
		this.subscribe_avatar = subscribe_avatar;
	}

	public String getThird_id() {
		return third_id;
	}

	public void setThird_id(String third_id) {
		this.third_id = third_id;
	}

	public String getThird_sec_id() {
		return third_sec_id;
	}

	public void setThird_sec_id(String third_sec_id) {
		this.third_sec_id = third_sec_id;
	}

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * type, infoType and recId are plain strings that this class never relates to one another.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
}
