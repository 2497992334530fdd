/*
 * Static wrappers for the user-settings endpoints, each building one request through HttpBuilder
 * and returning it as an RxJava Single. The read calls (info, showMyLevel) send an empty JSON
 * object and map the reply to a bean holding flag values. The write calls each send one boolean
 * under the key "allow". They return the result wrapped in Optional through buildOptional. No
 * state is shared between calls, and they can be made in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ContentNotificationBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.OppositeSexRecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_CONTENT_NOTIFICATION = "/api/user/setting/content_notification";
    private static final String PATH_OPPOSITE_SEX_RECOMMEND = "/api/user/setting/opposite_sex_recommend";
    private static final String PATH_SHOW_GUARD = "/api/user/setting/show_guard";
    private static final String PATH_SHOW_LEVEL = "/api/user/setting/show_level";

    /**
     * Read path for the level-display setting: PATH_SHOW_LEVEL with "/info" appended. showMyLevel
     * reads from here while showLevel posts to the shorter path.
     */
    private static final String SHOW_LEVEL="/api/user/setting/show_level/info";

    public static Single<InfoBean> info()
    {
        // The body is the literal "{}". The reply is mapped straight to InfoBean, which carries
        // both the content-notification and the opposite-sex-recommend flag.
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }

    /**
     * 设置内容通知开关
     * @param allow
     */
    public static Single<Optional<ContentNotificationBean>> contentNotification(boolean allow)
    {
        JSONObject object = new JSONObject();
        // JSONObject.put declares the checked JSONException. Returning Single.error keeps the
        // method's return type, so the caller sees a failure in its error callback instead of a
        // thrown exception.
        try
        {
            object.put("allow", allow);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        // ContentNotificationBean declares no fields, so the Optional it arrives in carries no
        // setting values back.
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_NOTIFICATION)
                .jsonParams(object.toString())
                .buildOptional(ContentNotificationBean.class);
    }

    /**
     * 设置“异性推荐”开关
     * @param allow
     */
    public static Single<Optional<OppositeSexRecommendBean>> oppositeSexRecommend(boolean allow)
    {
        // Same body shape as contentNotification, for example {"allow":false}; only the path and
        // the result type differ.
        JSONObject object = new JSONObject();
        try
        {
            object.put("allow", allow);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_OPPOSITE_SEX_RECOMMEND)
                .jsonParams(object.toString())
                .buildOptional(OppositeSexRecommendBean.class);
    }

    /**
     * 设置守护显示开关
     * @param allow
     */
    public static Single<Optional<ShowGuardBean>> showGuard(boolean allow)
    {
        // Same {"allow": ...} body as the other toggles, posted to the guard-display path.
        JSONObject object = new JSONObject();
        try
        {
            object.put("allow", allow);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_SHOW_GUARD)
                .jsonParams(object.toString())
                .buildOptional(ShowGuardBean.class);
    }

    /**
     * 获取等级显示设置
     */
    public static Single<ShowLevelInfoBean> showMyLevel(){
        // Sends "{}" and maps the reply to ShowLevelInfoBean, whose boxed Boolean is left null if
        // the reply omits the field.
        return HttpBuilder.newInstance()
                .url(SHOW_LEVEL)
                .jsonParams(new JSONObject().toString())
                .build(ShowLevelInfoBean.class);
    }

    /**
     * 设置等级显示或隐藏
     */
    public static Single<Optional<MatchBean>>showLevel(boolean showLevel){
        JSONObject object = new JSONObject();
        try
        {
            // The flag goes under "allow" like the other toggles, not under "showLevel":
            // showLevel(true) sends {"allow":true}.
            object.put("allow", showLevel);
        }catch (JSONException e)
        {
            return Single.error(e);
        }
        // The result type here is MatchBean from the IM settings package, not a bean from this
        // package.
        return HttpBuilder.newInstance()
                .url(PATH_SHOW_LEVEL)
                .jsonParams(object.toString())
                .buildOptional(MatchBean.class);

    }
}
