/*
 * Integer codes for club request operations, task arrangement and task content, each grouped under
 * an @IntDef annotation type with source retention, so the grouping is checked by lint and never
 * reaches runtime.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final int REQUEST_OPERATE_TYPE_AGREE = 0;//同意
    public static final int REQUEST_OPERATE_TYPE_REFUSE = 1;//拒绝
    public static final int REQUEST_OPERATE_TYPE_DELETE = 2;//删除


    /**
     * Api.nextTaskInfo sets these two values on the response: system when content is null, custom
     * otherwise.
     */
    @IntDef({
            TASK_ARRANGE_TYPE_SYSTEM,
            TASK_ARRANGE_TYPE_CUSTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskArrangeType {

    }

    public static final int TASK_ARRANGE_TYPE_SYSTEM = 0;//系统
    public static final int TASK_ARRANGE_TYPE_CUSTOM = 1;//自定义

    @IntDef({
            TASK_CONTENT_TYPE_IMAGE,
            TASK_CONTENT_TYPE_VIDEO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskContentType {

    }

    public static final int TASK_CONTENT_TYPE_IMAGE = 0;//图片
    public static final int TASK_CONTENT_TYPE_VIDEO = 1;//视频


    /**
     * Groups the three request-operation codes 0 to 2, so an annotated int parameter or field is
     * checked against them by lint.
     */
    @IntDef({
            REQUEST_OPERATE_TYPE_AGREE,
            REQUEST_OPERATE_TYPE_REFUSE,
            REQUEST_OPERATE_TYPE_DELETE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestOperateType {

    }

}
