/*
 * Receives WeChat's login callback, trades the returned authorization code for an access token and
 * then for the user's profile, and reports the result to the login listener held by Third. The
 * WeChat API object parses the launching intent in onViewCreated or onNewIntent and calls back
 * onReq or onResp on this activity. onResp checks the returned state against the one Third stored,
 * chains the two HTTP GETs on an IO thread, and builds a WeChatTokenBean that reaches the listener
 * on the main thread. The activity finishes as soon as onResp returns, without waiting for the
 * requests.
 */
package com.evdarex.sliao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.third.Config;
import com.evdarex.third.Constants;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.third.beans.WeChatAccessTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.third.beans.WeChatUserInfoBean;
import com.evdarex.third.http.HttpMethods;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 登录授权回调类型
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // handleIntent reads the WeChat data from the launching intent and calls onReq or onResp,
        // with this activity as the handler.
        Third.getInstance().getWeChatApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only login responses (type 1) are processed; any other type goes straight to finish()
        // and no listener is called.
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        SendAuth.Resp response = (SendAuth.Resp) baseResp;
                        // The state sent with the login request must come back unchanged, or the
                        // response is rejected. getWeChatLoginState() must not be null here, or
                        // equals throws.
                        if (Third.getInstance().getWeChatLoginState().equals(response.state)) {
                            String code = response.code;
                            Config config = Third.getInstance().getConfig();
                            // Query parameters for the code-for-token exchange; the code is valid
                            // for this one request.
                            HashMap<String, String> accessTokenMap = new HashMap<>();
                            accessTokenMap.put("appid", config.getWeChatAppId());
                            accessTokenMap.put("secret", config.getWeChatAppSecret());
                            accessTokenMap.put("code", code);
                            accessTokenMap.put("grant_type", "authorization_code");
                            HttpMethods.getInstance().getApi()
                                    .get("https://api.weixin.qq.com/sns/oauth2/access_token", accessTokenMap)
                                    .map(res -> new Gson().fromJson(res.body(), WeChatAccessTokenBean.class))
                                    .flatMap(accessToken -> {
                                        // WeChat reports errors inside the JSON body with a
                                        // positive errcode. Throwing turns that into an error
                                        // signal, so the subscriber's failure branch runs and
                                        // errmsg itself is not passed on.
                                        if (accessToken.getErrcode() > 0)
                                            throw new Exception(accessToken.getErrmsg());
                                        HashMap<String, String> userInfoMap = new HashMap<>();
                                        userInfoMap.put("access_token", accessToken.getAccessToken());
                                        userInfoMap.put("openid", accessToken.getOpenid());
                                        userInfoMap.put("lang", "zh_CN");
                                        return HttpMethods.getInstance().getApi()
                                                .get("https://api.weixin.qq.com/sns/userinfo", userInfoMap)
                                                .map(res1 -> {

                                                    // The profile call uses the same errcode rule. The
                                                    // openid comes from the token response captured by
                                                    // this lambda, while the other fields come from the
                                                    // profile.
                                                    WeChatUserInfoBean userInfo = new Gson().fromJson(res1.body(), WeChatUserInfoBean.class);
                                                    if (userInfo.getErrcode() > 0)
                                                        throw new Exception(userInfo.getErrmsg());
                                                    WeChatTokenBean token = new WeChatTokenBean();
                                                    token.setOpenid(accessToken.getOpenid());
                                                    token.setNickname(userInfo.getNickname());
                                                    token.setSex(userInfo.getSex());
                                                    //头像地址最后一段为数字时,替换为0
                                                    if (StringUtil.isNumeric(FileUtils.getFileName(userInfo.getHeadimgurl()))) {
                                                        token.setHeadimgurl(PathUtils.join(FileUtils.getDirName(userInfo.getHeadimgurl()), "0"));
                                                    } else {
                                                        token.setHeadimgurl(userInfo.getHeadimgurl());
                                                    }
                                                    token.setUnionid(userInfo.getUnionid());
                                                    return token;
                                                });
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            this::onLoginSuccess,
                                            error -> onLoginFailed(getString(R.string.third_login_access_token_failed))
                                    );
                        } else
                            onLoginFailed(getString(R.string.third_login_verify_state_failed));
                        break;
                    // Each remaining WeChat error code gets its own message, and all of them go
                    // through onLoginFailed with ERROR_CODE_FAILED.
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        onLoginFailed(getString(R.string.third_login_unsupported));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        onLoginFailed(getString(R.string.third_login_deny));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        onLoginFailed(getString(R.string.third_login_cancel));
                        break;
                    default:
                        onLoginFailed(getString(R.string.third_login_unknown));
                        break;
                }
                break;
            default:
                break;
        }
        // Runs for every response, including straight after the subscription above, so the screen
        // closes while the network chain is still running.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent rather than the one the activity
        // was first started with.
        setIntent(intent);
        Third.getInstance().getWeChatApi().handleIntent(intent, this);
    }

    private void onLoginSuccess(@NonNull WeChatTokenBean token) {
        Third.WeChatLoginListener listener = Third.getInstance().getWeChatLoginListener();
        // With no listener registered, the result is silently dropped.
        if (listener == null)
            return;
        listener.onSuccess(token);
    }

    private void onLoginFailed(@NonNull String msg) {
        Third.WeChatLoginListener listener = Third.getInstance().getWeChatLoginListener();
        if (listener == null)
            return;
        listener.onFailed(Constants.ERROR_CODE_FAILED, msg);
    }

}
