/*
 * Drives a map view's camera by turning each CameraUpdate into either direct calls on the
 * GLMapContext's map controller or a CameraAnimation posted to that controller. Every animation
 * built here is created with type code 10000, the only event type mapEventListener acts on; that
 * listener applies the animation's pivot, scroll, scale, target, rotate and skew steps to the
 * controller. animationListener gives animations read access to the live camera and a way to post
 * work to the view's handler. Fit-to-bounds requests made while the view has no size are parked in
 * pending fields on the GLMapContext and replayed by surfaceChangedCallback. Zoom levels are
 * computed in a Mercator-style world pixel space by toPixelPoint, toGeoPoint and the calcZoom
 * helpers.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

/**
 * Camera, projection and view-settings facade over one GLMapContext. Many members return early
 * when mapView is null, but others dereference it directly, so those must only be called between
 * construction and destroy.
 */
public final class MapViewImpl extends BaseMapView implements MapCameraControl, MapViewControl, MapInteractionControl {

    /**
     * Owns the map controller, projection, layer manager, listener slots and the pending
     * fit-bounds fields. Set once by the constructor and nulled by destroy.
     */
    private GLMapContext mapView = null;
    private Context context = null;
    private final GeoPoint pivotPoint = null;
    private final GeoPoint pivotCenter = null;
    /**
     * Installed only by fitBounds and fitBoundsWithPadding when the view has no size yet. On the
     * first surface change with nonzero width and height it unregisters itself, computes zoom and
     * center from the pending bounds and paddings, posts an animation that also resets rotation
     * and skew to 0, and clears the pending fields. A deferred fit is therefore always animated,
     * even when it came from updateCamera.
     */
    private final SurfaceChangedCallback surfaceChangedCallback = new SurfaceChangedCallback() {
        @Override
        public void onSurfaceChanged() {
            if (MapViewImpl.this.mapView.viewWidth != 0 && MapViewImpl.this.mapView.viewHeight != 0) {
                // Unregistering before any work makes the replay one-shot, so later surface
                // changes do not refit the map.
                MapViewImpl.this.mapView.setOnSurfaceChangedListener(null);
                if (MapViewImpl.this.mapView.pendingSouthwest != null && MapViewImpl.this.mapView.pendingNortheast != null) {
                    GeoPoint geoPoint = new GeoPoint();
                    float zoom = 0.0F;
                    if (MapViewImpl.this.mapView.pendingPaddingLeft == 0 && MapViewImpl.this.mapView.pendingPaddingRight == 0 && MapViewImpl.this.mapView.pendingPaddingTop == 0 && MapViewImpl.this.mapView.pendingPaddingBottom == 0) {
                        // Passes a fresh GeoPoint, which calcZoomForBounds fills with the
                        // padding-adjusted center.
                        zoom = MapViewImpl.this.calcZoomForBounds(0, 0, 0, 0, MapViewImpl.this.mapView.pendingSouthwest, MapViewImpl.this.mapView.pendingNortheast, geoPoint);
                    } else {
                        zoom = MapViewImpl.this.calcZoomForBounds(MapViewImpl.this.mapView.pendingPaddingLeft, MapViewImpl.this.mapView.pendingPaddingRight, MapViewImpl.this.mapView.pendingPaddingTop, MapViewImpl.this.mapView.pendingPaddingBottom, MapViewImpl.this.mapView.pendingSouthwest, MapViewImpl.this.mapView.pendingNortheast, geoPoint);
                    }

                    TencentMap.CancelableCallback callback = MapViewImpl.this.mapView.pendingCallback;
                    // The latitude and longitude are kept in E6 integer form and passed latitude
                    // first, the same argument order every setTarget call in this class uses.
                    int centerX = geoPoint.getLatitudeE6();
                    int centerY = geoPoint.getLongitudeE6();
                    /*设置旋转角和倾斜角为0*/
                    CameraAnimation animation = new CameraAnimation(10000);
                    animation.setRotate(0f);
                    animation.setSkew(0f);
                    animation.setTarget(centerX, centerY);
                    animation.setZoom(zoom);
                    // Lets the animation read the current scale, center, rotation, skew and zoom
                    // to start from.
                    animation.setAnimationListener(MapViewImpl.this.animationListener);
                    // The pending callback captured at deferral time goes with this animation.
                    animation.setCallback(callback);
                    MapViewImpl.this.mapView.getMapController().postAnimation(animation);
                    // Clearing the pending bounds means a second surface change fails the null
                    // check above and does nothing.
                    MapViewImpl.this.mapView.pendingSouthwest = null;
                    MapViewImpl.this.mapView.pendingNortheast = null;
                    MapViewImpl.this.mapView.pendingPaddingLeft = 0;
                    MapViewImpl.this.mapView.pendingPaddingRight = 0;
                    MapViewImpl.this.mapView.pendingPaddingTop = 0;
                    MapViewImpl.this.mapView.pendingPaddingBottom = 0;
                    MapViewImpl.this.mapView.pendingCallback = null;
                }
            }
        }
    };
    /**
     * Registered in the constructor. Acts only on events of type 10000 that are CameraAnimation
     * instances and ignores all others. Each step runs only when the animation carries that part,
     * always in this order: pivot move, scroll, scale, center target, rotate, skew.
     */
    private EventDispatcher.EventListener mapEventListener = new EventDispatcher.EventListener() {
        @Override
        public void onEvent(MapEvent event) {
            if (event.type != 10000) {
                return;
            }
            if (!(event instanceof CameraAnimation)) {
                return;
            }
            CameraAnimation animation = (CameraAnimation) event;
            if (animation.hasPivot()) {
                int viewX = animation.getPivotX();
                int viewY = animation.getPivotY();
                if (animation.shouldMoveToPivot()) {
                    // Shifts the map by the offset from the view center to the pivot, using
                    // integer halves of the view size. Example: a 1080x1920 view with pivot (540,
                    // 1500) moves by (0, 960 - 1500) = (0, -540).
                    MapViewImpl.this.mapView.getMapController().moveBy((double) (MapViewImpl.this.mapView.viewWidth / 2 - viewX), (double) (MapViewImpl.this.mapView.viewHeight / 2 - viewY));
                }
            }

            if (animation.hasScroll()) {
                int scrollX = animation.getScrollX();
                int scrollY = animation.getScrollY();
                // Scroll amounts are whole pixels, since scrollBy and zoomAtPoint cast them to int
                // when building the animation.
                MapViewImpl.this.mapView.getMapController().moveBy((double) scrollX, (double) scrollY);
            }

            if (animation.hasScale()) {
                float scale = animation.getScale();
                MapViewImpl.this.mapView.getMapController().updateScale(scale);
            }

            if (animation.hasTarget()) {
                // Despite the names, these are latitude and longitude in E6 form, matching the
                // order used by setTarget.
                int worldX = animation.getTargetLatitudeE6();
                int worldY = animation.getTargetLongitudeE6();
                MapViewImpl.this.mapView.getMapController().setCenter(worldX, worldY);
                // Only followNavi and moveToWithAngles set the navi-follow flag, so only their
                // animations report the new center through onCenterChanged.
                if (animation.isNaviFollow()) {
                    MapViewImpl.this.mapView.onCenterChanged(worldX, worldY);
                }
            }

            if (animation.hasRotate()) {
                float rotate = animation.getRotate();
                MapViewImpl.this.mapView.getMapController().setRotate(rotate);
            }

            if (animation.hasSkew()) {
                float skew = animation.getSkew();
                MapViewImpl.this.mapView.getMapController().setSkew(skew);
            }
        }
    };
    /**
     * Every getter returns a neutral default (0 or null) once mapView is null, so an animation
     * that outlives destroy reads defaults instead of throwing.
     */
    private CameraAnimation.CameraAnimationListener animationListener = new CameraAnimation.CameraAnimationListener() {
        @Override
        public float getScale() {
            return MapViewImpl.this.mapView == null ? 0.0F : MapViewImpl.this.mapView.getMapController().getScale();
        }

        @Override
        public int getMaxScaleLevel() {
            return MapViewImpl.this.mapView == null ? 0 : MapViewImpl.this.mapView.getMap().getMaxScaleLevel();
        }

        @Override
        public GeoPoint getCenter() {
            return MapViewImpl.this.mapView == null ? null : MapViewImpl.this.mapView.getMapController().getCenter();
        }

        @Override
        public float getRotate() {
            return MapViewImpl.this.mapView == null ? 0.0F : MapViewImpl.this.mapView.getMapController().getRotate();
        }

        @Override
        public float getSkew() {
            return MapViewImpl.this.mapView == null ? 0.0F : MapViewImpl.this.mapView.getMapController().getSkew();
        }

        @Override
        public float getZoom() {
            // Returns the fractional zoom from getCurrentZoom, meaning integer scale level plus
            // log2 of the scale ratio.
            return MapViewImpl.this.mapView == null ? 0.0F : MapViewImpl.this.getCurrentZoom();
        }

        @Override
        public GeoPoint getNaviCenter() {
            return MapViewImpl.this.mapView == null ? null : MapViewImpl.this.mapView.getNaviCenter();
        }

        @Override
        public void post(Runnable runnable) {
            // A null runnable, or a view without a handler, causes the request to be dropped
            // silently.
            if (runnable == null) {
                return;
            } else {
                if (MapViewImpl.this.mapView != null && MapViewImpl.this.mapView.handler != null) {
                    MapViewImpl.this.mapView.handler.post(runnable);
                }

            }
        }
    };
    /**
     * Runs when the controller reports a finished camera change. It sends the current
     * CameraPosition to the user's camera listener, then fires the map-loaded callback at most
     * once per registration.
     */
    private CameraEventListener cameraFinishListener = new CameraEventListener() {
        @Override
        public void onCameraChangeFinished() {
            if (MapViewImpl.this.mapView.cameraChangeListener != null) {
                CameraPosition position = MapViewImpl.this.getCameraPosition();
                MapViewImpl.this.mapView.cameraChangeListener.onCameraChangeFinished(position);
            }

            if (MapViewImpl.this.mapView.mapLoadedCallback != null) {
                MapViewImpl.this.mapView.mapLoadedCallback.onMapLoaded();
            }

            // Cleared even when it was already null, so each callback set through
            // setOnMapLoadedListener fires on the first finish only.
            MapViewImpl.this.mapView.mapLoadedCallback = null;
        }
    };
    /**
     * Shared by every instance. The first constructor to find it null creates, resumes and starts
     * it. onDestroy of any instance destroys it and sets it to null.
     */
    private static EngineLifecycle lifecycle = null;

    /**
     * Setup order: create and init the GL context, ensure the shared CoordinateUtil pool exists,
     * attach this object to the context, start the shared lifecycle if none exists, then register
     * the event and camera-finish listeners on the controller.
     */
    public MapViewImpl(ViewGroup root, Context context) {
        this.context = context;
        // mapView starts out null on every new instance, so this branch always runs in the
        // constructor.
        if (mapView == null) {
            mapView = new GLMapContext(this.context);
            mapView.init(this.context);
        }

        // The pool is static. destroy clears it but does not null it, so later instances reuse the
        // same pool object.
        if (CoordinateUtil.objectPool == null) {
            CoordinateUtil.objectPool = new ObjectPool(10);
        }

        // Links the context back to this implementation before any listener that calls into it is
        // registered.
        mapView.attachMapImpl(this);
        if (lifecycle == null) {
            lifecycle = new EngineLifecycle();
            lifecycle.resume();
            lifecycle.start();
        }
        // This registration connects posted CameraAnimations to the controller updates in
        // mapEventListener.
        mapView.getMapController().addEventListener(this.mapEventListener);
        mapView.getMapController().addCameraListener(cameraFinishListener);
    }

    /**
     * Unregisters the camera-finish listener, releases the GL context and drops it. Afterwards
     * every member without a mapView null check will throw. The shared lifecycle is left running
     * here; only onDestroy stops it.
     */
    public void destroy() {
        if (mapView != null) {
            mapView.getMapController().removeCameraListener(cameraFinishListener);
            mapView.release();
            mapView = null;
        }

        if (this.context != null) {
            this.context = null;
        }

        if (CoordinateUtil.objectPool != null) {
            // The pool is static, so clearing it here clears it for every instance.
            CoordinateUtil.objectPool.clear();
        }
    }

    @Override
    public LatLng screenToLatLng(Point point) {
        // Converts the screen point to the projection's pixel type, then maps the geo result back
        // to LatLng. There is no null guard, so this needs a live mapView.
        PixelPoint pixelPoint = new PixelPoint(point.x, point.y);
        GeoPoint geoPoint = mapView.getProjection().fromScreen(pixelPoint);
        return CoordinateUtil.toLatLng(geoPoint);
    }

    @Override
    public Point latLngToScreen(LatLng latLng) {
        // Returns null after destroy instead of throwing.
        if (mapView == null) {
            return null;
        } else {
            GeoPoint geoPoint = CoordinateUtil.toGeoPoint(latLng);
            PixelPoint pixelPoint = mapView.getProjection().toScreen(geoPoint);
            Point point = new Point();
            // Rounds to the nearest pixel instead of truncating. Example: 10.5 becomes 11 and
            // 10.49 becomes 10.
            point.x = (int) Math.round(pixelPoint.x);
            point.y = (int) Math.round(pixelPoint.y);
            return point;
        }
    }

    @Override
    public double getPixelScale(double value) {
        return mapView.getProjection().pixelScale(value);
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // Near corners lie on the bottom edge (y = viewHeight) and far corners on the top edge.
        // Building bounds from all four corners covers the viewport even when it is rotated or
        // tilted.
        Point nearLeftPoint = new Point(0, mapView.viewHeight);
        Point nearRightPoint = new Point(mapView.viewWidth, mapView.viewHeight);
        Point farLeftPoint = new Point(0, 0);
        Point farRightPoint = new Point(mapView.viewWidth, 0);
        LatLng nearLeft = this.screenToLatLng(nearLeftPoint);
        LatLng nearRight = this.screenToLatLng(nearRightPoint);
        LatLng farLeft = this.screenToLatLng(farLeftPoint);
        LatLng farRight = this.screenToLatLng(farRightPoint);
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        VisibleRegion region = new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
        return region;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    /**
     * The immediate path steps the controller's integer scale level by one. The animated path
     * instead asks the animation for a zoom delta of +1 relative to the zoom it reads through
     * animationListener.
     */
    private void zoomIn(boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (!animated) {
            int zoom = this.mapView.getMapController().getScaleLevel() + 1;
            this.mapView.getMapController().setScaleLevel(zoom);
        } else {
            CameraAnimation animation = new CameraAnimation(10000);
            animation.setZoomDelta(1.0F);
            animation.setAnimationListener(this.animationListener);
            animation.setCallback(callback);
            animation.setDuration(duration);
            this.mapView.getMapController().postAnimation(animation);
        }

    }

    /**
     * Mirror of zoomIn, with a level step and zoom delta of -1.
     */
    private void zoomOut(boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (!animated) {
            int zoom = this.mapView.getMapController().getScaleLevel() - 1;
            this.mapView.getMapController().setScaleLevel(zoom);
        } else {
            CameraAnimation animation = new CameraAnimation(10000);
            animation.setZoomDelta(-1.0F);
            animation.setAnimationListener(this.animationListener);
            animation.setCallback(callback);
            animation.setDuration(duration);
            this.mapView.getMapController().postAnimation(animation);
        }

    }

    /**
     * A zero offset returns before anything is posted, so in that case an animated request never
     * hands its callback to an animation. Offsets are truncated toward zero. Example: 2.9 becomes
     * 2 and -0.7 becomes 0.
     */
    private void scrollBy(float xPixel, float yPixel, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else if (xPixel == 0.0F && yPixel == 0.0F) {
            return;
        } else if (!animated) {
            this.mapView.getMapController().scrollBy((int) xPixel, (int) yPixel);
        } else {
            CameraAnimation animation = new CameraAnimation(10000);
            animation.setScrollBy((int) xPixel, (int) yPixel);
            animation.setAnimationListener(this.animationListener);
            animation.setCallback(callback);
            animation.setDuration(duration);
            this.mapView.getMapController().postAnimation(animation);
        }

    }

    /**
     * The immediate path clamps the level to the maximum only and converts it to a scale of 1 /
     * 2^(max - level). Example: with max 20, level 17 gives 1/8 = 0.125, and level 22 is clamped
     * to 20, giving 1.0. The animated path passes the level through unclamped.
     */
    private void zoomToLevel(float zoomLevel, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else {
            if (!animated) {
                float maxLevel = (float) this.mapView.getMap().getMaxScaleLevel();
                float level = zoomLevel >= maxLevel ? maxLevel : zoomLevel;
                double scale = 1.0D / Math.pow(2.0D, (double) (maxLevel - level));
                this.mapView.getMapController().setScale((float) scale);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                animation.setZoom(zoomLevel);
                animation.setAnimationListener(this.animationListener);
                animation.setCallback(callback);
                animation.setDuration(duration);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * A zero delta returns without posting anything. Both branches of the factor reduce to
     * 2^delta. Example: delta -1 gives 1/2, and delta 2 gives 1 / 0.5^2 = 4. The factor multiplies
     * the current scale.
     */
    private void zoomByFactor(float delta, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else if (delta == 0.0F) {
            return;
        } else {
            if (!animated) {
                float factor = delta < 0.0F ? (float) (1.0D / Math.pow(2.0D, (double) Math.abs(delta))) : (float) (1.0D / Math.pow(0.5D, (double) Math.abs(delta)));
                float scale = this.mapView.getMapController().getScale() * factor;
                this.mapView.getMapController().setScale(scale);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                animation.setZoomDelta(delta);
                animation.setAnimationListener(this.animationListener);
                animation.setCallback(callback);
                animation.setDuration(duration);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * Zooms by 2^delta around the focus point (vx, vy). The immediate path lets scaleAround work
     * relative to the integer view center. The animated path stores the focus as an int pivot,
     * which mapEventListener uses to move the map toward the view center.
     */
    private void zoomAtPoint(float delta, float vx, float vy, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else if (delta == 0.0F) {
            return;
        } else {
            if (!animated) {
                float factor = delta < 0.0F ? (float) (1.0D / Math.pow(2.0D, (double) Math.abs(delta))) : (float) (1.0D / Math.pow(0.5D, (double) Math.abs(delta)));

                this.mapView.getMapController().scaleAround(factor, vx, vy, this.mapView.viewWidth / 2, this.mapView.viewHeight / 2, null);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                animation.setPivot((int) vx, (int) vy);
                animation.setZoomDelta(delta);
                animation.setAnimationListener(this.animationListener);
                animation.setCallback(callback);
                animation.setDuration(duration);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * A null position is ignored. The immediate path sets center, then a scale derived from the
     * zoom (clamped to the maximum, as in zoomToLevel), then rotation and skew, and does not touch
     * the integer level. The animated path hands the raw zoom, rotation and skew to the animation.
     */
    private void moveCameraTo(CameraPosition cameraPosition, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else if (cameraPosition == null) {
            return;
        } else {
            GeoPoint geoPoint = CoordinateUtil.toGeoPoint(cameraPosition.target);
            if (!animated) {
                float f1 = cameraPosition.zoom;
                float f2 = (float) this.mapView.getMap().getMaxScaleLevel();
                f1 = f1 >= f2 ? f2 : f1;
                double scale = 1.0D / Math.pow(2.0D, (double) (f2 - f1));
                this.mapView.getMapController().setCenter(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
                this.mapView.getMapController().applyScale((float) scale);
                this.mapView.getMapController().setRotate(cameraPosition.rotate);
                this.mapView.getMapController().setSkew(cameraPosition.skew);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                if (geoPoint != null) {
                    animation.setTarget(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
                }

                animation.setZoom(cameraPosition.zoom);
                animation.setRotate(cameraPosition.rotate);
                animation.setSkew(cameraPosition.skew);
                animation.setAnimationListener(this.animationListener);
                animation.setDuration(duration);
                animation.setCallback(callback);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * Degrees become E6 integers by truncation. Example: latitude 39.9087654321 becomes 39908765.
     * The immediate path sets center and scale but leaves rotation and skew unchanged.
     */
    private void animateToLatLngZoom(double latitude, double longitude, float zoomLevel, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else {
            int latitudeE6 = (int) (latitude * 1000000.0D);
            int longitudeE6 = (int) (longitude * 1000000.0D);
            if (!animated) {
                float maxLevel = (float) this.mapView.getMap().getMaxScaleLevel();
                float level = zoomLevel >= maxLevel ? maxLevel : zoomLevel;
                double scale = 1.0D / Math.pow(2.0D, (double) (maxLevel - level));
                this.mapView.getMapController().setCenter(latitudeE6, longitudeE6);
                this.mapView.getMapController().applyScale((float) scale);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                animation.setTarget(latitudeE6, longitudeE6);
                animation.setZoom(zoomLevel);
                animation.setAnimationListener(this.animationListener);
                animation.setCallback(callback);
                animation.setDuration(duration);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * Changes only the center. Zoom, rotation and skew stay as they are.
     */
    private void moveToLatLng(double latitude, double longitude, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (this.mapView == null) {
            return;
        } else {
            int latitudeE6 = (int) (latitude * 1000000.0D);
            int longitudeE6 = (int) (longitude * 1000000.0D);
            if (!animated) {
                this.mapView.getMapController().setCenter(latitudeE6, longitudeE6);
            } else {
                CameraAnimation animation = new CameraAnimation(10000);
                animation.setTarget(latitudeE6, longitudeE6);
                animation.setAnimationListener(this.animationListener);
                animation.setCallback(callback);
                animation.setDuration(duration);
                this.mapView.getMapController().postAnimation(animation);
            }

        }
    }

    /**
     * Needs both corners; when either is null nothing happens. With a sized view it computes zoom
     * and a padding-adjusted center, then shows the bounds with rotation and skew reset to 0.
     * Otherwise it stores the request and lets surfaceChangedCallback replay it later.
     */
    private void fitBounds(LatLngBounds bounds, int padding, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (bounds == null) {
            return;
        } else if (bounds.northeast != null && bounds.southwest != null) {
            if (this.mapView.viewWidth != 0 && this.mapView.viewHeight != 0) {
                // Removing any earlier deferred fit stops it from overriding this newer fit when
                // the surface later changes.
                this.mapView.setOnSurfaceChangedListener(null);
                GeoPoint center = new GeoPoint();
                float zoom = this.calcZoomForBounds(padding, padding, padding, padding, bounds.southwest, bounds.northeast, center);
                int latitudeE6 = center.getLatitudeE6();
                int longitudeE6 = center.getLongitudeE6();
                if (!animated) {
                    this.mapView.getMapController().setCenter(latitudeE6, longitudeE6);
                    // A non-animated zoomToLevel call ignores duration and callback, so the
                    // callback passed here goes unused on this path.
                    this.zoomToLevel(zoom, false, duration, null);
                    this.mapView.getMapController().setRotate(0.0D);
                    this.mapView.getMapController().setSkew(0.0D);
                } else {
                    CameraAnimation animation = new CameraAnimation(10000);
                    animation.setRotate(0.0F);
                    animation.setSkew(0.0F);
                    animation.setTarget(latitudeE6, longitudeE6);
                    animation.setZoom(zoom);
                    animation.setAnimationListener(this.animationListener);
                    animation.setCallback(callback);
                    animation.setDuration(duration);
                    this.mapView.getMapController().postAnimation(animation);
                }

            } else {
                // Uniform padding is copied into all four side fields, because those are the
                // fields the replay reads.
                this.mapView.pendingSouthwest = bounds.southwest;
                this.mapView.pendingNortheast = bounds.northeast;
                this.mapView.pendingPadding = padding;
                this.mapView.pendingPaddingLeft = padding;
                this.mapView.pendingPaddingRight = padding;
                this.mapView.pendingPaddingTop = padding;
                this.mapView.pendingPaddingBottom = padding;
                this.mapView.pendingCallback = callback;
                // The surface callback reads mapView.viewWidth and viewHeight, so it can only
                // succeed once the view has been laid out.
                this.mapView.setOnSurfaceChangedListener(this.surfaceChangedCallback);
            }
        }
    }

    /**
     * Sets rotation and skew together, with no null guard on mapView.
     */
    private void setRotateSkew(float rotate, float skew, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (animated) {
            CameraAnimation animation = new CameraAnimation(10000);
            animation.setRotate(rotate);
            animation.setSkew(skew);
            animation.setAnimationListener(this.animationListener);
            animation.setCallback(callback);
            animation.setDuration(duration);
            this.mapView.getMapController().postAnimation(animation);
        } else {
            this.mapView.getMapController().setRotate(rotate);
            this.mapView.getMapController().setSkew(skew);
        }

    }

    /**
     * Same flow as fitBounds, but each side has its own padding. Unequal padding shifts the
     * computed center toward the larger free area.
     */
    private void fitBoundsWithPadding(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, boolean animated, long duration, TencentMap.CancelableCallback callback) {
        if (bounds == null) {
            return;
        } else if (bounds.northeast != null && bounds.southwest != null) {
            if (this.mapView.viewWidth != 0 && this.mapView.viewHeight != 0) {
                this.mapView.setOnSurfaceChangedListener(null);
                GeoPoint center = new GeoPoint();
                float zoom = this.calcZoomForBounds(paddingLeft, paddingRight, paddingTop, paddingBottom, bounds.southwest, bounds.northeast, center);
                int latitudeE6 = center.getLatitudeE6();
                int longitudeE6 = center.getLongitudeE6();
                if (!animated) {
                    this.mapView.getMapController().setCenter(latitudeE6, longitudeE6);
                    this.zoomToLevel(zoom, false, duration, null);
                    this.mapView.getMapController().setRotate(0.0D);
                    this.mapView.getMapController().setSkew(0.0D);
                } else {
                    CameraAnimation animation = new CameraAnimation(10000);
                    animation.setRotate(0.0F);
                    animation.setSkew(0.0F);
                    animation.setTarget(latitudeE6, longitudeE6);
                    animation.setZoom(zoom);
                    animation.setAnimationListener(this.animationListener);
                    animation.setCallback(callback);
                    animation.setDuration(duration);
                    this.mapView.getMapController().postAnimation(animation);
                }

            } else {
                // Unlike fitBounds, this path leaves pendingPadding unchanged; the replay reads
                // only the four side fields.
                this.mapView.pendingSouthwest = bounds.southwest;
                this.mapView.pendingNortheast = bounds.northeast;
                this.mapView.pendingPaddingLeft = paddingLeft;
                this.mapView.pendingPaddingRight = paddingRight;
                this.mapView.pendingPaddingTop = paddingTop;
                this.mapView.pendingPaddingBottom = paddingBottom;
                this.mapView.pendingCallback = callback;
                this.mapView.setOnSurfaceChangedListener(this.surfaceChangedCallback);
            }
        }
    }

    @Override
    public CameraPosition getCameraPosition() {
        // Center, rotation, skew and zoom are read from the controller one after another, with no
        // lock held across the reads.
        LatLng latLng = CoordinateUtil.toLatLng(this.mapView.getMapController().getCenter());
        float rotate = this.mapView.getMapController().getRotate();

        // 将rotate统一为[0,360]的表达形式
        if (rotate < 0) {
            // Example: -90 becomes -90 % 360 + 360 = 270. Positive values are not reduced, so 400
            // stays 400.
            rotate = rotate % 360 + 360;
        }
        float skew = this.mapView.getMapController().getSkew();
        // The fractional current zoom, not the maximum level returned by getZoom.
        float zoom = getCurrentZoom();
        CameraPosition cameraPosition = CameraPosition.builder().zoom(zoom).target(latLng).rotate(rotate).skew(skew).build();
        return cameraPosition;
    }

    @Override
    public float getZoom() {
        return this.mapView.getMap().getMaxScaleLevel();
    }

    @Override
    public float getMinZoom() {
        return this.mapView.getMap().getMinScaleLevel();
    }

    /**
     * Applies the update at once: each known type maps to a helper called with animated false,
     * zero duration and no callback. Null updates, null params and unknown type codes are ignored.
     */
    @Override
    public void updateCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        CameraUpdateParams params = update.getParams();
        if (params == null) {
            return;
        }

        switch(params.type) {
            case 0:
                this.zoomIn(false, 0L, null);
                break;
            case 1:
                this.zoomOut(false, 0L, null);
                break;
            case 2:
                this.scrollBy(params.scrollX, params.scrollY, false, 0L, null);
                break;
            case 3:
                this.zoomToLevel(params.zoomLevel, false, 0L, null);
                break;
            case 4:
                this.zoomByFactor(params.zoomDelta, false, 0L, null);
                break;
            case 5:
                // Type 5 dereferences params.focus, so such updates must carry a focus point.
                this.zoomAtPoint(params.zoomAmount, params.focus.x, params.focus.y, false, 0L, null);
                break;
            case 6:
                this.moveCameraTo(params.cameraPosition, false, 0L, null);
                break;
            case 7:
                this.moveToLatLng(params.target.latitude, params.target.longitude, false, 0L, null);
                break;
            case 8:
                this.animateToLatLngZoom(params.zoomTarget.latitude, params.zoomTarget.longitude, params.zoom, false, 0L, null);
                break;
            case 9:
                this.fitBounds(params.bounds, params.padding, false, 0L, null);
                break;
            case 10:
                // Type 10 uses uniformPadding on all four sides; type 11 uses the per-side values.
                this.fitBoundsWithPadding(params.paddingBounds, params.uniformPadding, params.uniformPadding, params.uniformPadding, params.uniformPadding, false, 0L, null);
                break;
            case 11:
                this.fitBoundsWithPadding(params.paddingBounds, params.paddingLeft, params.paddingRight, params.paddingTop, params.paddingBottom, false, 0L, null);
                break;
            case 12:
                this.setRotateSkew(params.rotate, params.skew, false, 0L, null);
                break;
            default:
                break;
        }

    }

    /**
     * Same type mapping as updateCamera, but animated with the given duration and callback. When a
     * helper returns early (zero scroll, zero zoom delta, null position or bounds), the callback
     * is never handed to anything.
     */
    @Override
    public void animateCamera(CameraUpdate update, long duration, TencentMap.CancelableCallback callback) {
        if (update == null) {
            return;
        }

        CameraUpdateParams params = update.getParams();
        if (params == null) {
            return;
        }

        switch(params.type) {
            case 0:
                this.zoomIn(true, duration, callback);
                break;
            case 1:
                this.zoomOut(true, duration, callback);
                break;
            case 2:
                this.scrollBy(params.scrollX, params.scrollY, true, duration, callback);
                break;
            case 3:
                this.zoomToLevel(params.zoomLevel, true, duration, callback);
                break;
            case 4:
                this.zoomByFactor(params.zoomDelta, true, duration, callback);
                break;
            case 5:
                this.zoomAtPoint(params.zoomAmount, params.focus.x, params.focus.y, true, duration, callback);
                break;
            case 6:
                this.moveCameraTo(params.cameraPosition, true, duration, callback);
                break;
            case 7:
                this.moveToLatLng(params.target.latitude, params.target.longitude, true, duration, callback);
                break;
            case 8:
                this.animateToLatLngZoom(params.zoomTarget.latitude, params.zoomTarget.longitude, params.zoom, true, duration, callback);
                break;
            case 9:
                this.fitBounds(params.bounds, params.padding, true, duration, callback);
                break;
            case 10:
                this.fitBoundsWithPadding(params.paddingBounds, params.uniformPadding, params.uniformPadding, params.uniformPadding, params.uniformPadding, true, duration, callback);
                break;
            case 11:
                this.fitBoundsWithPadding(params.paddingBounds, params.paddingLeft, params.paddingRight, params.paddingTop, params.paddingBottom, true, duration, callback);
                break;
            case 12:
                this.setRotateSkew(params.rotate, params.skew, true, duration, callback);
                break;
            default:
                break;
        }

    }

    @Override
    public void stopMotion() {
        // Cancels the controller's running animation. It is also used by followNavi and
        // moveToWithAngles so a new target replaces the old one.
        this.mapView.getMapController().stopAnimation();
    }

    @Override
    public void setViewMode(int mode) {
        // Mode 2 turns on the controller's alternate mode and turns off CoordinateUtil's default
        // mode; mode 1 does the reverse. Any other value leaves both unchanged.
        if (mode == 2) {
            this.mapView.getMapController().setAlternateMode(true);
            CoordinateUtil.setDefaultMode(false);
        } else if (mode == 1) {
            this.mapView.getMapController().setAlternateMode(false);
            CoordinateUtil.setDefaultMode(true);
        }

    }

    @Override
    public int getViewMode() {
        // Reports 2 only when alternate mode is on; every other state is reported as 1.
        return this.mapView.getMapController().isAlternateMode() ? 2 : 1;
    }

    @Override
    public void setTrafficEnabled(boolean b) {
        this.mapView.getMap().setTrafficEnabled(b);
    }

    @Override
    public boolean isTrafficEnabled() {
        return this.mapView.getMap().isTrafficEnabled();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Resumes the view, then the shared lifecycle. onPause below pauses them in the same order.
     */
    @Override
    void onResume() {
        this.mapView.onResume();
        if (lifecycle != null) {
            lifecycle.resume();
        }
    }

    @Override
    void onPause() {
        this.mapView.onPause();
        if (lifecycle != null) {
            lifecycle.pause();
        }
    }

    @Override
    void onStart() {
    }

    @Override
    void onStop() {
    }

    @Override
    void onDestroy() {
        // Destroys the shared lifecycle before the view. lifecycle is then nulled, so a later
        // constructor creates a new one.
        if (lifecycle != null) {
            lifecycle.destroy();
            lifecycle = null;
        }
        this.mapView.onDestroy();
    }

    @Override
    void onLowMemory() {
    }

    @Override
    void setOnMapClickListener(TencentMap.OnMapClickListener listener) {
        // The following listener setters store the listener directly on the GL context, replacing
        // any previous one. Passing null clears it.
        this.mapView.mapClickListener = listener;
    }

    @Override
    void setOnMapLongClickListener(TencentMap.OnMapLongClickListener listener) {
        this.mapView.mapLongClickListener = listener;
    }

    @Override
    void setOnMarkerClickListener(TencentMap.OnMarkerClickListener listener) {
        this.mapView.markerClickListener = listener;
    }

    @Override
    void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
        this.mapView.infoWindowClickListener = listener;
    }

    @Override
    void setOnCameraChangeListener(TencentMap.OnCameraChangeListener listener) {
        // The listener is stored for cameraFinishListener to call. The controller is told whether
        // the listener was cleared, and the camera-finish listener is registered again with the
        // controller.
        this.mapView.cameraChangeListener = listener;
        this.mapView.setCamerChangeListener(listener == null);
        this.mapView.getMapController().addCameraListener(cameraFinishListener);
    }

    @Override
    void setNaviFollow(LatLng position, float rotate, float skew, boolean animation) {
        // Delegates to followNavi with zoom 0, passing the animation flag as followNavi's is3D
        // argument.
        followNavi(position, rotate, skew, 0.0F, animation);
    }

    @Override
    void followNavi(LatLng position, float rotate, float skew, float zoom, boolean is3D) {
        // Builds a one-second navi-follow animation to the given target, zoom, rotation and skew.
        // The pivot is the 3D or 2D navigation fix point chosen by is3D. Any running animation is
        // stopped first so successive follow updates do not pile up.
        CameraAnimation cameraAnimation = new CameraAnimation(10000);
        // Truncates degrees to E6 integers, as animateToLatLngZoom does.
        cameraAnimation.setTarget((int) (position.latitude * 1e6D), (int) (position.longitude * 1e6D));
        cameraAnimation.setZoom(zoom);
        cameraAnimation.setRotate(rotate);
        cameraAnimation.setSkew(skew);
        cameraAnimation.setAnimationListener(animationListener);
        // The navi-follow flag makes mapEventListener also call onCenterChanged when it applies
        // the target.
        cameraAnimation.setNaviFollow(true);
        cameraAnimation.setDuration(1000L);
        if (is3D) {
            cameraAnimation.setPivot(this.mapView.getNaviFixX(), this.mapView.getNaviFixY());
        } else {
            cameraAnimation.setPivot(this.mapView.getNaviFixX2D(), this.mapView.getNaviFixY2D());
        }

        this.mapView.getMapController().stopAnimation();
        this.mapView.getMapController().postAnimation(cameraAnimation);
    }

    @Override
    float getZoomToFit(LatLng from, LatLng target) {
        GeoPoint start = new GeoPoint((int) (from.latitude * 1e6d), (int) (from.longitude * 1e6d));
        GeoPoint to = new GeoPoint((int) (target.latitude * 1e6d), (int) (target.longitude * 1e6d));
        return this.estimateZoom(this.mapView.viewWidth, this.mapView.viewHeight, start, to, false);
    }

    @Override
    public void onSurfaceResize(int width, int height) {
        if (width != 0 && height != 0) {
            if (this.pivotPoint != null && this.pivotCenter != null) {
                return;
            }
            return;
        }
    }

    @Override
    void setRenderHandler(Handler handler, Bitmap.Config config) {
        this.mapView.setRenderHandler(handler, config);
    }

    @Override
    public void clearLayer(int layerId) {
        this.mapView.layerManager.clearLayer(layerId);
    }

    @Override
    void addLayer(int layerId) {
        // Layer management goes through the GL context's layer manager, with this instance's
        // Context passed where a call needs it.
        this.mapView.layerManager.addLayer(layerId, this.context);
    }

    @Override
    void removeLayer(int layerId) {
        this.mapView.layerManager.removeLayer(layerId, this.context);
        // Asks for a redraw so the removed layer disappears without waiting for another camera
        // change.
        this.mapView.getMapController().requestRender();
    }

    @Override
    String getGeoText(LatLng latLng) {
        // A null position returns null without touching mapView.
        if (latLng == null) {
            return null;
        } else {
            GeoPoint geoPoint = CoordinateUtil.toGeoPoint(latLng);
            return this.mapView.getMap().getGeoText(geoPoint);
        }
    }

    @Override
    void setLogoVisible(boolean visible) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.setLogoVisible(visible);
        }
    }

    @Override
    void setGestureListener(TencentMapGestureListener listener) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.setMapGestureListener(listener);
        }
    }

    @Override
    void setInfoWindowStill(boolean still) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.setInfoWindowStill(still);
        }
    }

    @Override
    void setLayerOpacity(int layerId, float opacity) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.layerManager.setLayerOpacity(layerId, opacity, this.getContext());
            // Asks for a redraw so the new opacity shows immediately.
            this.mapView.getMapController().requestRender();
        }
    }

    @Override
    float getLayerOpacity(int layerId) {
        // Returns 0 when there is no view or no layer manager.
        return this.mapView != null && this.mapView.layerManager != null ? this.mapView.layerManager.getLayerOpacity(layerId) : 0.0F;
    }

    /**
     * Clamps both ratios to [0, 1] and converts them to pixels by truncation. Example: width 1080
     * and ratio 0.5 give 540; ratio 1.3 is clamped to 1 and gives 1080. The ratios are also
     * stored, because calcFitZoom reads them as a center offset of ratio - 0.5.
     */
    @Override
    void setFocusRatio(float horizontalRatio, float verticalRatio) {
        if (this.mapView == null) {
            return;
        } else {
            if (horizontalRatio < 0f) {
                horizontalRatio = 0;
            } else if (horizontalRatio > 1f) {
                horizontalRatio = 1;
            }

            if (verticalRatio < 0f) {
                verticalRatio = 0;
            } else if (verticalRatio > 1f) {
                verticalRatio = 1;
            }


            int focusX = (int) (this.mapView.viewWidth * horizontalRatio);
            int focusY = (int) (this.mapView.viewHeight * verticalRatio);
            this.mapView.setFocusPosition(focusX, focusY);
            this.mapView.focusRatioX = horizontalRatio;
            this.mapView.focusRatioY = verticalRatio;
        }
    }

    @Override
    void setCompassPadding(int padding) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.setCompassExtraPadding(padding);
        }
    }

    @Override
    void setOnCompassClickedListener(TencentMap.OnCompassClickedListener listener) {
        if (this.mapView != null) {
            this.mapView.compassClickedListener = listener;
        }
    }

    /**
     * Projects a GeoPoint into this class's world pixel space using the Mercator formula: x is
     * linear in longitude, and y is half the log of (1 + sin lat) / (1 - sin lat), scaled and
     * offset, so y grows with latitude. Example: latitude 0 and longitude 0 give v = 0 and log(1)
     * = 0, so both x and y equal the additive offset. The passed PixelPoint is filled in and
     * returned; a new one is created only when it is null.
     */
    public PixelPoint toPixelPoint(GeoPoint geoPoint, PixelPoint pixelPoint) {
        double boundary = .9999;
        double v = Math.sin(geoPoint.getLatitudeE6() / 1e6 * 0.017453292519943295);
        // Clamping sin(lat) to within ±0.9999 keeps the log finite. At latitude 90, v = 1 would
        // divide by zero.
        v = Math.max(v, -boundary);
        v = Math.min(v, boundary);

        double x = geoPoint.getLongitudeE6() / 1e6 * 745654.0444444445 + 1.34217728E08;
        double y = 1.34217728E08 + Math.log((v + 1.0) / (1.0 - v)) * 4.272282972352698E07 * 0.5;
        if (pixelPoint == null) {
            pixelPoint = new PixelPoint();
        }
        pixelPoint.set(x, y);

        return pixelPoint;
    }

    /**
     * Returns the zoom at which the pixel span between two points fits the view width and the
     * padded height, or 0 when the view has no size or either point is null. Zoom is 20 minus log2
     * of the larger span-to-size ratio, with negative ratios clamped to 0, so the result never
     * exceeds 20. Example: a world span of 4096 across a 1024-pixel width gives log2(4) = 2 and
     * zoom 18.
     */
    public float calcZoomLevel(float skew, int paddingTop, int paddingBottom, LatLng from, LatLng to) {
        int width = this.mapView.viewWidth;
        int height = this.mapView.viewHeight;
        if (width != 0 && height != 0 && from != null && to != null) {
            GeoPoint fromGeo = CoordinateUtil.toGeoPoint(from);
            GeoPoint toGeo = CoordinateUtil.toGeoPoint(to);
            PixelPoint fromPixel = this.toPixelPoint(fromGeo, null);
            PixelPoint toPixel = this.toPixelPoint(toGeo, null);
            double dx = toPixel.x - fromPixel.x;
            dx = dx < 0.0D ? Math.abs(dx) : dx;
            double dy = toPixel.y - fromPixel.y;
            dy = dy < 0.0D ? Math.abs(dy) : dy;
            double spanX = dx * 1.0D;
            double spanY = dy * 1.0D;
            // Replacing 90 with 89 keeps the cosine below from being zero, which would make the
            // height infinite.
            if (skew == 90.0F) {
                skew = 89.0F;
            }

            // Dividing by cos(skew) enlarges the usable height for a tilted view. Example: skew 60
            // has cosine 0.5, so 800 free pixels count as 1600. The result is truncated to int.
            int availableHeight = (int) ((double) (height - paddingTop - paddingBottom) / Math.cos(3.141592653589793D * (double) skew / 180.0D));
            // Padding larger than the view would give a zero or negative height, so it is raised
            // to 1 to keep the log defined.
            if (availableHeight <= 0) {
                availableHeight = 1;
            }

            if (width <= 0) {
                width = 1;
            }

            double levelX = Math.log(spanX / (double) width) / Math.log(2.0D);
            double levelY = Math.log(spanY / (double) availableHeight) / Math.log(2.0D);
            double zoom = (double) (20 - Math.max(levelX < 0.0D ? 0.0D : levelX, levelY < 0.0D ? 0.0D : levelY));
            return (float) zoom;
        } else {
            return 0.0F;
        }
    }

    /**
     * Computes the zoom that fits the bounds inside the view minus four paddings. It optionally
     * writes the matching center into the caller's GeoPoint. It returns 0 and leaves center
     * untouched when the view has no size or either corner is null.
     */
    public float calcZoomForBounds(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng southwest, LatLng northeast, GeoPoint center) {
        int width = this.mapView.viewWidth;
        int height = this.mapView.viewHeight;
        if (width != 0 && height != 0 && southwest != null && northeast != null) {
            GeoPoint southwestGeo = CoordinateUtil.toGeoPoint(southwest);
            GeoPoint northeastGeo = CoordinateUtil.toGeoPoint(northeast);
            PixelPoint southwestPixel = this.toPixelPoint(southwestGeo, null);
            PixelPoint northeastPixel = this.toPixelPoint(northeastGeo, null);
            double dx = northeastPixel.x - southwestPixel.x;
            dx = dx < 0.0D ? Math.abs(dx) : dx;
            double dy = northeastPixel.y - southwestPixel.y;
            dy = dy < 0.0D ? Math.abs(dy) : dy;
            double spanX = dx * 1.0D;
            double spanY = dy * 1.0D;
            int availableWidth = width - paddingLeft - paddingRight;
            int availableHeight = height - paddingTop - paddingBottom;
            // Padding that swallows the whole view would leave zero or negative space, so it is
            // raised to 1 to keep the log finite.
            if (availableHeight <= 0) {
                availableHeight = 1;
            }

            if (availableWidth <= 0) {
                availableWidth = 1;
            }

            // Unlike calcZoomLevel, negative levels are not clamped, so bounds smaller than the
            // available area yield zoom above 20. Example: a spanX of 4000 over an availableWidth
            // of 1000 gives level 2 and zoom 18.
            double levelX = Math.log(spanX / (double) availableWidth) / Math.log(2.0D);
            double levelY = Math.log(spanY / (double) availableHeight) / Math.log(2.0D);
            double level = Math.max(levelX, levelY);
            float zoom = (float) (20.0D - level);
            if (center != null) {
                // The base center is the average of the corner degrees, not the midpoint in pixel
                // space.
                double centerLatitude = (southwest.latitude + northeast.latitude) / 2.0D;
                double centerLongitude = (southwest.longitude + northeast.longitude) / 2.0D;
                LatLng centerLatLng = new LatLng(centerLatitude, centerLongitude);
                // Converts half the padding difference from screen pixels into world pixels by
                // multiplying by 2^level. Example: paddingLeft 100, paddingRight 0 and level 2
                // give offsetX = (0 - 100) * 4 / 2 = -200.
                double offsetX = (double) (paddingRight - paddingLeft) * Math.pow(2.0D, level) / 2.0D;
                // Because y grows with latitude in this space, a larger top padding raises y and
                // moves the center north, which places the bounds lower on screen, below the top
                // padding.
                double offsetY = (double) (paddingTop - paddingBottom) * Math.pow(2.0D, level) / 2.0D;
                PixelPoint centerPixel = this.toPixelPoint(CoordinateUtil.toGeoPoint(centerLatLng), null);
                centerPixel.x += offsetX;
                centerPixel.y += offsetY;
                // Converts the shifted pixel back to a GeoPoint and copies it into the caller's
                // object, so the caller keeps its own instance.
                GeoPoint shifted = this.toGeoPoint(centerPixel, null);
                center.setLatitudeE6(shifted.getLatitudeE6());
                center.setLongitudeE6(shifted.getLongitudeE6());
            }

            return zoom;
        } else {
            return 0.0F;
        }
    }

    /**
     * Inverse of toPixelPoint: x is unscaled to longitude, and the exponential expression undoes
     * the log to recover latitude in degrees. Example: y equal to the offset gives exp(0) = 1 and
     * 1 - 2/2 = 0, which is latitude 0. Results are truncated to E6 integers, and the passed
     * GeoPoint is reused when it is not null.
     */
    private GeoPoint toGeoPoint(PixelPoint pixelPoint, GeoPoint geoPoint) {
        double x = (pixelPoint.x - 1.34217728E08) / 745654.0444444445;
        double y = Math.asin(1.0
                - 2.0 / (Math.pow(2.718281828459045, (pixelPoint.y - 1.34217728E08) / 0.5 / 4.272282972352698E07) + 1.0))
                * 180.0 / 3.141592653589793;
        if (geoPoint == null) {
            geoPoint = new GeoPoint(0, 0);
        }

        geoPoint.setLatitudeE6((int) (y * 1e6D));
        geoPoint.setLongitudeE6((int) (x * 1e6D));
        return geoPoint;
    }

    public float getCurrentZoom() {
        // Combines the integer level with log2 of the fractional ratio. Example: level 15 with
        // ratio 1.5 gives about 15.585, and ratio 1 gives exactly 15.
        return (float) ((float) mapView.getMapController().getScaleLevel() + Math.log(mapView.getMapController().getScaleRatio()) / Math.log(2.0D));
    }

    /**
     * Uses the area below the navigation fix point as bottom padding, so the bounds are fitted
     * above that point. The 2D case forces skew to 0. A negative fix point falls back to half the
     * view height. Example: height 1920 with fix Y 1400 gives paddingBottom 520. Null bounds
     * return 0.
     */
    @Override
    float calcBoundsZoom(LatLngBounds bounds, float skew, int paddingTop, boolean is3D) {
        if (bounds == null) {
            return 0.0F;
        } else {
            int naviFixY = is3D ? this.mapView.getNaviFixY() : this.mapView.getNaviFixY2D();
            if (!is3D) {
                skew = 0.0F;
            }

            if (naviFixY < 0) {
                naviFixY = this.mapView.viewHeight / 2;
            }

            int paddingBottom = this.mapView.viewHeight - naviFixY;
            float zoom = this.calcZoomLevel(skew, paddingTop, paddingBottom, bounds.southwest, bounds.northeast);
            return zoom;
        }
    }

    /**
     * Starts from the calcZoomLevel estimate, then adjusts it in 0.1 steps against a projection
     * centered on from, with the given rotation and skew. Each step checks whether to lands inside
     * the area x in (0, width), y in (paddingTop, height), and the loop stops at the first step
     * where that answer changes. Null points return 0.
     */
    @Override
    float calcFitZoom(LatLng from, LatLng to, float skew, float rotate, int paddingTop, boolean is3D) {
        if (from != null && to != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(from);
            builder.include(to);
            int naviFixY = is3D ? this.mapView.getNaviFixY() : this.mapView.getNaviFixY2D();
            if (!is3D) {
                skew = 0.0F;
            }

            if (naviFixY < 0) {
                naviFixY = this.mapView.viewHeight / 2;
            }

            int paddingBottom = this.mapView.viewHeight - naviFixY;
            float zoom = this.calcZoomLevel(skew, paddingTop, paddingBottom, builder.build().southwest, builder.build().northeast);
            int latitudeE6 = (int) (from.latitude * 1000000.0D);
            int longitudeE6 = (int) (from.longitude * 1000000.0D);
            // The returned map state is changed in place by the center, rotation, skew, offset and
            // scale setters below.
            MapBaseState state = this.mapView.getMapController().getMapState();
            state.setCenter(latitudeE6, longitudeE6);
            state.setRotate(rotate);
            state.setSkew(skew);
            ProjectionHelper projection = new ProjectionHelper(state, this.mapView.getMapContext());
            // result starts at the maximum level. When the estimate already reaches it, the loop
            // never runs and the maximum is returned.
            float result = (float) this.mapView.getMap().getMaxScaleLevel();
            float minZoom = (float) this.mapView.getMap().getMinScaleLevel();
            int width = this.mapView.viewWidth;
            int height = this.mapView.viewHeight;
            GeoPoint target = new GeoPoint((int) (to.latitude * 1000000.0D), (int) (to.longitude * 1000000.0D));
            // Shifts the projection center by the stored focus ratios minus 0.5, so the default
            // focus of 0.5 gives no offset.
            state.setCenterOffset(this.mapView.focusRatioX - 0.5F, this.mapView.focusRatioY - 0.5F);
            // Uses the same level-to-scale rule as zoomToLevel: scale = 1 / 2^(max - zoom).
            state.setScale((float) (1.0D / Math.pow(2.0D, (double) ((float) this.mapView.getMap().getMaxScaleLevel() - zoom))));
            PixelPoint screenPoint = projection.toScreen(target);
            boolean inside;
            if (screenPoint.x > 0.0D && screenPoint.x < (double) width && screenPoint.y > (double) paddingTop && screenPoint.y < (double) height) {
                inside = true;
            } else {
                inside = false;
            }

            // 逐步调整缩放级别，直到目标点进出可视区域的状态发生变化
            while (!(zoom >= result)) {
                // Stops at the minimum level when zooming out never brings the target inside.
                if (zoom <= minZoom) {
                    result = minZoom;
                    break;
                }

                // If the target is visible, zoom in until it drops out; if not, zoom out until it
                // appears. Example: starting at 15.0 inside, 15.1 still inside and 15.2 outside
                // returns 15.2. The float accumulation makes steps only approximately 0.1.
                if (inside) {
                    zoom = (float) ((double) zoom + 0.1D);
                } else {
                    zoom = (float) ((double) zoom - 0.1D);
                }

                state.setScale((float) (1.0D / Math.pow(2.0D, (double) ((float) this.mapView.getMap().getMaxScaleLevel() - zoom))));
                screenPoint = projection.toScreen(target);
                boolean nowInside;
                if (screenPoint.x > 0.0D && screenPoint.x < (double) width && screenPoint.y > (double) paddingTop && screenPoint.y < (double) height) {
                    nowInside = true;
                } else {
                    nowInside = false;
                }

                if (nowInside != inside) {
                    result = zoom;
                    break;
                }
            }

            return result;
        } else {
            return 0.0F;
        }
    }

    /**
     * Wraps calcZoomForBounds and writes the padding-adjusted center back into the caller's LatLng
     * fields in place, as degrees = E6 / 1e6. A null center only skips that write-back.
     */
    @Override
    float calcZoomAndGetCenter(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng southwest, LatLng northeast, LatLng center) {
        GeoPoint centerGeo = new GeoPoint();
        float zoom = this.calcZoomForBounds(paddingLeft, paddingRight, paddingTop, paddingBottom, southwest, northeast, centerGeo);
        if (center != null) {
            center.latitude = (double) centerGeo.getLatitudeE6() / 1000000.0D;
            center.longitude = (double) centerGeo.getLongitudeE6() / 1000000.0D;
        }

        return zoom;
    }

    /**
     * Same clamping and pixel conversion as setFocusRatio, but it sets the center position and
     * stores the centerRatio fields instead of the focus ones.
     */
    @Override
    void setCenterRatio(float horizontalRatio, float verticalRatio) {
        if (this.mapView == null) {
            return;
        } else {
            if (horizontalRatio < 0f) {
                horizontalRatio = 0;
            } else if (horizontalRatio > 1f) {
                horizontalRatio = 1;
            }

            if (verticalRatio < 0f) {
                verticalRatio = 0;
            } else if (verticalRatio > 1f) {
                verticalRatio = 1;
            }


            int focusX = (int) (this.mapView.viewWidth * horizontalRatio);
            int focusY = (int) (this.mapView.viewHeight * verticalRatio);

            this.mapView.setCenterPosition(focusX, focusY);
            this.mapView.centerRatioX = horizontalRatio;
            this.mapView.centerRatioY = verticalRatio;
        }
    }

    @Override
    void setRotationAndSkew(float rotate, float skew) {
        if (this.mapView == null) {
            return;
        } else {
            this.mapView.getMapController().setRotateAndSkew(rotate, skew, 0);
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        this.mapView.setZOrderMediaOverlay(onTop);
    }

    @Override
    void moveToWithAngles(LatLng position, float rotate, float skew, float zoom, boolean is3D) {
        // Same one-second navi-follow animation as followNavi, but with no pivot, so
        // mapEventListener does no pivot move before setting the target.
        CameraAnimation animation = new CameraAnimation(10000);
        animation.setTarget((int) (position.latitude * 1000000.0D), (int) (position.longitude * 1000000.0D));
        animation.setZoom(zoom);
        animation.setRotate(rotate);
        animation.setSkew(skew);
        animation.setAnimationListener(this.animationListener);
        animation.setNaviFollow(true);
        animation.setDuration(1000L);
        // Stops any running animation so this target replaces it.
        this.mapView.getMapController().stopAnimation();
        this.mapView.getMapController().postAnimation(animation);
    }

    public void setPillar2DStyle(boolean use2DStyle) {
        this.mapView.setDrawPillarWith2DStyle(use2DStyle);
    }

    @Override
    void setOnMapLoadedListener(TencentMap.OnMapLoadedCallback callback) {
        // Fires on the next finished camera change, after the camera-change listener, and is then
        // cleared by cameraFinishListener.
        this.mapView.mapLoadedCallback = callback;
    }

    private float estimateZoom(int width, int height, GeoPoint from, GeoPoint to, boolean isCenter) {
        return 0.0F;
    }

    @Override
    int findIconId(byte[] iconData, String name) {
        return -1;
    }

    @Override
    String getVersion() {
        return "3.0.6";
    }

    /**
     * Implemented by surfaceChangedCallback and registered or removed through the GL context's
     * setOnSurfaceChangedListener.
     */
    public interface SurfaceChangedCallback {
        void onSurfaceChanged();
    }
}
