/*
 * Draws a GLMarker through a GLNaviMarkerTexture held in texture2 instead of the inherited texture
 * field, which stays null. The view is shifted by half the map centre, pushed back by the map's Z
 * distance and tilted with the camera. Position staging, bitmap fingerprints, texture caching and
 * animation follow the parent's rules. Drawing, uploading, hit testing, the size accessors and
 * hasTexture are overridden to use texture2.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import javax.microedition.khronos.opengles.GL10;

public class GLRotatedMarker extends GLMarker
{
  public GLNaviMarkerTexture texture2 = null;

  public GLRotatedMarker(GLMapContext mapContext)
  {
    super(mapContext);
  }

  @Override
  protected void draw(GL10 gl)
  {
    // Visibility is checked again here because draw may be reached without render.
    if (!isVisible()) return;
    if (this.texture2 == null) return;

    applyPendingPosition();
    if (this.position == null) return;

    gl.glPushMatrix();

    gl.glLoadIdentity();

    updateAnimation(gl);

    PixelPoint p = null;

    if ((isScreenPositioned()) && (!isAnimating())) {
      p = new PixelPoint(getScreenPoint().x, getScreenPoint().y);
    }
    else if (this.followNavi) {
      p = this.mapView.getProjection().toPixelPoint(this.mapView.getNaviCenter());
    }
    else {
      p = this.mapView.getProjection().toPixelPoint(this.position);
    }

    double mapX = p.x;
    double mapY = p.y;

    // Example: with centerX 1080, centerY 1920 and a point at (600, 700), the translation is (60,
    // 260, -zDis), so the origin sits at half the centre values with Y pointing up.
    gl.glTranslatef((float)(mapX - this.mapView.centerX / 2), (float)(this.mapView.centerY / 2 - mapY), -this.mapView.getZDis());

    // Tilt around the X axis to follow the map's camera
    gl.glRotatef(this.mapView.getMapController().getRotation(), -1.0F, 0.0F, 0.0F);

    if (this.rotation2 != 0.0f)
    {
      float rx = 0;
      float ry = 0;
      float rz = -1.0f;
      // As in GLMarker.draw, the animator's axis applies for this frame only.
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
      gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
    }

    if ((this.scaleX != 1.0F) || (this.scaleY != 1.0F)) {
      gl.glScalef(this.scaleX, this.scaleY, 1.0F);
    }

    this.texture2.draw(gl);

    gl.glPopMatrix();

    // Unlike the parent, colour is reset only when alpha differed from 1.
    if (restoreColor)
      gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * Follows the same three-path flow as GLMarker.uploadTexture but builds a GLNaviMarkerTexture,
   * whose constructor takes no map context.
   */
  @Override
  public void uploadTexture(GL10 gl)
  {
    synchronized (this.lock) {
      if (this.texture2 == null) {
        if (this.bitmap != null) {
          this.lastKey = this.bitmapKey;
          String key = getTextureKey();
          int cachedTextureId = this.mapView.textureCache.get(key);
          this.texture2 = new GLNaviMarkerTexture(gl, this.bitmap, this.anchorU, this.anchorV, cachedTextureId);
          if (cachedTextureId == 0) {
            this.mapView.textureCache.put(key, this.texture2.getTextureId());
          }
          this.width = this.bitmap.getWidth();
          this.height = this.bitmap.getHeight();
        }
        return;
      }
    }
    this.texture2.setAnchor(this.anchorU, this.anchorV);
    synchronized (this.lock) {
      if ((this.bitmapDirty) && (this.bitmap != null) && (!this.bitmap.isRecycled())) {
        this.bitmapDirty = false;
        this.lastKey = this.bitmapKey;
        String key = getTextureKey();
        int cachedTextureId = this.mapView.textureCache.get(key);

        if (cachedTextureId == 0) {
          this.texture2.upload(gl, this.bitmap);
          this.mapView.textureCache.put(key, this.texture2.getTextureId());
        }
        else {
          this.texture2.bindTexture(cachedTextureId);
          this.texture2.updateBitmap(this.bitmap);
        }
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        return;
      }
    }
    String key = getTextureKey();
    int cachedTextureId = this.mapView.textureCache.get(key);
    if (cachedTextureId == 0) {
      this.texture2.upload(gl, this.bitmap);
      this.mapView.textureCache.put(key, this.texture2.getTextureId());
      this.width = this.bitmap.getWidth();
      this.height = this.bitmap.getHeight();
    }
    else {
      this.texture2.bindTexture(cachedTextureId);
    }
  }

  @Override
  public boolean hitTest(float fx, float fy) {
    if (this.texture2 == null) return false;

    // Always tests against the projected geographic position, with no screen-pixel or clickable
    // check.
    PixelPoint pt = this.mapView.getProjection().toPixelPoint(this.position);

    return this.texture2.hitTest(fx, fy, pt);
  }

  /**
   * Dereferences texture2, so call these only when hasTexture is true.
   */
  @Override
  public float getTextureWidth()
  {
    return this.texture2.getWidth();
  }

  @Override
  public float getTextureHeight() {
    return this.texture2.getHeight();
  }

  @Override
  public float getTextureSize() {
    return this.texture2.getSize();
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public boolean hasTexture() {
    return this.texture2 != null;
  }
}
