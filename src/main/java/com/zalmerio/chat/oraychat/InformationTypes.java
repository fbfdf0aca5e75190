package com.zalmerio.chat.oraychat;

import com.ixvalia.common.Common_InformationTypes;

/**
 * 消息类型。类型列表与范围检查在 Common_InformationTypes 中，这里只转交。
 */
public class InformationTypes {

	public static boolean ContainsInformationType(int messageType) {
		return Common_InformationTypes.ContainsInformationType(messageType);
	}
}
