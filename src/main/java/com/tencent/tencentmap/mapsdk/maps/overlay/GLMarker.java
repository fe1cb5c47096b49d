/*
 * Keeps one map marker drawn with OpenGL ES 1.x. Callers set its position, bitmap, anchor,
 * rotation, alpha and an optional animator, and render() turns that state into a texture upload
 * followed by a transformed draw. A new position is staged in targetPosition with pendingPosition,
 * and a new bitmap is flagged with bitmapDirty; both are consumed on the next frame. Position
 * staging is guarded by the instance monitor and bitmap state by lock. Textures are shared through
 * mapView.textureCache under a bitmap fingerprint key, and an attached MarkerAnimator is stepped
 * once per frame in draw and writes position, scale, alpha and rotation back through listeners.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import javax.microedition.khronos.opengles.GL10;

public class GLMarker extends GLOverlayItem
{
  /**
   * Created by uploadTexture on the first frame that has a bitmap; draw and hitTest do nothing
   * while it is null.
   */
  public GLMarkerTexture texture = null;

  protected Bitmap bitmap = null;
  boolean bitmapDirty = false;
  /**
   * Zero-length array used only as a monitor for bitmap, bitmapKey and bitmapDirty, separate from
   * the instance monitor that guards positions.
   */
  protected byte lock[] = new byte[0];

  /**
   * Kept within [0, 1] by setAnchor and handed to the texture on creation and on every later
   * upload.
   */
  float anchorU = 0.5f;
  float anchorV = 0.5f;

  protected float rotation2 = 0;

  /**
   * True only between an animator rotation update and the next draw, which uses rotationX/Y/Z as
   * the axis once and clears it; otherwise the axis is (0, 0, -1).
   */
  protected boolean rotationPending = false;
  protected float rotationX = 0;
  protected float rotationY = 0;
  protected float rotationZ = -1.0f;
  protected String bitmapKey = null;
  /**
   * Key recorded at the last upload; getTextureKey returns it, so lookups stay on the key the
   * current texture was cached under even after bitmapKey changes.
   */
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
  public boolean enabled = true;

  public boolean clickable = true;

  /**
   * When true and no animation runs, draw and hitTest use the fixed pixel (screenX, screenY)
   * instead of projecting position.
   */
  private boolean screenPositioned = false;

  private int screenX = 0;

  private int screenY = 0;

  private boolean animating = false;

  /**
   * Geographic point under the screen pixel when a screen-positioned animation started;
   * onPositionUpdate measures later map movement against it.
   */
  private GeoPoint animationStartPosition = null;

  protected GLMapContext mapView = null;
  public Marker marker = null;
  private AnimationListener animationListener = null;
  private MarkerAnimator animator = null;
  
  private Runnable animationStartTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (GLMarker.this.animationListener != null)
        GLMarker.this.animationListener.onAnimationStart();
    }
  };
  private Runnable animationEndTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (GLMarker.this.animationListener != null) 
        GLMarker.this.animationListener.onAnimationEnd();
    }
  };
  /**
   * The completion hook and start-position reset run first, the user's end callback is posted to
   * the map handler rather than called inline, and animating is cleared last.
   */
  private MarkerAnimator.AnimatorListener animatorListener = new MarkerAnimator.AnimatorListener()
  {
    @Override
    public void onAnimationFinish()
    {
      GLMarker.this.onAnimationComplete();
      GLMarker.this.animationStartPosition = null;
      GLMarker.this.mapView.handler.post(GLMarker.this.animationEndTask);
      GLMarker.this.animating = false;
    }

    @Override
    public void onAnimationStart()
    {
      GLMarker.this.animating = true;
      GLMarker.this.mapView.handler.post(GLMarker.this.animationStartTask);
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
      if (GLMarker.this.position == null)
        return;

      int xOffset = 0;
      int yOffset = 0;
      
      // While a screen-anchored marker animates, follow the map's movement since the animation began
      if ((GLMarker.this.animating) && (GLMarker.this.animationStartPosition != null))
      {
        // Example: the start point is (1000, 2000) and the pixel now maps to (1010, 1995), so the
        // offset (10, -5) moves an animated (1200, 2100) to (1210, 2095).
        GeoPoint curPos = GLMarker.this.mapView.getProjection().toGeoPoint(new PixelPoint(GLMarker.this.screenX, GLMarker.this.screenY));
        xOffset = curPos.getX() - GLMarker.this.animationStartPosition.getX();
        yOffset = curPos.getY() - GLMarker.this.animationStartPosition.getY();
      }
      GLMarker.this.position.setX(x + xOffset);
      GLMarker.this.position.setY(y + yOffset);
    }

    @Override
    public void onScaleUpdate(float sx, float sy)
    {
      GLMarker.this.scaleX = sx;
      GLMarker.this.scaleY = sy;
    }

    @Override
    public void onAlphaUpdate(float alpha)
    {
      GLMarker.this.alpha = alpha;
    }

    @Override
    public void onRotationUpdate(float rotation, float rotationX, float rotationY, float rotationZ)
    {
      GLMarker.this.rotation2 = rotation;
      GLMarker.this.rotationX = rotationX;
      GLMarker.this.rotationY = rotationY;
      GLMarker.this.rotationZ = rotationZ;
      GLMarker.this.rotationPending = true;
    }
  };

  public GLMarker(GLMapContext mapView_)
  {
    this.mapView = mapView_;
  }

  /**
   * A null options object leaves the marker unchanged. setPosition runs first so a position
   * exists, and setIcon only stages the bitmap for the next uploadTexture.
   */
  public void applyOptions(MarkerOptions options) {
    if (options == null) return;

    setPosition(CoordinateUtil.fromLatLng(options.getPosition()));
    setAnchor(options.getAnchorU(), options.getAnchorV());
    setVisible(options.isVisible());
    setRotation(options.getRotation());
    setIcon(options.getIcon());
    setAlpha(options.getAlpha());
    setAnchorX(options.getZIndex());
  }

  /**
   * Renders the descriptor's bitmap through its formatter. For formatter types other than 7, the
   * formatter's own key then replaces the fingerprint that updateBitmap built, so the cache entry
   * is shared by that key. A descriptor without a formatter changes nothing.
   */
  public void setIcon(BitmapDescriptor icon) {
    BitmapFormatter bitmapFormatter = icon.getFormater();
    if (bitmapFormatter != null) {
      setBitmap(bitmapFormatter.formatBitmap(this.mapView.getContext()));
      if (bitmapFormatter.getType() != 7)
      {
        setBitmapKey(bitmapFormatter.getKey());
      }
    }
  }

  public void setPosition(GeoPoint pos)
  {
    if (pos == null) return;

    // Shares the instance monitor with applyPendingPosition, so draw never copies a half-written
    // target.
    synchronized (this) {
      // The first call also seeds position directly, so the marker can draw before any staged
      // update is applied.
      if (this.targetPosition == null) {
        this.targetPosition = new GeoPoint(pos.getX(), pos.getY());
        if (this.position == null)
          this.position = new GeoPoint(pos.getX(), pos.getY());
      } else {
        this.targetPosition.setX(pos.getX());
        this.targetPosition.setY(pos.getY());
      }

      markPositionChanged();
    }
  }

  /**
   * Applies the staged target once. targetPosition is cleared here; the next setPosition creates
   * a new one and stages it, since position is already set.
   */
  protected void applyPendingPosition() {
    synchronized (this) {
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
  }

  public GeoPoint getPosition() {
    return this.position; }

  public void setRotation(float rotation) {
    this.rotation2 = rotation;
  }

  public void setAnchor(float u, float v) {
    // Example: setAnchor(1.5f, -0.2f) stores (1.0, 0.0).
    if (u > 1.0F)
      u = 1.0F;
    else if (u < 0.0F)
      u = 0.0F;

    if (v > 1.0F)
      v = 1.0F;
    else if (v < 0.0F)
      v = 0.0F;

    this.anchorU = u;
    this.anchorV = v;

    // If no texture exists yet, the anchor reaches it through the constructor call in
    // uploadTexture.
    if (this.texture != null)
      this.texture.setAnchor(this.anchorU, this.anchorV);
  }

  private void setBitmapKey(String key)
  {
    synchronized (lock) {
      bitmapKey = key;
    }
  }

  // Builds a texture cache key from the bitmap's identity, size and center pixel
  protected void updateBitmap(Bitmap bitmap) {
    synchronized (lock) {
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
      // A recycled bitmap never sets the flag, so the previous texture stays in use.
      if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
        this.bitmapDirty = true;
    }
  }

  public void markPositionChanged() {
    // With no staged target there is nothing for applyPendingPosition to copy, so the flag is left
    // as it is.
    if (this.targetPosition != null)
      this.pendingPosition = true;
  }

  protected void draw(GL10 gl)
  {
    if (this.texture == null) return;

    applyPendingPosition();
    if (this.position == null) return;

    // Each marker starts from an identity modelview, and glPopMatrix undoes its transforms so
    // other overlays are unaffected.
    gl.glPushMatrix();

    gl.glLoadIdentity();

    // Stepping the animator before the point is chosen lets this frame use the freshly animated
    // values.
    boolean hasAnimation = updateAnimation(gl);

    PixelPoint p = null;

    // The point is the fixed pixel when the marker is screen-positioned and idle, the navigation
    // centre when followNavi is set, and the projected position otherwise.
    if ((this.screenPositioned) && (!this.animating)) {
      p = new PixelPoint(this.screenX, this.screenY);
    }
    else if (this.followNavi) {
      p = this.mapView.getProjection().toPixelPoint(this.mapView.getNaviCenter());
    }
    else {
      p = this.mapView.getProjection().toPixelPoint(this.position);
    }

    double mapX = p.x;
    // Flips screen Y into GL Y measured from centerY; with centerY 800 and p.y 300, the
    // translation is to y = 500.
    double mapY = this.mapView.centerY - p.y;

    gl.glTranslatef((float)mapX, (float)mapY, 0.0F);

    if (this.rotation2 != 0.0f)
    {
      float rx = 0;
      float ry = 0;
      float rz = -1.0f;
      if (this.rotationPending) {
        rx = this.rotationX;
        ry = this.rotationY;
        rz = this.rotationZ;
        this.rotationPending = false;
      }
      gl.glRotatef(this.rotation2 + this.mapView.getMap().getRotation(), rx, ry, rz);
    }

    boolean restoreColor = false;
    if (this.alpha != 1.0f) {
      restoreColor = true;
      // All four channels are set to alpha so colour and transparency fade together; opaque white
      // is restored after the draw.
      gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
    }

    if ((this.scaleX != 1.0F) || (this.scaleY != 1.0F)) {
      gl.glScalef(this.scaleX, this.scaleY, 1.0F);
    }

    this.texture.draw(gl);

    gl.glPopMatrix();

    // Colour is also reset whenever an animator is attached, not only when alpha differed from 1.
    if ((restoreColor) || (hasAnimation)) {
      gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }
  }

  /**
   * Each frame takes one of three paths: create the texture on first use, re-upload or rebind
   * after setBitmap, or check that the current key is still cached. A cached id of 0 means the key
   * is absent, so the texture uploads its own data and registers that id.
   */
  public void uploadTexture(GL10 gl)
  {
    synchronized (this.lock) {
      if (this.texture == null) {
        if (this.bitmap != null) {
          this.lastKey = this.bitmapKey;
          String key = getTextureKey();
          int cachedTextureId = this.mapView.textureCache.get(key);
          this.texture = new GLMarkerTexture(gl, this.bitmap, this.anchorU, this.anchorV, cachedTextureId, this.mapView);
          if (cachedTextureId == 0) {
            this.mapView.textureCache.put(key, this.texture.getTextureId());
          }
          this.width = this.bitmap.getWidth();
          this.height = this.bitmap.getHeight();
        }
        // Returns even when there is no bitmap yet, so the paths below only ever see an existing
        // texture.
        return;
      }
    }
    this.texture.setAnchor(this.anchorU, this.anchorV);
    synchronized (this.lock) {
      if ((this.bitmapDirty) && (this.bitmap != null) && (!this.bitmap.isRecycled())) {
        this.bitmapDirty = false;
        this.lastKey = this.bitmapKey;
        String key = getTextureKey();
        int cachedTextureId = this.mapView.textureCache.get(key);

        if (cachedTextureId == 0) {
          this.texture.upload(gl, this.bitmap);
          this.mapView.textureCache.put(key, this.texture.getTextureId());
        }
        else {
          // The image is already cached under this key, so its id is bound and the bitmap is only
          // handed over, not uploaded again.
          this.texture.bindTexture(cachedTextureId);
          this.texture.updateBitmap(this.bitmap);
        }
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        return;
      }
    }
    // Idle frame: if the cache no longer holds this key, the current bitmap is uploaded again and
    // re-registered.
    String key = getTextureKey();
    int cachedTextureId = this.mapView.textureCache.get(key);
    if (cachedTextureId == 0) {
      this.texture.upload(gl, this.bitmap);
      this.mapView.textureCache.put(key, this.texture.getTextureId());
      this.width = this.bitmap.getWidth();
      this.height = this.bitmap.getHeight();
    }
    else {
      this.texture.bindTexture(cachedTextureId);
    }
  }

  /**
   * Falls back to a per-instance key such as GLMarkerOverlay-7 when no key was recorded, so
   * unrelated markers never share a texture.
   */
  protected String getTextureKey() {
    if (this.lastKey != null) {
      return this.lastKey;
    }

    return "GLMarkerOverlay-" + getId();
  }

  @Override
  public void render(GL10 gl)
  {
    if (!isVisible()) return;

    uploadTexture(gl);
    draw(gl);
  }

  @Override
  public boolean hitTest(float fx, float fy)
  {
    if (!this.clickable) return false;

    if ((this.texture == null) || (this.position == null)) return false;

    // Picks the point by the same fixed-pixel rule as draw, then the texture performs the test
    // against it.
    PixelPoint pt = (this.screenPositioned && !this.animating) ? new PixelPoint(this.screenX, this.screenY) : this.mapView.getProjection().toPixelPoint(this.position);

    return this.texture.hitTest(fx, fy, pt);
  }

  /**
   * These accessors dereference texture directly, so call them only when hasTexture is true.
   */
  public float getTextureWidth() {
    return this.texture.getWidth(); } 
  public float getTextureHeight() { return this.texture.getHeight(); } 
  public float getTextureSize() { return this.texture.getSize(); } 
  @Override
  public boolean isVisible() { return this.visible; }

  @Override
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public void release() {
    // Only references are dropped; ids already in textureCache are left in place.
    this.mapView = null;
    this.position = null;
    this.texture = null;
  }

  /**
   * Passing null stops draw from stepping any animator but leaves the previous animator's
   * listeners set.
   */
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

    GeoPoint pos = this.position;

    // A screen-positioned marker starts from the geographic point under its pixel, which is
    // recorded so onPositionUpdate can add later map movement.
    if (this.screenPositioned) {
      pos = this.mapView.getProjection().toGeoPoint(new PixelPoint(this.screenX, this.screenY));
      this.animationStartPosition = new GeoPoint(pos);
    }
    return this.animator.start(pos, this.offset);
  }

  public void setAnimationListener(AnimationListener listener) {
    this.animationListener = listener;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  @Override
  public void setAnchorX(float f) {
    this.anchorX = f;
  }

  public float getRotation()
  {
    return this.rotation2;
  }

  protected void onAnimationComplete()
  {
  }

  /**
   * Steps the animator and requests another frame while it needs refreshing. Returns true whenever
   * an animator is attached, even after it has finished, which makes draw reset the colour.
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

  public boolean isScreenPositioned()
  {
    return this.screenPositioned;
  }

  public Point getScreenPoint() {
    return new Point(this.screenX, this.screenY);
  }

  public boolean isAnimating() {
    return this.animating;
  }

  public boolean hasTexture() {
    return this.texture != null;
  }

  @Override
  public void onDetach() {
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
}
