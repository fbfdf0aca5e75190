package com.zalmerio.framework.service;

import android.os.Message;

import java.util.Map;

/**
 * 描述：后台服务器基础任务接口方法
 */
public interface ITaskServiceBase {

    /**
     * 服务ready
     * 
     * @param m
     */
    void onServiceReady(Message m);

    /**
     * 更新检查结果消息处理
     * 
     * @param m
     */
    void onCheckUpgrade(Message m);

    /**
     * 自动登录消息处理
     * 
     * @param m
     */
    void onAutoLogin(Message m);

    /**
     * 媒体文件控制消息处理
     * 
     * @param m
     */
    void onMediaControl(Message m);

    /**
     * 登录消息处理
     * 
     * @param m
     */
    void onLogin(Message m);

    /**
     * 自定义消息处理
     * 
     * @param m
     */
    void onCustomizeHandler(Message m);

    /**
     * 自动登录
     * 
     * @param params
     * @return
     */
    Object AutoLogin(Map<String, Object> params);

    /**
     * 登录
     * 
     * @param params
     * @param isAuto
     * @return
     */
    Object Login(Map<String, Object> params, boolean isAuto);

    /**
     * 检测更新
     * 
     * @param task
     * @return
     */
    Object CheckUpgrade(ServiceTask task);

    /**
     * 清除本地缓存
     * 
     * @param task
     * @return
     */
    Object ClearCache(ServiceTask task);

    /**
     * 手机短信校验码
     */
    Object GetValidateCode(ServiceTask task);

    /**
     * 修改密码
     * 
     * @param task
     * @return
     */
    Object ChangePassword(ServiceTask task);

    /**
     * 重置密码
     * 
     * @param task
     * @return
     */
    Object ResetPassword(ServiceTask task);

    /**
     * 退出登录.
     * 
     * @param task
     * @return
     */
    Object QuitLogin(ServiceTask task);

    /**
     * 初始化数据.
     * 
     * @param task
     * @return
     */
    Object DataInit(ServiceTask task);

}
