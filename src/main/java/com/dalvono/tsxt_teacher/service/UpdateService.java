package com.dalvono.tsxt_teacher.service;

import com.zalmerio.framework.service.UpdateServiceBase;

/**
 * 本应用的 APK 下载服务（清单中注册）；下载由 UpdateServiceBase 按 extras apkURL / apkSave 完成。
 */
public class UpdateService extends UpdateServiceBase {
}
