/*
 * Holds one notice as a plain mutable record: who sent it, its numeric type, title, description,
 * content, cover image URL and time, two status strings, an int flag, and the category it belongs
 * to by ID and name. Nothing is computed or checked here. Each setter stores its argument as given
 * and each getter returns the stored value. Every String field starts non-null, so a new instance
 * never yields null until a setter is passed one.
 */
package com.ixvalia.common.models;

public class NoticeInfo {

    /**
     * Starts at the text "0" rather than empty, so a notice whose ID was never set still reads
     * back as "0" through getID.
     */
    private String noticeID = "0";// "ID"
    private String sendUserCode = "";// "SendUserCode"
    private String sendUserName = "";// "SendUserName"

    private int noticeType = 0;// "NoticeType"
    private String noticeTitle = "";// "NoticeTitle"
    private String noticeDescription = "";// "NoticeDescription"
    private String noticeContent = "";// "NoticeContent"
    private String coverImgUrl = "";
    private String noticeTime = "";// "NoticeTime"

    private String noticeStatus = "";// "NoticeStatus"
    private String noticeSendStatus = "";// "NoticeSendStatus"
    /**
     * Defaults to 1, while noticeType starts at 0; no code here gives either number a meaning.
     */
    private int flag = 1;// "Flag"

    private String noticeCategoryID = "";// 由SchoolCode:TrunkType:BranchType组成
    private String noticeCategoryName = "";// 该分类目录的名称

    /**
     * The accessor names are shorter than the fields they reach: getID and setID use noticeID, and
     * getType, getTitle, getDescription, getContent and getTime likewise map to the
     * notice-prefixed fields.
     */
    public String getID() {
        return noticeID;
    }

    public void setID(String id) {
        this.noticeID = id;
    }

    public String getSendUserCode() {
        return sendUserCode;
    }

    // 发布消息的用户编号
    public void setSendUserCode(String code) {
        this.sendUserCode = code;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    // 发布消息的用户名称
    public void setSendUserName(String name) {
        this.sendUserName = name;
    }

    public int getType() {
        return noticeType;
    }

    public void setType(int type) {
        this.noticeType = type;
    }

    public String getTitle() {
        return noticeTitle;
    }

    // 消息的标题
    public void setTitle(String title) {
        this.noticeTitle = title;
    }

    public String getDescription() {
        return noticeDescription;
    }

    //消息的描述
    public void setDescription(String description) {
        this.noticeDescription = description;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String url) {
        this.coverImgUrl = url;
    }

    public String getContent() {
        return noticeContent;
    }

    // 消息内容
    public void setContent(String content) {
        this.noticeContent = content;
    }

    public String getTime() {
        return noticeTime;
    }

    // 消息发布的时间
    public void setTime(String time) {
        this.noticeTime = time;
    }

    public String getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(String status) {
        this.noticeStatus = status;
    }

    public String getNoticeSendStatus() {
        return noticeSendStatus;
    }

    public void setNoticeSendStatus(String sendStatus) {
        this.noticeSendStatus = sendStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getNoticeCategoryID() {
        return noticeCategoryID;
    }

    // 由SchoolCode:TrunkType:BranchType构成，用来区分具体消息
    public void setNoticeCategoryID(String typeID) {
        // Stored verbatim; unlike NoticeTypeInfo.setCategoryID, nothing is split out of the ID
        // here.
        this.noticeCategoryID = typeID;
    }

    public String getNoticeCategoryName() {
        return noticeCategoryName;
    }

    // 该分类目录的名称
    public void setNoticeCategoryName(String typeName) {
        this.noticeCategoryName = typeName;
    }
}
