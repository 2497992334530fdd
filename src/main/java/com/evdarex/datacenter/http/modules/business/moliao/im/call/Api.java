/*
 * Wraps each call-related server endpoint in a static method that returns an RxJava Single of a
 * typed result bean. Every method creates a fresh HttpBuilder, sets one path constant, attaches
 * either a HashMap of params or a JSON string body, and finishes with build or buildOptional for
 * the bean class. No state is shared between the methods, so each request stands alone. The callId
 * carried by ApplyBean, ApplyVideoBean, ApplyVideoVariableBean and BackBean is a long, the same
 * type that cancel, agree, refuse, end and detectFace accept.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyVideoVariableBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelVideoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.DetectFaceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseVideoCountBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Api{
	private static final String PATH_CANCEL = "/api/chat/call/cancel";
	public static final String PATH_AGREE = "/api/chat/call/agree";
	private static final String PATH_REFUSE = "/api/chat/call/refuse";
	private static final String PATH_END= "/api/chat/call/end";
	public static final String PATH_APPLY = "/api/chat/call/apply";
	private static final String PATH_CANCEL_VIDEO = "/api/chat/call/cancel/video";
	public static final String PATH_APPLY_VIDEO = "/api/chat/call/apply/video";
	private static final String PATH_DETECT_FACE = "/api/chat/call/detect_face";
	private static final String PATH_INTIMACY = "/api/chat/call/intimacy";
	public static final String PATH_BACK = "/api/chat/call/back";
	private static final String PATH_REFUSE_VIDEO_COUNT = "/api/chat/call/refuse_video_count";
	private static final String PATH_RANDOM_VIDEO_MATCH_USER = "/api/chat/call/random/video_match_user";
	private static final String PATH_PRICE = "/api/chat/call/price";
	public static final String PATH_APPLY_VIDEO_VARIABLE = "/api/chat/call/apply/video/variable";
	
	/**
	 * All five KEY_ constants hold the same string "userId", so changing one renames the field for
	 * its own request only.
	 */
	public static final String KEY_APPLY_USER_ID = "userId";
	public static final String KEY_APPLY_VIDEO_USER_ID = "userId";
	public static final String KEY_BACK_USER_ID = "userId";
	public static final String KEY_AGREE_USER_ID = "userId";
	public static final String KEY_APPLY_VIDEO_VARIABLE_USER_ID = "userId";
	
	/**
	 * Sends userId and type as map params rather than a JSON body; apply(42, 1) puts the entries
	 * userId=42 and type=1, and the reply resolves to ApplyBean with its callId.
	 */
	public static Single<ApplyBean> apply(long userId, int type){
		HashMap<String, Object> params = new HashMap<>();
		params.put(KEY_APPLY_USER_ID, userId);
		params.put("type", type);
		return HttpBuilder.newInstance()
				.url(PATH_APPLY)
				.params(params)
				.build(ApplyBean.class);
	}
	
	/**
	 * Builds the same two fields as apply, but as a JSON body; a JSONException is returned as
	 * Single.error, so callers see it through onError and never as a thrown exception.
	 */
	public static Single<BackBean> back(long userId, int type){
		JSONObject data = new JSONObject();
		try{
			data.put(KEY_BACK_USER_ID, userId);
			data.put("type", type);
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_BACK)
				.jsonParams(data.toString())
				.build(BackBean.class);
	}
	
	public static Single<ApplyVideoVariableBean> applyVideoVariable(long userId){
		JSONObject data = new JSONObject();
		try{
			data.put(KEY_APPLY_VIDEO_VARIABLE_USER_ID, userId);
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_APPLY_VIDEO_VARIABLE)
				.jsonParams(data.toString())
				.build(ApplyVideoVariableBean.class);
	}
	
	/**
	 * Uses buildOptional with a bean that declares no fields, the same pairing used by cancel,
	 * refuse, end and detectFace.
	 */
	public static Single<Optional<CancelVideoBean>> cancelVideo(long notifyId){
		JSONObject data = new JSONObject();
		try{
			data.put("notifyId", notifyId);;
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_CANCEL_VIDEO)
				.jsonParams(data.toString())
				.buildOptional(CancelVideoBean.class);
	}
	
	/**
	 * Both ids go into the JSON body; applyVideo(7, 42) sends an object with notifyId 7 and userId
	 * 42, and the reply's callId lands in ApplyVideoBean.
	 */
	public static Single<ApplyVideoBean> applyVideo(long notifyId, long userId){
		JSONObject data = new JSONObject();
		try{
			data.put("notifyId", notifyId);
			data.put(KEY_APPLY_VIDEO_USER_ID, userId);
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_APPLY_VIDEO)
				.jsonParams(data.toString())
				.build(ApplyVideoBean.class);
	}
	
	/**
	 * Sends callId as a map param and resolves to the fieldless CancelBean wrapped in Optional.
	 */
	public static Single<Optional<CancelBean>> cancel(long callId){
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder.newInstance()
				.url(PATH_CANCEL)
				.params(params)
				.buildOptional(CancelBean.class);
	}
		
	/**
	 * Unlike cancel, refuse and end, agree also sends the userId and resolves to a plain AgreeBean
	 * instead of an Optional.
	 */
	public static Single<AgreeBean> agree(long callId, long userId){
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		params.put(KEY_AGREE_USER_ID, userId);
		return HttpBuilder.newInstance()
				.url(PATH_AGREE)
				.params(params)
				.build(AgreeBean.class);
	}
	
	public static Single<Optional<RefuseBean>> refuse(long callId){
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder.newInstance()
				.url(PATH_REFUSE)
				.params(params)
				.buildOptional(RefuseBean.class);
	}

	public static Single<Optional<EndBean>> end(long callId){
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder.newInstance()
				.url(PATH_END)
				.params(params)
				.buildOptional(EndBean.class);
	}
	
	/**
	 * Takes the same callId input as end and refuse, but sends it as a JSON body instead of map
	 * params.
	 */
	public static Single<Optional<DetectFaceBean>> detectFace(long callId){
		JSONObject data = new JSONObject();;
		try{
			data.put("callId", callId);
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_DETECT_FACE)
				.jsonParams(data.toString())
				.buildOptional(DetectFaceBean.class);
	}
	
	/**
	 * Uses the literal key "userId" rather than a KEY_ constant; the result arrives in
	 * IntimacyBean as a double.
	 */
	public static Single<IntimacyBean> intimacy(long userId){
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		return HttpBuilder.newInstance()
				.url(PATH_INTIMACY)
				.params(params)
				.build(IntimacyBean.class);
	}
	
	/**
	 * Takes no input; new JSONObject().toString() yields "{}", so the request still carries an
	 * empty JSON body.
	 */
	public static Single<RefuseVideoCountBean> refuseVideoCount(){
		return HttpBuilder.newInstance()
				.url(PATH_REFUSE_VIDEO_COUNT)
				.jsonParams(new JSONObject().toString())
				.build(RefuseVideoCountBean.class);
	}
	
	/**
	 * Follows the same empty-body pattern as refuseVideoCount.
	 */
	public static Single<RandomVideoMatchUserBean> randomVideoMatchUser(){
		return HttpBuilder.newInstance()
				.url(PATH_RANDOM_VIDEO_MATCH_USER)
				.jsonParams(new JSONObject().toString())
				.build(RandomVideoMatchUserBean.class);
	}
	
	/**
	 * Sends userId in a JSON body; its JSONException branch matches the other JSON-body methods.
	 */
	public static Single<PriceBean> price(long userId){
		JSONObject data = new JSONObject();
		try{
			data.put("userId", userId);
		}catch(JSONException e){
			return Single.error(e);
		}
		return HttpBuilder.newInstance()
				.url(PATH_PRICE)
				.jsonParams(data.toString())
				.build(PriceBean.class);
	}
}
