package com.ixvalia.common.models;

import com.zalmerio.framework.model.UserInfo;

/**
 * 家长：ID、姓名、头像、手机号均取自 UserInfo。
 */
public class ParentInfo extends UserInfo
{
}
