package com.zalmerio.framework.service;

/**
 * 描述：后台服务任务接口方法
 */
public interface ITaskService {

    /**
     * 执行额外的任务
     * 
     * @param task
     */
    Object excuteCustomizeTask(ServiceTask task);

}
