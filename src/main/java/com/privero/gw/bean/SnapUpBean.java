package com.privero.gw.bean;

import java.util.List;

/**
 * 限时抢购/城会秒列表
 */
public class SnapUpBean {

	/**
	 * 0 未开始，1 进行中，2 已结束
	 */
	private int seckill_date_type;
	/**
	 * 倒计时秒数
	 */
	private long seckill_date_along;
	private List<Data> date;

	public int getSeckill_date_type() {
		return seckill_date_type;
	}

	public long getSeckill_date_along() {
		return seckill_date_along;
	}

	public List<Data> getDate() {
		return date;
	}

	/**
	 * 抢购商品，与SecKillBean.Data相同：yishou为已售百分比，status 0 已售完 1 可抢购 2 暂未开放 3 已购买
	 */
	public static class Data {

		private String product_id;
		private String product_name;
		private String product_image;
		private String imag_server;
		private String product_price;
		private String seckill_price;
		private int yishou;
		private int status;

		public String getProduct_id() {
			return product_id;
		}

		public String getProduct_name() {
			return product_name;
		}

		public String getProduct_image() {
			return product_image;
		}

		public String getImag_server() {
			return imag_server;
		}

		public String getProduct_price() {
			return product_price;
		}

		public String getSeckill_price() {
			return seckill_price;
		}

		public int getYishou() {
			return yishou;
		}

		public int getStatus() {
			return status;
		}
	}
}
