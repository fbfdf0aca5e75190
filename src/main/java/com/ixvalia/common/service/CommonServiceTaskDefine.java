/*
 * Declares the integer IDs for service tasks added on top of the chat task set it extends.
 * CommonTaskService compares task.getId() against these in a switch, so each is a compile-time
 * constant and the ones used there must stay distinct. An ID that the parent chat service answers
 * with a non-null result never reaches that switch, because the parent is asked first.
 */
package com.ixvalia.common.service;

import com.zalmerio.chat.ChatServiceTaskDefine;

public class CommonServiceTaskDefine extends ChatServiceTaskDefine {

	/**
	 * Services defined.
	 */
	public static final int NOTICE_GET_TYPE = 100;// 获取消息类别
	public static final int NOTICE_TYPE_UPDATE_STATUS = 101;
	public static final int NOTICE_GET_LIST = 102;// 获取消息列表
	public static final int NOTICE_UPDATE_STATUS = 103;

	public static final int NOTICE_SEND = 104;// 消息发布
	/**
	 * In the SEND/SENDING pair, as in NOTICE_REPLY/NOTICE_REPLYING and
	 * PUBLISH_SEND/PUBLISH_SENDING, only the -ING id is routed to the data manager by
	 * CommonTaskService.
	 */
	public static final int NOTICE_SENDING = 105;

	public static final int NOTICE_GET_SEND_LIST = 106;// 已发消息列表

	public static final int NOTICE_REPLY = 107;// 消息回复
	public static final int NOTICE_REPLYING = 108;

	public static final int INTEGRAL_SEND = 109;// 赠送积分
	public static final int INTEGRAL_QUERY = 110;// 查询当前积分
	public static final int INTEGRAL_QUERY_SIGNED_DAY = 111;// 查询连续签到天数
	public static final int INTEGRAL_GET_LIST = 112;

	public static final int FAXIAN_GET_LIST = 113;

	public static final int STUDENT_GET_GPS = 114;// 查询孩子GPS

	public static final int PUSHMSG_GET = 115;// 查询推送消息

	public static final int PUBLISH_SEND = 116;// 发布网络信息
	public static final int PUBLISH_SENDING = 117;

	/**
	 * Numbers 118 and 119 are skipped. The XIANGCE ids then run in three parallel blocks (120–129,
	 * 131–140, 145–154) whose DELETE, DELETE_SUB, EDIT_CONTENT, ADD_GOOD, add and FILE_ADDING
	 * entries sit at the same offsets.
	 */
	public static final int XIANGCE_GET_LIST = 120;// 获取相册列表
	public static final int XIANGCE_DELETE = 121;
	public static final int XIANGCE_DELETE_SUB = 122;
	public static final int XIANGCE_EDIT_CONTENT = 123;

	public static final int XIANGCE_ADD_GOOD = 124;
	public static final int XIANGCE_ADD = 125;
	public static final int XIANGCE_ADD_PHOTO = 126;
	public static final int XIANGCE_ADD_AUDIO = 127;
	public static final int XIANGCE_ADD_VIDEO = 128;
	public static final int XIANGCE_FILE_ADDING = 129;

	public static final int XIANGCE_SAVE_TO_LOCAL = 130;

	// 获取班级相册列表
	public static final int XIANGCE_CLASS_GET_LIST = 131;

	public static final int XIANGCE_CLASS_DELETE = 132;
	public static final int XIANGCE_CLASS_DELETE_SUB = 133;
	public static final int XIANGCE_CLASS_EDIT_CONTENT = 134;

	public static final int XIANGCE_CLASS_ADD_GOOD = 135;
	public static final int XIANGCE_CLASS_ADD_TEXT = 136;
	public static final int XIANGCE_CLASS_ADD_PHOTO = 137;
	public static final int XIANGCE_CLASS_ADD_AUDIO = 138;
	public static final int XIANGCE_CLASS_ADD_VIDEO = 139;
	public static final int XIANGCE_CLASS_FILE_ADDING = 140;

	// 获取学生相册访问请求列表
	public static final int XIANGCE_REQUEST_GET_LIST = 141;

	public static final int XIANGCE_REQUEST_ADD = 142;

	// 改变访问请求的状态
	public static final int XIANGCE_REQUEST_CHANGE_STATUS = 143;

	// 保存给孩子
	public static final int XIANGCE_CLASS_SAVE_TO_CHILD = 144;

	// 动态相册列表
	public static final int XIANGCE_CHILD_GET_LIST = 145;

	public static final int XIANGCE_CHILD_DELETE = 146;
	public static final int XIANGCE_CHILD_DELETE_SUB = 147;
	public static final int XIANGCE_CHILD_EDIT_CONTENT = 148;

	public static final int XIANGCE_CHILD_ADD_GOOD = 149;
	public static final int XIANGCE_CHILD_ADD_TEXT = 150;
	public static final int XIANGCE_CHILD_ADD_PHOTO = 151;
	public static final int XIANGCE_CHILD_ADD_AUDIO = 152;
	public static final int XIANGCE_CHILD_ADD_VIDEO = 153;
	public static final int XIANGCE_CHILD_FILE_ADDING = 154;

	/**
	 * These take 170–172 although they are declared before the 160s block below. The file is not
	 * in numeric order, so check the whole list for a free number before adding one.
	 */
	public static final int MODIFY_HEAD = 170;
	public static final int MODIFY_PHONE_GET_VCODE = 171;
	public static final int MODIFY_PHONE = 172;

	//最新宝贝
	public static final int BABYONLINE_INIT = 160;
	public static final int BABYONLINE_GET_LIST = 161;

	//班级
	public static final int CLASS_GET_LIST = 163;

	/**
	 * KAOQIN ids 180–183 and QINGJIA ids 184–186 form one consecutive run. CommonTaskService
	 * routes QINGJIA_STUDENT_GET_LIST, QINGJIA_STUDENT_ADD, KAOQIN_STUDENT_GET_LIST and
	 * QINGJIA_CLASS_GET_LIST.
	 */
	public static final int KAOQIN_STUDENT_GET_LIST = 180;
	public static final int KAOQIN_CLASS_GET_LIST = 181;
	public static final int KAOQIN_CLASS_UPDATE_STATUS = 182;
	public static final int KAOQIN_CLASS_SEND_ALERT = 183;

	public static final int QINGJIA_STUDENT_GET_LIST = 184;
	public static final int QINGJIA_STUDENT_ADD = 185;
	public static final int QINGJIA_CLASS_GET_LIST = 186;
}
