/*
 * Adds the teacher app's task ids to the common set inherited from CommonServiceTaskDefine;
 * TaskService switches on ids from both. The values here fall in the blocks 200–211, 221–223,
 * 300–316 and 321–332, leaving 212–220 and 317–320 unused by this class. Parent and local ids can
 * meet as case labels in one switch, and two labels with the same value there do not compile, so a
 * new value must not repeat one already in use.
 */
package com.dalvono.tsxt_teacher.service;

import com.ixvalia.common.service.CommonServiceTaskDefine;

public class ServiceTaskDefine extends CommonServiceTaskDefine {
	
	/**
	 * 313 and 314 sit inside the 311–316 block, between QINGJIA_* at 311–312 and KAOQIN_* at
	 * 315–316, which are declared further down.
	 */
	public static final int BAOXIU_GET_LIST 					= 313;	// 故障上报
	public static final int BAOXIU_SEND_REQUEST 				= 314;	// 故障上报
	
	public static final int CONTACTS_REFRESH 					= 200;
	public static final int CONTACTS_GET_LIST 					= 201;
	public static final int GROUP_GET_LIST 						= 202;
	public static final int GROUP_GET_MEMBER 					= 203;
	public static final int CONTACTS_GET_INFO 					= 204;
	public static final int GRADE_GET_LIST 						= 205;
	public static final int STUDENT_GET_LIST 					= 206;
	public static final int STUDENT_GET_INFO 					= 207;
	
	public static final int NOTICE_GET_ALLOW_ARRAY 				= 208;

	public static final int NOTICE_GET_ALLOW_SUB 				= 209;
	public static final int NOTICE_GET_ALLOW_TYPE 				= 210;
	
	/**
	 * TaskService maps this id to MainGetModelStatus, which takes no task parameters.
	 */
	public static final int MAIN_GET_MODUEL_STATUS 				= 211;
	
	public static final int QINGJIA_GET_LIST 					= 311;	// 请假
	public static final int QINGJIA_SEND_REQUEST 				= 312;	// 请假
	public static final int KAOQIN_GET_LIST_DAY 				= 315;	// 考勤
	public static final int KAOQIN_GET_LIST_MONTH 				= 316;	// 考勤

	public static final int CHILD_GET_LIST 						= 221;	// 我的子女
	public static final int CHILD_GET_INFO 						= 222;
	public static final int CHILD_SWITCH 						= 223;

	// TEACHER
	// ------------------------------------------------------
	public static final int DUANXIN_SEND_TEACHER_BY_SCHOOL	 	= 300;	/*群发到校内全体老师*/
	public static final int DUANXIN_SEND_TEACHER_BY_GRADE		= 301;	/*群发到年级全体老师*/
	public static final int DUANXIN_SEND_CLASS_TEACHER_BY_SCHOOL= 302;	/* 班主任发送至我校老师 */
	public static final int DUANXIN_SEND_CLASS_TEACHER_BY_GRADE	= 303;	/* 班主任发送至本年级老师 */
	public static final int DUANXIN_SEND_TEACHER_BY_GROUP		= 304;	/* 用户群发给本组内老师 */
	public static final int DUANXIN_SEND_TEACHER				= 305;	/* 用户群发给自定义老师 */
	public static final int DUANXIN_SEND_STUDENT_BY_SCHOOL 		= 306;	/*群发到至校内全体学生*/
	public static final int DUANXIN_SEND_STUDENT_BY_GRADE 		= 307;	/*群发到至年级全体学生*/
	public static final int DUANXIN_SEND_STUDENT_BY_CLASS 		= 308;	/*群发到至指定班学生*/
	public static final int DUANXIN_SEND_STUDENT_BY_TEACHCLASS 	= 309;	/*群发给老师当前班级 */
	public static final int DUANXIN_SEND_STUDENT				= 310;	/* 发送给已选学生 */

	/**
	 * TaskService's own switch handles the inherited XIANGCE_CLASS_* ids; these per-child ids
	 * 321–332 are not among its cases.
	 */
	public static final int XIANGCE_CHILD_GET_LIST 				= 321;
	public static final int XIANGCE_CHILD_DELETE 				= 322;
	public static final int XIANGCE_CHILD_ADD_GOOD 				= 323;
	public static final int XIANGCE_REQUEST_PHOTO 				= 324;
	public static final int XIANGCE_SAVE_TO_CHILD 				= 325;	
	public static final int XIANGCE_CHILD_ADD 					= 326;	// 发布一条内容
	public static final int XIANGCE_CHILD_ADD_PHOTO 			= 327;	// 发布照片
	public static final int XIANGCE_CHILD_ADD_AUDIO 			= 328;	// 发布语音
	public static final int XIANGCE_CHILD_ADD_VIDEO 			= 329;	// 发布视频
	public static final int XIANGCE_CHILD_FILE_ADDING 			= 330;	// 上传附件
	public static final int XIANGCE_CHILD_EDIT_CONTENT 			= 331;	// 编辑内容
	public static final int XIANGCE_CHILD_DELETE_SUB 			= 332;
}
