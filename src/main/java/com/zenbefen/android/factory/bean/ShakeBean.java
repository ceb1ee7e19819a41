/*
 * One type serves both a channel group and a draw result, so in any one instance the fields of the
 * other use stay null. Every value, flags and scores included, is text set through a setter and
 * read back through its getter. Nothing here checks which set of fields is filled or parses any
 * value, so readers must choose the case and handle nulls themselves.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A shake channel group with its channels (subList), or the result of a draw: started (start_flag)
 * with the score won and its texts and icon, or not started with those texts and icon, or a link
 * to open instead (link_switch "1", link_address). A won draw may also name the label and page
 * of the prize (win_text, win_url) and the dialog button's text and page (exchange_text,
 * exchange_url).
 */
public class ShakeBean {

    private String id;
    private String name;
    /**
     * start_flag is null until set; a reader choosing between the sense_ and un_start_ fields has
     * to decide what a null value means.
     */
    private String start_flag;
    /**
     * scores holds the amount won as text, with score_type kept beside it; neither is parsed here,
     * so "10" reaches the reader unchanged.
     */
    private String scores;
    private String score_type;
    private String sense_desc;
    private String sense_tip;
    private String sense_icon;
    private String un_start_desc;
    private String un_start_tip;
    private String un_start_icon;
    /**
     * link_switch is text, so "1".equals(link_switch) gives the test: it yields false for null
     * instead of throwing.
     */
    private String link_switch;
    private String link_address;
    /**
     * The win_ and exchange_ fields stay null on a draw that was not won, unless the server sends
     * them anyway.
     */
    private String win_text;
    private String win_url;
    private String exchange_url;
    private String exchange_text;
    /**
     * getSubList returns the stored list, not a copy, and the field is null on a draw result
     * unless it was set.
     */
    private List<ShakeChannelBean> subList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_flag() {
        return start_flag;
    }

    public void setStart_flag(String start_flag) {
        this.start_flag = start_flag;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public String getSense_desc() {
        return sense_desc;
    }

    public void setSense_desc(String sense_desc) {
        this.sense_desc = sense_desc;
    }

    public String getSense_tip() {
        return sense_tip;
    }

    public void setSense_tip(String sense_tip) {
        this.sense_tip = sense_tip;
    }

    public String getSense_icon() {
        return sense_icon;
    }

    public void setSense_icon(String sense_icon) {
        this.sense_icon = sense_icon;
    }

    public String getUn_start_desc() {
        return un_start_desc;
    }

    public void setUn_start_desc(String un_start_desc) {
        this.un_start_desc = un_start_desc;
    }

    public String getUn_start_tip() {
        return un_start_tip;
    }

    public void setUn_start_tip(String un_start_tip) {
        this.un_start_tip = un_start_tip;
    }

    public String getUn_start_icon() {
        return un_start_icon;
    }

    public void setUn_start_icon(String un_start_icon) {
        this.un_start_icon = un_start_icon;
    }

    public String getLink_switch() {
        return link_switch;
    }

    public void setLink_switch(String link_switch) {
        this.link_switch = link_switch;
    }

    public String getLink_address() {
        return link_address;
    }

    public void setLink_address(String link_address) {
        this.link_address = link_address;
    }

    public String getWin_text() {
        return win_text;
    }

    public void setWin_text(String win_text) {
        this.win_text = win_text;
    }

    public String getWin_url() {
        return win_url;
    }

    public void setWin_url(String win_url) {
        this.win_url = win_url;
    }

    public String getExchange_url() {
        return exchange_url;
    }

    public void setExchange_url(String exchange_url) {
        this.exchange_url = exchange_url;
    }

    public String getExchange_text() {
        return exchange_text;
    }

    public void setExchange_text(String exchange_text) {
        this.exchange_text = exchange_text;
    }

    public List<ShakeChannelBean> getSubList() {
        return subList;
    }

    public void setSubList(List<ShakeChannelBean> subList) {
        this.subList = subList;
    }
}
