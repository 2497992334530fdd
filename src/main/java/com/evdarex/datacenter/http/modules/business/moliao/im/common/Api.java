/*
 * Sends two chat requests through HttpBuilder, each returning an RxJava Single, with no state
 * shared between them.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Api{
	private static final String PATH_ACCOST = "/api/chat/accost";
	private static final String PATH_STICKERS = "/api/chat/stickers";
	
	/**
	 * Places the whole userIds list under a single map key, and resolves to AccostBean wrapped in
	 * Optional.
	 */
	public static Single<Optional<AccostBean>> accost(List<Long> userIds){
		HashMap<String, Object> params = new HashMap<>();
		params.put("userIds", userIds);
		return HttpBuilder.newInstance()
				.url(PATH_ACCOST)
				.params(params)
				.buildOptional(AccostBean.class);
	}

	/**
	 * Posts an empty JSON object "{}" as the body and resolves to StickersBean.
	 */
	public static Single<StickersBean> stickers(){
		return HttpBuilder.newInstance()
				.url(PATH_STICKERS)
				.jsonParams(new JSONObject().toString())
				.build(StickersBean.class);
	}
}
