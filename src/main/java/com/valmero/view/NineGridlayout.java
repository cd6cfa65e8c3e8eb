/*
 * setImagesData rebuilds the children as CustomImageViews. onMeasure and onLayout then place them
 * in equal square cells, with a fixed gap measured in pixels.
 */
package com.valmero.view;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格：最多九张图，每行三张；点击一张时回调宿主 Context
 */
public class NineGridlayout extends ViewGroup {
	private static final int COLUMNS = 3;
	private static final int GAP = 6;

	public interface OnImageClickedInNineLayoutListener {
		void onImageClickedInNineLayoutListener(String imageUrl);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImagesData(List<String> urls) {
		removeAllViews();
		// A null list shows no images, and entries after the ninth are dropped.
		for (int i = 0; urls != null && i < urls.size() && i < 9; i++) {
			final String url = urls.get(i);
			CustomImageView imageView = new CustomImageView(getContext(), null);
			imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			imageView.setImageUrl(url);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the host Context does not implement the listener, the click does nothing.
					if (getContext() instanceof OnImageClickedInNineLayoutListener) {
						((OnImageClickedInNineLayoutListener) getContext())
								.onImageClickedInNineLayoutListener(url);
					}
				}
			});
			addView(imageView);
		}
	}

	private int cellSize(int width) {
		// Splits the width left after two gaps into three; for example, width 306 gives (306 - 12)
		// / 3 = 98.
		return (width - GAP * (COLUMNS - 1)) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		// Rows round up: 4 images give (4 + 2) / 3 = 2 rows.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
		}
		// Gaps count only between rows: 2 rows of 98 give 2 × 98 + 6 = 202, and no images give 0.
		setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * GAP);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			// Index 4 falls in column 1, row 1, so with a cell of 98 both its left and top are
			// 104.
			int left = (i % COLUMNS) * (cell + GAP);
			int top = (i / COLUMNS) * (cell + GAP);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
