/*
 * Base for renderable overlay items that gives each instance a string id from a shared atomic
 * counter; the first id is "2" because incrementAndGet runs before the first read.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class GLOverlayItem extends OverlayStyle
  implements GLRenderable
{
  private static AtomicInteger idCounter = new AtomicInteger(1);
  private String id;

  public GLOverlayItem()
  {
    this.id = String.valueOf(idCounter.incrementAndGet());
  }

  public final String getId()
  {
    return this.id;
  }

  public void onAttach()
  {
  }

  public abstract void release();

  public boolean isSelectable() {
    return false;
  }
}
