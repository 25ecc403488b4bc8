package org.braravik.cartoonwoForPay.mode;

/**
 * 商品: what is paid for (name, description, price in yuan as text), handed to AlixPay.
 */
public class Goods {
	private String goodsName;
	private String goodsBody;
	private String goodsPrice;

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsBody(String goodsBody) {
		this.goodsBody = goodsBody;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
}
