/*
 * Lays out image thumbnails and an optional add tile as a grid of square cells, four per row and
 * at most two rows. addImgs rebuilds the children from a list of paths. Each child is a
 * FrameLayout from createChildView holding a tagged ImageView first and a small delete icon
 * second. The tag decides whether a click opens the gallery or shows the image, and every click or
 * delete is forwarded to a listener that performs the actual change. onMeasure sizes the cells
 * from the available width and spacing, and onLayout places them row by row using the child count
 * it recorded.
 */
package com.privero.gw.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privero.gw.R;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.UIUtils;

import java.util.List;

/**
 * <li>自定义ViewGroup<strong></strong></p>
 * <p>
 */
public class SelectImageView extends ViewGroup {

	// 存放的图片最多的列数
	private int MAX_COLUMN = 4;
	// 存放图片最多的个数
	private int MAX_COUNT = 5;
	// 最多占用的行数
	private int MAX_LINE_COUNT;
	// 水平方向上的间隔
	private int horizontalSpacing;
	// 垂直方向上的间隔
	private int verticalSpacing;
	// 孩子的宽度
	private int childWidth;
	// 孩子的高度
	private int childHeight;
	// 子View的数量
	private int childCount;
	// 占用的行数
	private int lineCount;
	/**
	 * Starts at 0, so unless setMaxImgCount is called first, addImgs always hides the add tile.
	 */
	private int maxImgCount;
	/**
	 * Set by each showAddImg call and read at delete time, so delete callbacks receive the most
	 * recently created add tile.
	 */
	private View addImgView;

	public SelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 计算最大的占用行数
		MAX_LINE_COUNT = (int) Math.ceil(MAX_COUNT * 1.0f / MAX_COLUMN);
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public int getMaxImgCount() {
		return maxImgCount;
	}

	/**
	 * 设置最多能加载的图片数量
     */
	public void setMaxImgCount(int maxImgCount) {
		this.maxImgCount = maxImgCount;
	}

	/**
	 * 显示添加图片按钮
	 */
	public void showAddImg() {
		addImgView = createChildView(null, 0);
		addView(addImgView);
	}

	/**
	 * 隐藏添加图片按钮
	 */
	public void hideAddImg() {
		// Assumes the add tile is the last child, which holds after showAddImg since it appends.
		removeViewAt(getChildCount()-1);
	}

	/**
	 * 添加自定义的图片View并添加图片
     */
	public void addImgs(List<String> imgPaths) {
		removeAllViews();
		for(int i=0; i<imgPaths.size(); i++) {
			// Each child keeps the index it was created with; positions are renumbered only by
			// calling addImgs again.
			addView(createChildView(imgPaths.get(i), i), i);
		}
		showAddImg();
		// 如果达到了添加图片的最大数量则隐藏添加图片的选项
		if(imgPaths.size() >= maxImgCount) {
			addImgView.setVisibility(GONE);
		}
	}

	/**
	 * 创建自定义图片View
     */
	public View createChildView(final String imgPath, final int position) {
		final FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		ImageView iv_img = new ImageView(getContext());
		if(imgPath == null) {
			imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_img.setBackgroundResource(R.drawable.camera);
			// The tag under this id is what onMeasure and the click handler read to tell the add
			// tile from an image, so every child must carry it.
			iv_img.setTag(R.id.action_settings, "add");
		} else {
			iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtils.display(imgPath, iv_img);
			iv_img.setTag(R.id.action_settings, "show");
		}
		iv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnSelectedImageClickListener != null) {
					String tag = (String) v.getTag(R.id.action_settings);
					if("add".equals(tag)) {
						mOnSelectedImageClickListener.openGallery(v, position);
					} else if("show".equals(tag)) {
						mOnSelectedImageClickListener.showImg(v, position);
					}
				}
			}
		});
		frameLayout.addView(iv_img, imgParams);
		ImageView iv_delete = new ImageView(getContext());
		iv_delete.setImageResource(R.drawable.ic_delete_img);
		if(imgPath == null) {
			iv_delete.setVisibility(GONE);
		} else {
			iv_delete.setVisibility(VISIBLE);
		}
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnSelectedImageClickListener != null) {
					mOnSelectedImageClickListener.delImg(frameLayout, addImgView,position, imgPath);
				}
			}
		});
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(20), UIUtils.dip2px(20), Gravity.RIGHT);
		frameLayout.addView(iv_delete, layoutParams);
		return frameLayout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
		// Five gaps surround four cells: a 1000 px content width with 20 px spacing gives (1000 -
		// 100) / 4 = 225 px cells.
		childWidth = (sizeWidth-horizontalSpacing*(MAX_COLUMN+1))/MAX_COLUMN;
		childHeight = childWidth;
		childCount = getChildCount();
		// Every child counts here, including a GONE add tile, and rows are capped at
		// MAX_LINE_COUNT; with vertical spacing 20, two rows give 225 * 2 + 20 * 3 = 510 px.
		lineCount = (int) Math.ceil((childCount * 1.0f)/MAX_COLUMN);
		if(lineCount > MAX_LINE_COUNT) {
			lineCount = MAX_LINE_COUNT;
		}
		int totalHeight = childHeight*lineCount+verticalSpacing*(lineCount+1);
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		for(int i=0; i<childCount; i++) {
			FrameLayout frameLayout = (FrameLayout) getChildAt(i);
			View childView = frameLayout.getChildAt(0);
			String tag = (String) childView.getTag(R.id.action_settings);
			// Shrinks the add tile's camera image 10 px below the cell so it sits inside a border
			// of the frame's white background.
			if(tag.equals("add")) {
				LayoutParams layoutParams = childView.getLayoutParams();
				layoutParams.height = childWidth-10;
				layoutParams.width = childWidth-10;
			}
			// 对每个子View进行测量
			measureChild(getChildAt(i), childWidthMeasureSpec, childWidthMeasureSpec);
		}
		setMeasuredDimension(sizeWidth, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Relies on the child count stored by the last onMeasure rather than reading it again.
		int count = childCount;
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		for(int i=0; i<count; i++) {
			View childView = getChildAt(i);
			if(i==0) {
				left = 0+horizontalSpacing;
				top = 0+verticalSpacing;
				right = left+childWidth;
				bottom = top+childWidth;
			} else if(i%MAX_COLUMN == 0) {
				left = 0+horizontalSpacing;
				// Every fourth child starts a new row below the previous cell; with the numbers
				// above, child 4 sits at top 20 + 225 + 20 = 265.
				top = getChildAt(i-1).getBottom()+verticalSpacing;
				right = left+childWidth;
				bottom = top+childWidth;
			} else {
				// Other cells follow the previous one to the right and keep the top carried over
				// from the row's first cell.
				left = getChildAt(i-1).getRight()+horizontalSpacing;
				right = left+childWidth;
				bottom = top+childWidth;
			}
			childView.layout(left, top, right, bottom);
		}
	}

	public interface OnSelectedImageClickListener {
		// 打开相册
		void openGallery(View view, int position);
		// 删除选中的图片
		void delImg(FrameLayout frameLayout, View addImgView, int position, String imgPath);
		// 显示大图
		void showImg(View view, int position);
	}

	private OnSelectedImageClickListener mOnSelectedImageClickListener;

	public void setOnSelectedImageClickListener(OnSelectedImageClickListener listener) {
		this.mOnSelectedImageClickListener = listener;
	}

}
