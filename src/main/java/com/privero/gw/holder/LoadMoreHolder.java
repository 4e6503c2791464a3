/*
 * Footer row for paged lists. Its Integer data picks one of three looks (loading, error, or
 * neither), and it asks a listener for the next page. A request goes out each time getContentView
 * is called, and again, flagged as a retry, when the error row is tapped. The caller reports the
 * outcome back through renderView.
 */
package com.privero.gw.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.privero.gw.R;
import com.privero.gw.utils.UIUtils;

public class LoadMoreHolder<T> extends BaseHolder<Integer> {

	public static final int HAVE_DATA_STATUS = 1;
	public static final int NO_DATA_STATUS = 2;
	public static final int ERROR_STATUS = 0;

	private RelativeLayout rl_loading;
	private RelativeLayout rl_load_error;

	private OnLoadMoreListener mOnLoadMoreListener;

	@Override
	public void initView() {
		contentView = UIUtils.inflate(R.layout.item_more);
		rl_loading = getViewById(R.id.rl_loading);
		rl_load_error = getViewById(R.id.rl_load_error);
		rl_load_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switch to the loading row before notifying, so the retry shows progress at once.
				renderView(HAVE_DATA_STATUS);
				if (mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore(LoadMoreHolder.this, true);
				}
			}
		});
	}

	@Override
	public View getContentView() {
		// Each call sends a non-retry request, so calling this is what starts loading the next
		// page.
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore(LoadMoreHolder.this, false);
		}
		return super.getContentView();
	}

	@Override
	public void renderView(Integer data) {
		this.data = data;
		// Any value other than 0 or 1, such as NO_DATA_STATUS, falls to the last branch and hides
		// both rows.
		if (data == ERROR_STATUS) {
			rl_loading.setVisibility(View.GONE);
			rl_load_error.setVisibility(View.VISIBLE);
		} else if (data == HAVE_DATA_STATUS) {
			rl_loading.setVisibility(View.VISIBLE);
			rl_load_error.setVisibility(View.GONE);
		} else {
			rl_loading.setVisibility(View.GONE);
			rl_load_error.setVisibility(View.GONE);
		}

	}
	

	public void setOnLoadMoreListener(
			OnLoadMoreListener mOnLoadMoreListener) {
		this.mOnLoadMoreListener = mOnLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore(LoadMoreHolder<?> holder, boolean isLoadError);
	}
}
