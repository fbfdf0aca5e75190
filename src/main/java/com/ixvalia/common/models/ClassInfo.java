package com.ixvalia.common.models;

import com.zalmerio.framework.model.ItemInfo;

/**
 * 班级：ID 为班级编码 (classCode)，Name 为班级名称。
 */
public class ClassInfo extends ItemInfo
{
}
