/*
 * Draws a video seek bar with optional tick marks at each mark's time and, in balloon mode, a
 * marker image over the current position labelled with the setProgressValue text. Callers set the
 * video length, mark list and mode flags, which take effect on the next draw. onMeasure stores the
 * width that onDraw uses for the bar. onDraw computes the bar bounds itself, paints the saved
 * progress drawable directly and swaps the thumb between the marker and the normal thumb on each
 * draw. Outside balloon mode it clears the SeekBar's own progress drawable and lets SeekBar draw
 * the thumb.
 */
package com.norridor.fvhd.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.ui.DAVideoActivity.MarkInfo;

import java.util.Iterator;
import java.util.List;

public class DACustomSeekBar extends SeekBar {

	private Paint paint;
	private Paint textPaint;
	/**
	 * Must use the same unit as MarkInfo.getMarkTime, since each mark sits at markTime/length of
	 * the bar width.
	 */
	private int mVideoLength = 0;

	private List<? extends MarkInfo> mMarkInfoList = null;
	private String mStrMarkPosition = "";

	private boolean mEnableMarkDraw = false;
	private boolean mIsMarkModeDrawBalloon = false;

	private Bitmap mBalloonBitmap;
	private Drawable mBalloonDrawable;
	private Drawable progressDrawable;
	private Resources mRes;
	private Rect barBounds;
	private Rect textBounds;
	private Point bitmapPos;
	private Paint bitmapPaint;
	int bitmapHeight;
	int bitmapWidth;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private Drawable thumbDrawable;
	public DACustomSeekBar(Context context) {
		super(context);

		paint = new Paint();
		
		bitmapPaint = new Paint();
		paint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TEXT_SIZE);

		mRes = getResources();
		// The bitmap is drawn and gives the marker size; the drawable of the same image is set as
		// the thumb in balloon mode.
		mBalloonBitmap = BitmapFactory.decodeResource(mRes, R.drawable.ic_marker);
		mBalloonDrawable = getResources().getDrawable( R.drawable.ic_marker);

		bitmapHeight = mBalloonBitmap.getHeight();
		bitmapWidth = mBalloonBitmap.getWidth();
		barBounds = new Rect();
		textBounds = new Rect();
		bitmapPos = new Point();
		// Kept here because onDraw later sets the SeekBar's own progress drawable to null, and
		// this reference is still needed to paint the bar.
		progressDrawable = getProgressDrawable();
		 thumbDrawable = getResources().getDrawable( R.drawable.seekbar_thumb);
		 thumbWidth = thumbDrawable.getMinimumWidth();
		barHeight = 8;
		// Left and right padding are cached once; onDraw reads top and bottom padding live.
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}
	public DACustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		
		bitmapPaint = new Paint();
		paint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TEXT_SIZE);

		mRes = getResources();
		mBalloonBitmap = BitmapFactory.decodeResource(mRes, R.drawable.ic_marker);
		mBalloonDrawable = getResources().getDrawable( R.drawable.ic_marker);

		bitmapHeight = mBalloonBitmap.getHeight();
		bitmapWidth = mBalloonBitmap.getWidth();
		barBounds = new Rect();
		textBounds = new Rect();
		bitmapPos = new Point();
		progressDrawable = getProgressDrawable();
		 thumbDrawable = getResources().getDrawable( R.drawable.seekbar_thumb);
		 thumbWidth = thumbDrawable.getMinimumWidth();
		barHeight = 8;
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}
	public DACustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		
		bitmapPaint = new Paint();
		paint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TEXT_SIZE);

		mRes = getResources();
		mBalloonBitmap = BitmapFactory.decodeResource(mRes, R.drawable.ic_marker);
		mBalloonDrawable = getResources().getDrawable( R.drawable.ic_marker);

		bitmapHeight = mBalloonBitmap.getHeight();
		bitmapWidth = mBalloonBitmap.getWidth();
		barBounds = new Rect();
		textBounds = new Rect();
		bitmapPos = new Point();
		progressDrawable = getProgressDrawable();
		 thumbDrawable = getResources().getDrawable( R.drawable.seekbar_thumb);
		 thumbWidth = thumbDrawable.getMinimumWidth();
		barHeight = 8;
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}
	public void enableMarkDraw(boolean enable) {
		mEnableMarkDraw = enable;
	}
	public void enableMarkModeDrawBalloon(boolean draw) {
		mIsMarkModeDrawBalloon = draw;
	}
	/**
	 * Total height in pixels of each mark tick, centred on the bar's midline.
	 */
	private int MARK_HEIGHT = 50;

	private final float TEXT_SIZE = 24;


	int barHeight;
	float progressPosX;
	int thumbWidth;
	int thumbX;
	@Override
	protected void onDraw(Canvas c) {
		
		
		// Uses the same lock as onMeasure and setTextColor, so viewWidth and the paint are not
		// changed mid-draw.
		synchronized (this) {

			barBounds.left = paddingLeft;
			// Example: a 60 px marker with top padding 10 and bottom padding 4 puts the bar top at
			// 20 - 4 + 10 = 26.
			barBounds.top = bitmapHeight/3 - getPaddingBottom() + getPaddingTop();
			// Uses the width stored by onMeasure: a 500 px view with 20 px padding on each side
			// gives right = 20 + 460 = 480.
			barBounds.right = barBounds.left + viewWidth - paddingRight - paddingLeft ;
			barBounds.bottom = barBounds.top + barHeight;
		if (mEnableMarkDraw) {
			// The mark list must be set before marks are enabled.
			Iterator<? extends MarkInfo> iter = mMarkInfoList.iterator();
			while (iter.hasNext()) {
				MarkInfo mi = iter.next();
				// Example: width 500, padding 20 each, length 120 gives scale 460/120 ≈ 3.83, so a
				// mark at 60 lands at x = 230 and is drawn at 250.
				float scale = ((float)(getWidth() - paddingLeft - paddingRight)) / mVideoLength;
				int x = (int)(mi.getMarkTime()*scale);
				
				// Camera marks are red; every other mark type is yellow.
				if (mi.getMarkType() == DACameraSocketInterface.MARKS_CAMERA) {
					paint.setColor(Color.RED);
					} else {
					paint.setColor(Color.YELLOW);
				}
				
				
				// Each tick is 2 px wide (x - 1 to x + 1), shifted by the left padding.
				c.drawRect(x - 1 + paddingLeft, barBounds.top + barHeight/2 - MARK_HEIGHT/2, x+1 + paddingLeft, barBounds.top + barHeight/2 + MARK_HEIGHT/2, paint);
			}
		}
	
			// Float division avoids integer truncation: progress 30 of 100 on a 460 px bar
			// starting at 20 gives 158.
			progressPosX = barBounds.left + (float) getProgress() / getMax() * barBounds.width();
			bitmapPos.x = (int) progressPosX ;
			bitmapPos.y = getPaddingTop();

			if (mIsMarkModeDrawBalloon) {
				progressDrawable.setBounds(barBounds.left, barBounds.top, barBounds.right,barBounds.bottom);
				progressDrawable.draw(c);
				
				// The marker is centred horizontally on the progress position, with its top at the
				// top padding.
				mBalloonDrawable.setBounds(bitmapPos.x - bitmapWidth/2, bitmapPos.y, bitmapPos.x - bitmapWidth/2+ bitmapWidth, bitmapPos.y+ bitmapHeight);
				this.setThumb(mBalloonDrawable);
				c.drawBitmap(mBalloonBitmap, bitmapPos.x - bitmapWidth/2, bitmapPos.y, bitmapPaint);

				
				textPaint.getTextBounds(mStrMarkPosition, 0, mStrMarkPosition.length(), textBounds);
				// The label is centred horizontally on the marker, with its baseline half the text
				// height above the marker's middle.
				c.drawText(mStrMarkPosition, bitmapPos.x - textBounds.width()/2, bitmapPos.y + bitmapHeight/2 - textBounds.height()/2, textPaint);
			} else {
				progressDrawable.setBounds(barBounds.left, barBounds.top, barBounds.right,barBounds.bottom);
				progressDrawable.draw(c);
				// Clearing the SeekBar's own progress drawable means super.onDraw adds only the
				// thumb over the bar painted above.
				this.setProgressDrawable(null);
				// The thumb is centred on the progress position and the bar's midline, using the
				// minimum width for offsets and the intrinsic size for extent.
				thumbDrawable.setBounds (bitmapPos.x - thumbWidth/2,barBounds.top + barHeight/2 - thumbWidth/2,bitmapPos.x - thumbWidth/2+ thumbDrawable.getIntrinsicWidth(),
						barBounds.top+ barHeight/2+ thumbDrawable.getIntrinsicHeight() - thumbWidth/2 );
				this.setThumb(thumbDrawable);
				
				super.onDraw(c);
			}
		}

		
	}
	int viewWidth;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		synchronized (this) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Stored so onDraw can size the bar without measuring again.
			viewWidth = getMeasuredWidth();
			
		}
		
	}
	public void setMarksList(List<? extends MarkInfo> marksList) {
		mMarkInfoList = marksList;
	}
	public void setProgressValue(String str) {
		// This text is drawn only in balloon mode.
		mStrMarkPosition = str;
	}

	public void setTextColor(int color) {
		synchronized (this) {
			super.drawableStateChanged();
			textPaint.setColor(color);
			drawableStateChanged();	
		}
		
	}	
	public void setVideoLength(int len) {
		mVideoLength = len;
	}


}
