/*
 * Draws a map scale bar. On every draw call it renders a labelled line into a new bitmap and draws
 * that bitmap as a GL texture near the bottom of the view. renderBitmap reads the zoom level, and
 * updateScaleText chooses a distance from scaleSteps and works out its length in pixels.
 * applyTranslation then places the texture using the alignment and view size set beforehand.
 * setViewSize should be given the current size before drawing, because both the choice of step and
 * the placement depend on the view width and height.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class ScaleMarker {
	/**
	 * Distances in meters, indexed by zoom level minus one: level 1 gives 20,000,000, and higher
	 * levels map to shorter or equal distances.
	 */
	private final int[] scaleSteps = new int[] { 20000000, 10000000, 5000000,
			1000000, 500000, 200000, 200000, 100000, 50000, 20000, 10000, 5000,
			2000, 1000, 500, 200, 100, 50, 25, 10 };

	/**
	 * Values outside 0–2 leave the horizontal offset at 0.
	 */
	private int alignment = 0;
	/**
	 * 1 hides the bar; any other value shows it.
	 */
	private int hidden = 0;
	private int viewWidth;
	private int viewHeight;
	private String label = "";
	private int barLength = 0;
	private float offsetRatio = 0.035f;
	/**
	 * Given in dp and multiplied by density in the constructor; for example, 18 at density 2
	 * becomes a bitmap 36 px tall.
	 */
	private float barHeight = 18;
	private float density = 1;
	private int bottomMargin = 25;
	private Paint linePaint, bgPaint;
	private TextPaint textPaint;
	private Bitmap bitmap = null;
	private TextureRenderer texture = null;
	private Rect textBounds;
	private GLMapContext mapView;
	private MapInfoBar mapInfoBar = null;

	public ScaleMarker(Context context, GLMapContext mapView, MapInfoBar mapInfoBar) {

		this.density = context.getResources().getDisplayMetrics().density;

		this.linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(density * 1.0f);
		linePaint.setStyle(Paint.Style.STROKE);

		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(density * 12.0f);

		this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.TRANSPARENT);

		this.textBounds = new Rect();

		this.mapView = mapView;
		this.barHeight *= this.density;
		this.mapInfoBar = mapInfoBar;
	}

	public void draw(GL10 gl10, GLMapContext mapContext, boolean addInfobarOffSet) {

		if (this.hidden == 1) {
			return;
		}

		if (this.barHeight == 0) {
			return;
		}

		// A new bitmap is rendered on every frame, so the previous one is recycled first to free
		// its pixels.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
		this.bitmap = renderBitmap();
		if (this.bitmap == null) {
			return;
		}

		if(null == this.texture){
			this.texture = new TextureRenderer();
		}

		if (this.bitmap == null) {
			return;
		}

		// The texture is reloaded from the new bitmap on each frame and drawn inside a push/pop
		// pair, so the translation does not carry into later drawing.
		this.texture.load(false, this.bitmap, TextureUtil.createTexture(this.bitmap), 1);

		gl10.glPushMatrix();
		applyTranslation(gl10, mapContext,addInfobarOffSet);
		this.texture.render(gl10, mapContext, false).draw(gl10);
		gl10.glPopMatrix();
	}

	// Positions the scale bar horizontally by alignment (0 left, 1 center, 2 right) above the bottom margin.
	private void applyTranslation(GL10 gl10, GLMapContext mapContext, boolean addInfobarOffSet) {

		// Offsets are measured from the view center. Example: density 2, bottomMargin 25,
		// viewHeight 1000 and no info bar give dy = 50 - 500 = -450. When requested, the info
		// bar's height is added to dy.
		float dy = this.bottomMargin * density;
		
		if(mapInfoBar != null && addInfobarOffSet){
			Rect rect = mapInfoBar.getRect();
			dy +=rect.bottom - rect.top;
		}
		
		dy -= viewHeight / 2.0f;
		float dx = 0;
		if (alignment == 0) {
			// Left example: a 1000 px view and a 200 px bitmap give dx = (200 - 1000) / 2 + 35 =
			// -365.
			dx = (bitmap.getWidth() - viewWidth) / 2.0f + offsetRatio * viewWidth;
		} else if (alignment == 1) {
			dx = (bitmap.getWidth() - bitmap.getWidth()) / 2.0f;
		} else if (alignment == 2) {
			dx = (viewWidth - bitmap.getWidth()) / 2.0f - offsetRatio * viewWidth;
		}
		gl10.glTranslatef(dx, dy, -mapContext.getZDis());
	}

	// Picks a scale step whose bar fits within half the view width and is at least ignoreWidth pixels long.
	private void updateScaleText(int level, int ignoreWidth) {
		int pos[] = new int[2];
		// The scale is measured at the latitude that fromPixel returns for the view's screen
		// position, because meters per pixel depend on latitude.
		this.mapView.getLocationOnScreen(pos);

		MapProjection projection = this.mapView.getProjection();
		GeoPoint geoPoint = projection.fromPixel(new PixelPoint(pos[0], pos[1]));
		int barLengthValue = scaleSteps[level - 1];
		float barLengthInPixel = (float) (barLengthValue / projection.getMetersPerPixel(geoPoint.getLatitudeE6() / 1E6));
		// Trace: at level 15 the step is 500 m; at 2 m per pixel that is 250 px, which is more
		// than half of a 400 px view. Level 16 then gives 200 m = 100 px, and the loop stops. Once
		// past the last step, the loop keeps the final 10 m entry.
		while (barLengthInPixel > viewWidth / 2) {
			level++;
			if (level > this.scaleSteps.length) {
				level--;
				break;
			}
			barLengthValue = scaleSteps[level - 1];
			barLengthInPixel = (float) (barLengthValue / projection
					.getMetersPerPixel(geoPoint.getLatitudeE6() / 1E6));
		}

		// If the bar is shorter than ignoreWidth, the code goes back one level to a longer
		// distance; in the trace above, an ignoreWidth of 120 returns to 500 m at 250 px. Only one
		// step back is tried.
		if (barLengthInPixel < ignoreWidth && --level >= 0) {
			barLengthValue = scaleSteps[level - 1];
			barLengthInPixel = (float) (barLengthValue / projection
					.getMetersPerPixel(geoPoint.getLatitudeE6() / 1E6));
		}

		this.barLength = Math.round(barLengthInPixel);

		String labelUnit = "m";
		// Distances above 2000 m are shown in whole kilometers through integer division: 5000
		// becomes "5km", while 2000 stays "2000m".
		if (barLengthValue > 2000) {
			barLengthValue = barLengthValue / 1000;
			labelUnit = "km";
		}
		this.label = barLengthValue + labelUnit;
	}

	private Bitmap renderBitmap() {
		int level = this.mapView.getMapParam().getZoomLevel();
		updateScaleText(level, 0);
		int imageWidth = this.barLength;
		this.textPaint.getTextBounds(this.label, 0, this.label.length(),
				textBounds);
		// If the label plus 5 px is wider than the bar, a second pass uses that width as the
		// minimum bar length, and the label is measured again.
		if(textBounds.width() + 5 > imageWidth){
			updateScaleText(this.mapView.getMapParam().getZoomLevel(), textBounds.width() + 5);
			imageWidth = barLength;
			textPaint.getTextBounds(this.label, 0, this.label.length(),
					textBounds);
		}

		int imageHeight = Math.round(this.barHeight);
		Bitmap bitmap = null;
		try {
			// Any Throwable from allocation, including OutOfMemoryError or one caused by a zero
			// width, is logged and gives null, and draw then skips the frame.
			bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e1) {
			Log.e("tencentmapsdk", "ScaleMarker createBitmap："+e1.toString() );
			return null;
		}
		Canvas canvas = new Canvas(bitmap);

		bitmap.eraseColor(0);

		canvas.drawPaint(this.bgPaint);

		// The baseline sits 2·density above the bottom edge, and the end ticks at x = 0 and x =
		// imageWidth rise to 5·density.
		canvas.drawLine(0, this.barHeight - density * 2, imageWidth,
				this.barHeight - density * 2, linePaint);

		canvas.drawLine(0, this.barHeight - density * 2, 0, this.barHeight
				- density * 5, linePaint);

		canvas.drawLine(imageWidth, this.barHeight - density * 2, imageWidth,
				this.barHeight - density * 5, linePaint);

		// The layout width of 1.2× the measured text width gives StaticLayout some room beyond the
		// text; the translate then centers the label horizontally at the top.
		StaticLayout textLayout = new StaticLayout(this.label, this.textPaint,
				(int) Math.round(textBounds.width() * 1.2),
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		canvas.save();
		canvas.translate((imageWidth - textBounds.width()) / 2, 0);
		textLayout.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public void release() {
		this.mapView = null;
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}
	}

}
