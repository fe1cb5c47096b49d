/*
 * Connects one RedPacketAdapter.ViewHolder to its row view. The constructor finds five views by id
 * in the row and stores them in the holder's fields; unbind sets those fields back to null and may
 * run only once per binding.
 */
package com.lordefen.ohhongmu.red_packet.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordefen.ohhongmu.R;

public class RedPacketAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  private RedPacketAdapter.ViewHolder target;

  @UiThread
  public RedPacketAdapter$ViewHolder_ViewBinding(RedPacketAdapter.ViewHolder target, View source) {
    this.target = target;

    // Searches source for the id and casts the view to the given type; the quoted text names the
    // field in the error raised if no such view exists.
    target.it_avatar = Utils.findRequiredViewAsType(source, R.id.red_packet_item_avatar, "field 'it_avatar'", ImageView.class);
    target.it_name = Utils.findRequiredViewAsType(source, R.id.red_packet_item_name, "field 'it_name'", TextView.class);
    target.it_king = Utils.findRequiredViewAsType(source, R.id.red_packet_item_king, "field 'it_king'", TextView.class);
    target.it_money = Utils.findRequiredViewAsType(source, R.id.red_packet_item_money, "field 'it_money'", TextView.class);
    target.it_time = Utils.findRequiredViewAsType(source, R.id.red_packet_item_time, "field 'it_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.it_avatar = null;
    target.it_name = null;
    target.it_king = null;
    target.it_money = null;
    target.it_time = null;
  }
}
