/*
 * Holds one Review_rate_date and a list of reviews, and each review carries its own list of
 * review_image entries. The nested types are non-static inner classes, so code that builds one by
 * hand needs an enclosing instance, as in outer.new reviews(), and each review_image needs a
 * reviews instance in turn.
 */
package com.privero.gw.bean;

import java.util.ArrayList;

public class CommentBean {
	private Review_rate_date review_rate_date;
	/**
	 * The field and its element type share the name reviews; Java tells them apart by context, so
	 * the type can be renamed without touching the field and the other way round.
	 */
	private ArrayList<reviews> reviews;

	public Review_rate_date getReview_rate_date() {
		return review_rate_date;
	}

	public void setReview_rate_date(Review_rate_date review_rate_date) {
		this.review_rate_date = review_rate_date;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this bean;
	 * null until setReviews is called.
	 */
	public ArrayList<reviews> getReviews() {
		return reviews;
	}

	public void setReviews(ArrayList<reviews> reviews) {
		this.reviews = reviews;
	}

	/**
	 * Five private String fields with matching accessors; because every value is a String,
	 * anything numeric must be parsed by the caller.
	 */
	public class Review_rate_date {
		private String reviews_all;
		private String reviews_cha;
		private String reviews_zhong;
		private String reviews_hao;
		private String reviews_tu;
		public String getReviews_cha() {
			return reviews_cha;
		}
		public void setReviews_cha(String reviews_cha) {
			this.reviews_cha = reviews_cha;
		}
		public String getReviews_zhong() {
			return reviews_zhong;
		}
		public void setReviews_zhong(String reviews_zhong) {
			this.reviews_zhong = reviews_zhong;
		}
		public String getReviews_hao() {
			return reviews_hao;
		}
		public void setReviews_hao(String reviews_hao) {
			this.reviews_hao = reviews_hao;
		}
		public String getReviews_tu() {
			return reviews_tu;
		}
		public void setReviews_tu(String reviews_tu) {
			this.reviews_tu = reviews_tu;
		}
		public String getReviews_all() {
			return reviews_all;
		}
		public void setReviews_all(String reviews_all) {
			this.reviews_all = reviews_all;
		}
	}

	/**
	 * Lower-case class name kept as is; each private field pairs one to one with a getter and
	 * setter, and the rating is a String like the rest.
	 */
	public class reviews {
		private String image_server; // 图片服务器地址
		private String image_server_wocheng; // 图片服务器上我晒图的地址
		private String user_name; // 昵称
		private String user_text; // 内容
		private String review_date; // 时间
		private String reply_text; // 回复内容
		private String reviews_rating; // 评价等级
		/**
		 * The accessors for user_touxiang_img come before the field, which is declared a few
		 * members below; member order inside a class has no effect in Java.
		 */
		public String getUser_touxiang_img() {
			return user_touxiang_img;
		}
		public void setUser_touxiang_img(String user_touxiang_img) {
			this.user_touxiang_img = user_touxiang_img;
		}
		private String user_touxiang_img;

		public String getImage_server_wocheng() {
			return image_server_wocheng;
		}

		public void setImage_server_wocheng(String image_server_wocheng) {
			this.image_server_wocheng = image_server_wocheng;
		}

		/**
		 * The field shares its name with its element type review_image; it stays null until
		 * setReview_image is called.
		 */
		private ArrayList<review_image> review_image;
		public String getImage_server() {
			return image_server;
		}

		public void setImage_server(String image_server) {
			this.image_server = image_server;
		}
		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUser_text() {
			return user_text;
		}

		public void setUser_text(String user_text) {
			this.user_text = user_text;
		}

		public String getReview_date() {
			return review_date;
		}

		public void setReview_date(String review_date) {
			this.review_date = review_date;
		}

		public String getReply_text() {
			return reply_text;
		}

		public void setReply_text(String reply_text) {
			this.reply_text = reply_text;
		}

		public ArrayList<review_image> getReview_image() {
			return review_image;
		}

		public void setReview_image(ArrayList<review_image> review_image) {
			this.review_image = review_image;
		}

		public String getReviews_rating() {
			return reviews_rating;
		}

		public void setReviews_rating(String reviews_rating) {
			this.reviews_rating = reviews_rating;
		}

		/**
		 * An inner class of reviews, so each instance is tied to a reviews instance rather than
		 * directly to CommentBean.
		 */
		public class review_image {
			private String img_name;
			private String server_reviews_name;

			public String getImg_name() {
				return img_name;
			}

			public void setImg_name(String img_name) {
				this.img_name = img_name;
			}

			public String getServer_reviews_name() {
				return server_reviews_name;
			}

			public void setServer_reviews_name(String server_reviews_name) {
				this.server_reviews_name = server_reviews_name;
			}

		}
	}
}
