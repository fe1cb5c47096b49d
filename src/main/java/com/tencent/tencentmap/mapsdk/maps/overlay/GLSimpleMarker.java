/*
 * Holds the state of a marker that draws nothing itself: draw and render are empty, and hit
 * testing goes through a GLMarkerHitTester. It repeats GLMarker's position staging, bitmap
 * fingerprint and animator wiring, but staging is unsynchronized and setPosition never seeds
 * position. As a result, position stays null until applyPendingPosition copies the first target.
 * Animator rotation is stored as a normalized angle, and the end task posted to the map handler
 * resets it to 0 before the user's listener is told.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import javax.microedition.khronos.opengles.GL10;

public class GLSimpleMarker extends GLOverlayItem
{
  /**
   * hitTest returns false while this is null.
   */
  protected GLMarkerHitTester hitTester = null;

  protected Bitmap bitmap = null;
  boolean bitmapDirty = false;
  /**
   * Zero-length array used only as a monitor for bitmap, bitmapKey and bitmapDirty.
   */
  protected byte lock[] = new byte[0];

  protected float rotation3 = 0;

  protected boolean rotationPending = false;
  protected float rotationX = 0;
  protected float rotationY = 0;
  protected float rotationZ = -1.0f;
  protected String bitmapKey = null;
  String lastKey = null;
  public int width = 0;
  public int height = 0;

  private boolean pendingPosition = false;

  protected GeoPoint position = null;
  protected GeoPoint targetPosition = null;
  protected GeoPoint offset = null;
  protected float alpha = 1.0f;
  protected float scaleX = 1.0f;
  protected float scaleY = 1.0f;
  public boolean selected = false;
  public boolean followNavi = false;

  public boolean clickable = true;

  protected GLMapContext mapView = null;
  public Marker marker = null;
  protected AnimationListener animationListener = null;
  protected MarkerAnimator animator = null;

  private Runnable animationStartTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (GLSimpleMarker.this.animationListener != null)
        GLSimpleMarker.this.animationListener.onAnimationStart();
    }
  };
  private Runnable animationEndTask = new Runnable()
  {
    @Override
    public void run()
    {
      // Rotation is cleared before the listener is told, so the listener already sees the marker
      // unrotated.
      GLSimpleMarker.this.rotation3 = 0;
      if (GLSimpleMarker.this.animationListener != null) 
        GLSimpleMarker.this.animationListener.onAnimationEnd();
    }
  };
  private MarkerAnimator.AnimatorListener animatorListener = new MarkerAnimator.AnimatorListener()
  {
    @Override
    public void onAnimationFinish()
    {
      GLSimpleMarker.this.onAnimationComplete();
      // Unlike GLMarker, no animating flag or start position is tracked; only the user callbacks
      // are posted.
      GLSimpleMarker.this.mapView.handler.post(GLSimpleMarker.this.animationEndTask);
    }

    @Override
    public void onAnimationStart()
    {
      GLSimpleMarker.this.mapView.handler.post(GLSimpleMarker.this.animationStartTask);
    }

  };
  private MarkerAnimator.AnimatorUpdateListener animatorUpdateListener = new MarkerAnimator.AnimatorUpdateListener()
  {
    @Override
    public void onOffsetUpdate(float yOffset)
    {
    }

    @Override
    public void onPositionUpdate(int x, int y)
    {
      if (GLSimpleMarker.this.position == null)
        return;

      // Animator coordinates are written as they are, with no screen-pixel offset.
      GLSimpleMarker.this.position.setX(x);
      GLSimpleMarker.this.position.setY(y);
    }

    @Override
    public void onScaleUpdate(float sx, float sy)
    {
      GLSimpleMarker.this.scaleX = sx;
      GLSimpleMarker.this.scaleY = sy;
    }

    @Override
    public void onAlphaUpdate(float alpha)
    {
      GLSimpleMarker.this.alpha = alpha;
    }

    @Override
    public void onRotationUpdate(float rotation, float rotationX, float rotationY, float rotationZ)
    {
      // Normalize the angle into [0, 360)
      GLSimpleMarker.this.rotation3 = rotation;
      // Java's % keeps the dividend's sign, hence the add and second %. Example: -90 gives -90,
      // then 270, then 270; 450 gives 90, then 450, then 90.
      GLSimpleMarker.this.rotation3 = (GLSimpleMarker.this.rotation3 % 360.0F);
      GLSimpleMarker.this.rotation3 = (GLSimpleMarker.this.rotation3 + 360.0F);
      GLSimpleMarker.this.rotation3 = (GLSimpleMarker.this.rotation3 % 360.0F);
      GLSimpleMarker.this.rotationX = rotationX;
      GLSimpleMarker.this.rotationY = rotationY;
      GLSimpleMarker.this.rotationZ = rotationZ;
      GLSimpleMarker.this.rotationPending = true;
    }
  };

  public GLSimpleMarker(GLMapContext mapView_)
  {
    this.mapView = mapView_;
  }

  public void setPosition(GeoPoint pos)
  {
    if (pos == null) return;

    // Only the target is written; unlike GLMarker, the first call leaves position null.
    if (this.targetPosition == null) {
      this.targetPosition = new GeoPoint(pos.getX(), pos.getY());
    }
    else {
      this.targetPosition.setX(pos.getX());
      this.targetPosition.setY(pos.getY());
    }

    markPositionChanged();
  }

  protected void applyPendingPosition() {
    // A staged target is applied once, and both it and the flag are then cleared; with nothing
    // pending, position is unchanged.
    if ((this.pendingPosition) && (this.targetPosition != null)) {
      if (this.position == null) {
        this.position = new GeoPoint(this.targetPosition.getX(), this.targetPosition.getY());
      }
      else {
        this.position.setX(this.targetPosition.getX());
        this.position.setY(this.targetPosition.getY());
      }

      this.pendingPosition = false;
      this.targetPosition = null;
    }
  }

  // Builds a texture cache key from the bitmap's identity, size and center pixel
  protected void updateBitmap(Bitmap bitmap) {
    synchronized (this.lock) {
      this.bitmap = bitmap;
      this.bitmapKey = bitmap.toString();
      if (this.bitmapKey == null) {
        this.bitmapKey = "";
      }
      this.bitmapKey = this.bitmapKey.replace("android.graphics.Bitmap", "");
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // For a 64x48 bitmap, the parts are joined by @ and the pixel read below is at (32, 24).
      this.bitmapKey = (this.bitmapKey + "@" + bitmap.hashCode() + "@" + width + "@" + height + "@" + bitmap.getRowBytes());
      this.bitmapKey = (this.bitmapKey + "@" + bitmap.getPixel(width / 2, height / 2));
    }
  }

  public void setBitmap(Bitmap bitmap) {
    if (bitmap == null) return;
    updateBitmap(bitmap);
    markBitmapChanged();
  }

  public void markBitmapChanged() {
    synchronized (this.lock) {
      // A recycled bitmap never sets the flag.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
        this.bitmapDirty = true;
    }
  }

  public void markPositionChanged() {
    if (this.targetPosition != null)
      this.pendingPosition = true;
  }

  protected String getTextureKey()
  {
    // Falls back to a per-instance key such as GLMarkerOverlay-7 when no key was recorded.
    if (this.lastKey != null) {
      return this.lastKey;
    }

    return "GLMarkerOverlay-" + getId();
  }

  @Override
  public boolean hitTest(float fx, float fy)
  {
    if (!this.clickable) return false;

    if (this.hitTester == null) return false;

    // Projects the current geographic position and leaves the decision to the hit tester.
    PixelPoint pt = this.mapView.getProjection().toPixelPoint(this.position);

    return this.hitTester.hitTest(fx, fy, pt);
  }

  @Override
  public boolean isVisible() { return this.visible; }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public void release() {
    // Because hitTester is cleared, hitTest returns false from here on.
    this.mapView = null;
    this.position = null;
    this.hitTester = null;
  }

  public void setAnimator(MarkerAnimator animator) {
    this.animator = animator;
    if (this.animator != null) {
      this.animator.setAnimatorListener(this.animatorListener);
      this.animator.setAnimatorUpdateListener(this.animatorUpdateListener);
    }
  }

  public boolean startAnimation() {
    if (this.animator == null) {
      return false;
    }

    // Starts from the current geographic position with the offset; returns false when no animator
    // is attached.
    return this.animator.start(this.position, this.offset);
  }

  protected void onAnimationComplete()
  {
  }

  /**
   * Steps the animator and requests a redraw while it needs one; returns true whenever an animator
   * is attached.
   */
  protected boolean updateAnimation(GL10 gl)
  {
    if (this.animator != null) {
      this.animator.update();

      if (this.animator.needsRefresh()) {
        this.mapView.getMapController().requestRender();
      }
      return true;
    }
    return false;
  }

  @Override
  public void onDetach() {
  }

  protected void draw(GL10 gl) {
  }

  @Override
  public void render(GL10 gl) {
  }
}
