/*
 * Gathers the signed-in user's profile, binding flags, grade and credit values, and third-party
 * account details as text fields, filled one at a time through setters. Only the nick name and the
 * reminder list have getters, so every other value stays inside the object once set. All fields
 * are null until set, and numeric values such as credits and grade rates are kept unparsed.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user.
 */
public class UserBean {

    /**
     * member_id and member_name identify the account, while name and nick_name are further names;
     * each is set on its own and none is derived from another.
     */
    private String member_id;
    private String member_name;
    private String nick_name;
    /**
     * access_token is stored exactly as given and has no getter in this class.
     */
    private String access_token;
    private String avatar;
    private String name;
    private String about;
    private String mark;
    private String type;
    private String mobile;
    private String email;
    /**
     * isBind and the is_ fields record binding and password state as text; none is checked or
     * parsed in this class.
     */
    private String isBind;
    private String is_bind_mobile;
    private String is_force_mobile_bind;
    private String is_bind_email;
    private String is_exist_password;
    /**
     * graname, groupname, digital, digitalname, nextgrade and nextgraderate describe the user's
     * level; all stay text and are never parsed here.
     */
    private String graname;
    private String groupname;
    /**
     * isSign is text with no getter, so its value is never compared here.
     */
    private String isSign;
    private String digital;
    private String digitalname;
    private String nextgrade;
    private String nextgraderate;
    /**
     * copywriting_credit, credit1 and credit2 are separate values as text; nothing here adds,
     * compares or parses them.
     */
    private String copywriting_credit;
    private String credit1;
    private String credit2;
    private String extensionTel;
    /**
     * isVerify and verfy_refuse_desc keep their names as spelled; a mapper that matches setter
     * names to keys would stop filling a renamed one.
     */
    private String isVerify;
    private String verfy_refuse_desc;
    private String sex;
    private String birthday;
    private String brief;
    private String identification;
    private String address;
    /**
     * bindPlats keeps the list as passed, not copied, so later changes by the caller show through;
     * it has no getter.
     */
    private ArrayList<BindPlatBean> bindPlats;
    /**
     * myDate holds MineRemindBean entries, each tied to a module by its mark; getMyDate returns
     * this same list, so changes made through it change the user object.
     */
    private List<MineRemindBean> myDate;
    /**
     * The sina_ and tencent_ fields are kept apart from avatar and nick_name; none of them can be
     * read back through this class.
     */
    private String sina_name;
    private String sina_screen_name;
    private String sina_avatar_url;
    private String tencent_head;
    private String tencent_nick;
    private String tencent_openid;

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public void setIs_force_mobile_bind(String is_force_mobile_bind) {
        this.is_force_mobile_bind = is_force_mobile_bind;
    }

    public void setIs_bind_email(String is_bind_email) {
        this.is_bind_email = is_bind_email;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public void setGraname(String graname) {
        this.graname = graname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public void setDigitalname(String digitalname) {
        this.digitalname = digitalname;
    }

    public void setNextgrade(String nextgrade) {
        this.nextgrade = nextgrade;
    }

    public void setNextgraderate(String nextgraderate) {
        this.nextgraderate = nextgraderate;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public void setExtensionTel(String extensionTel) {
        this.extensionTel = extensionTel;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public void setVerfy_refuse_desc(String verfy_refuse_desc) {
        this.verfy_refuse_desc = verfy_refuse_desc;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBindPlats(ArrayList<BindPlatBean> bindPlats) {
        this.bindPlats = bindPlats;
    }

    public List<MineRemindBean> getMyDate() {
        return myDate;
    }

    public void setMyDate(List<MineRemindBean> myDate) {
        this.myDate = myDate;
    }

    public void setSina_name(String sina_name) {
        this.sina_name = sina_name;
    }

    public void setSina_screen_name(String sina_screen_name) {
        this.sina_screen_name = sina_screen_name;
    }

    public void setSina_avatar_url(String sina_avatar_url) {
        this.sina_avatar_url = sina_avatar_url;
    }

    public void setTencent_head(String tencent_head) {
        this.tencent_head = tencent_head;
    }

    public void setTencent_nick(String tencent_nick) {
        this.tencent_nick = tencent_nick;
    }

    public void setTencent_openid(String tencent_openid) {
        this.tencent_openid = tencent_openid;
    }
}
