/*
 * Holds a list of per-item results, each pairing a long id with whether that item is liked and its
 * like count.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

import java.util.List;

public class StatusBean{
	private List<ResultBean> results;
	
	public void setResults(List<ResultBean> results) {
		this.results = results;
	}
	public List<ResultBean> getResults() {
		return results;
	}
	
	public static class ResultBean{
		private long id ;
		private boolean isLike;
		private int likeNum;
		
		public void setId(long id) {
			this.id = id;
		}
		public long getId() {
			return id;
		}
		/**
		 * By JavaBeans naming, these accessors expose a property called like, even though the
		 * backing field is named isLike.
		 */
		public void setLike(boolean like) {
			isLike = like;
		}
		public boolean isLike() {
			return isLike;
		}
		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}
		public int getLikeNum() {
			return likeNum;
		}
	}
}
