/*
 * Models the code-and-message envelope that server responses carry and maps response codes to
 * localized text. A code of 0 means success, and every other value means failure. The ResponseCode
 * annotation limits what callers may pass to getCodeMessage at lint time. CODE_MESSAGES is filled
 * once when the class initializes and afterwards is only read. getCodeMessage looks a code up
 * there and falls back to the generic failure string for any code it does not hold.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class HttpResponseBaseBean {
    /**
     * HttpWrapper.cancelAll puts this code in the ApiException it delivers to every pending
     * request.
     */
    public static final int RESPONSE_CODE_CANCEL = -1;
    public static final int RESPONSE_CODE_HTTP_EXCEPTION = -2;
    /**
     * The negative client-side codes here and the negative server codes below are not keys in
     * CODE_MESSAGES, so getCodeMessage gives them the generic failure text.
     */
    public static final int RESPONSE_CODE_UNKNOWN_EXCEPTION = -200;

    /**
     * 操作成功
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    /**
     * 操作失败
     */
    public static final int RESPONSE_CODE_FAIL = 1;

    /**
     * GET/POST 传递的参数错误
     */
    public static final int RESPONSE_CODE_PARAMS_ERROR = 2;
    /**
     * 验证码错误
     */
    public static final int RESPONSE_CODE_CAPTCHA_ERROR = 3;
    /**
     * 授权码错误
     */
    public static final int RESPONSE_CODE_AUTH_CODE_ERROR = 4;
    /**
     * 公共HTTP头参数错误
     */
    public static final int RESPONSE_CODE_HEADER_ERROR = 5;
    /**
     * 客户端需要展现验证码
     */
    public static final int RESPONSE_CODE_NEED_CAPTCHA = 6;
    /**
     * 房间需要密码
     */
    public static final int RESPONSE_CODE_ROOM_NEED_PASSWORD = 7;
    /**
     * 余额不足
     */
    public static final int RESPONSE_CODE_NOT_ENOUGH_MONEY = 9;
    /**
     * 账号需要去认证
     */
    public static final int RESPONSE_CODE_NEED_CERTIFY = 10;
    /**
     * 需要升级
     */
    public static final int RESPONSE_CODE_NEED_UPGRADE = 11;
    /**
     * KICK
     */
    public static final int RESPONSE_CODE_KICK = 12;
    /**
     * 需要真人认证
     */
    public static final int RESPONSE_CODE_NEED_REAL_PERSON_VERIFY = 13;

    /**
     * 需要语音认证
     */
    public static final int RESPONSE_CODE_NEED_VOICE_IDENTIFY = 14;

    /**
     * 通话时间未达标
     */
    public static final int RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT = 15;

    /**
     * 需要提现
     */
    public static final int RESPONSE_CODE_NEED_WITHDRAW = 16;

    /**
     * 拒绝视频请求次数超过限制
     */
    public static final int RESPONSE_CODE_REFUSE_VIDEO_CALL_NUM = 17;


    /**
     * 禁止登录
     */
    public static final int RESPONSE_CODE_LOGIN_FORBIDDEN = 18;

    /**
     * 无法创建连接：IM用户连接打招呼未回复消息达到上限
     */
    public static final int RESPONSE_CODE_IM_GREET_LIMITED = 19;

    /**
     * 无法创建连接：IM用户拒绝接听视频（包含超时）达到上限
     */
    public static final int RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED = 20;


    /**
     * 参数为空
     */
    public static final int RESPONSE_CODE_PARAMS_NOT_FOUND = 400;
    /**
     * 资源找不到
     */
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    /**
     * 请求的内容不支持
     */
    public static final int RESPONSE_CODE_UNSUPPORTED_TYPE = 415;
    /**
     * 服务器内部错误
     */
    public static final int RESPONSE_CODE_SERVER_ERROR = 500;
    /**
     * Token过期
     */
    public static final int RESPONSE_CODE_TOKEN_EXPIRED = 700;
    /**
     * Token不存在
     */
    public static final int RESPONSE_CODE_TOKEN_NOT_EXIST = 701;

    /**
     * 发送验证码失败
     */
    public static final int RESPONSE_CODE_AUTH_CODE_SEND_FAILED = 1001;
    /**
     * 手机号格式不对
     */
    public static final int RESPONSE_CODE_PHONE_NUMBER_WRONG = 1002;
    /**
     * 手机号已占用
     */
    public static final int RESPONSE_CODE_PHONE_NUMBER_IN_USE = 1003;
    /**
     * 手机号未注册
     */
    public static final int RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST = 1004;
    /**
     * 手机号已被绑定
     */
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE = 1005;
    /**
     * 账号需要人工审核
     */
    public static final int RESPONSE_CODE_NEED_VERIFY = 1006;
    /**
     * 姓名或身份证号码不正确，需要重新输入
     */
    public static final int RESPONSE_CODE_NAME_OR_ID_INVALID = 1007;
    /**
     * 房间：没有访问权限
     */
    public static final int RESPONSE_CODE_ROOM_NO_PERMISSION = 1008;
    /**
     * 房间：密码错误
     */
    public static final int RESPONSE_CODE_ROOM_WRONG_PASSWORD = 1009;
    /**
     * 账号不可用
     */
    public static final int RESPONSE_CODE_ACCOUNT_UNAVAILABLE = 1010;
    /**
     * 账号已绑定第三方账号
     */
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD = 1011;
    /**
     * 第三方账号被占用
     */
    public static final int RESPONSE_CODE_THIRD_ACCOUNT_IN_USE = 1012;

    /**
     * 好友关系已存在
     */
    public static final int RESPONSE_CODE_FRIEND_ALREADY_EXIST = 1013;

    /**
     * 好友申请已存在
     */
    public static final int RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST = 1014;

    /**
     * 房间还未开放
     */
    public static final int RESPONSE_CODE_ROOM_NOT_OPEN = 1015;


    /**
     * 未知异常
     * 需要打开房间麦位时用户没有填写性别
     */
    public static final int RESPONSE_CODE_NEED_SEX = -100;
    /**
     * 未知异常
     * 打开房间需要设置开麦方式
     */
    public static final int RESPONSE_CODE_OPEN_ROOM_NEED_MODE = -101;
    /**
     * 未知异常
     * IM未读消息达到上限
     */
    public static final int RESPONSE_CODE_IM_UNREAD_LIMITED = -102;

    /**
     * With SOURCE retention this constraint exists only for lint and the compiler. At runtime
     * getCodeMessage still accepts any int, and a code outside CODE_MESSAGES simply takes the
     * fallback path.
     */
    @IntDef({
            RESPONSE_CODE_CANCEL,
            RESPONSE_CODE_HTTP_EXCEPTION,
            RESPONSE_CODE_UNKNOWN_EXCEPTION,
            RESPONSE_CODE_FAIL,
            RESPONSE_CODE_PARAMS_ERROR,
            RESPONSE_CODE_CAPTCHA_ERROR,
            RESPONSE_CODE_AUTH_CODE_ERROR,
            RESPONSE_CODE_HEADER_ERROR,
            RESPONSE_CODE_NEED_CAPTCHA,
            RESPONSE_CODE_ROOM_NEED_PASSWORD,
            RESPONSE_CODE_ROOM_NEED_PASSWORD,
            RESPONSE_CODE_NOT_ENOUGH_MONEY,
            RESPONSE_CODE_NEED_CERTIFY,
            RESPONSE_CODE_KICK,
            RESPONSE_CODE_NEED_REAL_PERSON_VERIFY,
            RESPONSE_CODE_NEED_VOICE_IDENTIFY,
            RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT,
            RESPONSE_CODE_PARAMS_NOT_FOUND,
            RESPONSE_CODE_NOT_FOUND,
            RESPONSE_CODE_UNSUPPORTED_TYPE,
            RESPONSE_CODE_SERVER_ERROR,
            RESPONSE_CODE_TOKEN_EXPIRED,
            RESPONSE_CODE_TOKEN_NOT_EXIST,
            RESPONSE_CODE_AUTH_CODE_SEND_FAILED,
            RESPONSE_CODE_PHONE_NUMBER_WRONG,
            RESPONSE_CODE_PHONE_NUMBER_IN_USE,
            RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST,
            RESPONSE_CODE_NEED_VERIFY,
            RESPONSE_CODE_NAME_OR_ID_INVALID,
            RESPONSE_CODE_ROOM_NO_PERMISSION,
            RESPONSE_CODE_ROOM_WRONG_PASSWORD,
            RESPONSE_CODE_ACCOUNT_UNAVAILABLE,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD,
            RESPONSE_CODE_THIRD_ACCOUNT_IN_USE,
            RESPONSE_CODE_FRIEND_ALREADY_EXIST,
            RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST,
            RESPONSE_CODE_ROOM_NOT_OPEN,
            RESPONSE_CODE_NEED_SEX,
            RESPONSE_CODE_OPEN_ROOM_NEED_MODE,
            RESPONSE_CODE_IM_UNREAD_LIMITED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
    }

    /**
     * Maps a response code to a string resource id. It is written only in the static block below,
     * and class initialization finishes before any caller can reach getCodeMessage, so later
     * concurrent reads see the complete map.
     */
    private static final Map<Integer, Integer> CODE_MESSAGES = new HashMap<>();

    static {
        // Codes with no entry here, such as 10, 11, 13 to 20 and all negative codes, resolve to
        // the generic failed message in getCodeMessage. A new code needs a put here before it can
        // get its own text.
        CODE_MESSAGES.put(RESPONSE_CODE_FAIL, R.string.datacenter_http_code_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_ERROR, R.string.datacenter_http_code_params_error);
        CODE_MESSAGES.put(RESPONSE_CODE_CAPTCHA_ERROR, R.string.datacenter_http_code_captcha_error);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_ERROR, R.string.datacenter_http_code_auth_code_error);
        CODE_MESSAGES.put(RESPONSE_CODE_HEADER_ERROR, R.string.datacenter_http_code_header_error);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CAPTCHA, R.string.datacenter_http_code_need_captcha);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NEED_PASSWORD, R.string.datacenter_http_code_room_need_password);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_ENOUGH_MONEY, R.string.datacenter_http_code_not_enough_money);
        CODE_MESSAGES.put(RESPONSE_CODE_KICK, R.string.datacenter_http_code_kick);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_NOT_FOUND, R.string.datacenter_http_code_params_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_FOUND, R.string.datacenter_http_code_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_UNSUPPORTED_TYPE, R.string.datacenter_http_code_unsupported_type);
        CODE_MESSAGES.put(RESPONSE_CODE_SERVER_ERROR, R.string.datacenter_http_code_server_error);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_EXPIRED, R.string.datacenter_http_code_token_expired);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_NOT_EXIST, R.string.datacenter_http_code_token_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_SEND_FAILED, R.string.datacenter_http_code_auth_code_send_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_WRONG, R.string.datacenter_http_code_phone_number_wrong);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_IN_USE, R.string.datacenter_http_code_phone_number_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, R.string.datacenter_http_code_phone_number_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, R.string.datacenter_http_code_account_already_linked_to_phone);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_VERIFY, R.string.datacenter_http_code_need_verify);
        CODE_MESSAGES.put(RESPONSE_CODE_NAME_OR_ID_INVALID, R.string.datacenter_http_code_name_or_id_invalid);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NO_PERMISSION, R.string.datacenter_http_code_room_no_permission);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_WRONG_PASSWORD, R.string.datacenter_http_code_room_wrong_password);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_UNAVAILABLE, R.string.datacenter_http_code_account_unavailable);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, R.string.datacenter_http_code_account_already_linked_to_third);
        CODE_MESSAGES.put(RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, R.string.datacenter_http_code_third_account_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_ALREADY_EXIST, R.string.datacenter_http_code_fried_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, R.string.datacenter_http_code_fried_apply_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NOT_OPEN, R.string.datacenter_http_code_room_not_open);
    }

    /**
     * Filled from the response body. An int defaults to 0, so a bean whose code was never set
     * reports success from isSuccess.
     */
    private int code;
    /**
     * The server's own message text, which is kept apart from the localized text from
     * getCodeMessage. It stays null if the body has no message.
     */
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only RESPONSE_CODE_SUCCESS counts as success. Every other value counts as failure, including
     * the negative client-side codes and the HTTP-like 4xx and 5xx values.
     */
    public boolean isSuccess() {
        return code == RESPONSE_CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "HttpResponseBaseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Resolves text through the application context from Utils.getApp(), so the string follows the
     * app's current locale. Example: 1009 returns the wrong-room-password string. 16 has no entry,
     * so it returns datacenter_http_code_failed, the same text that code 1 gets.
     */
    public static String getCodeMessage(@ResponseCode int code) {
        Integer messageRes = CODE_MESSAGES.get(code);
        if (messageRes == null) {
            return Utils.getApp().getString(R.string.datacenter_http_code_failed);
        }
        return Utils.getApp().getString(messageRes);
    }
}
