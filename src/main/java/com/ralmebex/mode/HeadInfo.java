package com.ralmebex.mode;

/**
 * 头像制作统计: one headInfo row (made successfully / made in total).
 */
public class HeadInfo {
	private int id;
	private int success;
	private int total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
