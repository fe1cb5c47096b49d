/*
 * Shows a location message in a chat row. The location description fills one TextView. For rows
 * the user sent, a progress bar and a status view show the send state. A tap on the bubble opens
 * TencentMapActivity with the message's latitude, longitude and description. progressBar,
 * statusView, itemView and message are not declared here, so they come from EaseChatRow.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.basemodule.tencentmap.TencentMapActivity;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import com.lordefen.ohhongmu.R;
import com.hyphenate.easeui.message.MBCMessageState;

public class EaseChatRowLocation extends EaseChatRow {

    private TextView locationView;
    private ImageView locationImage;

    public EaseChatRowLocation(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
    }

    @Override
    protected void onSetUpView() {
        // A description of two parts joined by "/" shows the first part on the first line and the
        // second part on the line below it; one without "/" shows on one line. The row may be
        // reused, so the text is set afresh.
        String[] strings = message.getLocationDesc().split("/");
        locationView.setText(strings[0]);
        if (strings.length > 1) {
            locationView.append("\n");
            locationView.append(strings[1]);
        }

        if(message.isSelfSent()){
            // Only the user's own rows show send state. SUCCESS hides both views, FAILED shows
            // only the status view, and SENDING shows only the progress bar. INVISIBLE keeps the
            // space each view takes, so the bubble does not shift as the state changes.
            switch (message.getMsgStatus()){
                case MBCMessageState.SUCCESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    statusView.setVisibility(View.INVISIBLE);
                    break;
                case MBCMessageState.FAILED:
                    progressBar.setVisibility(View.INVISIBLE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case MBCMessageState.SENDING:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.INVISIBLE);
                    break;
                // Any state other than the three named ones is shown like a failure, with the
                // status view visible.
                default:
                    progressBar.setVisibility(View.INVISIBLE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onBubbleClick() {
        if (itemView == null)
            return;
        // The map screen gets the coordinates and the full, unsplit description, plus a fixed flag
        // of 1 and a type of "chat".
        Intent intent = TencentMapActivity.newInstance(itemView.getContext());
        intent.putExtra("latitude", message.getLatitude());
        intent.putExtra("longitude", message.getLongitude());
        intent.putExtra("address", message.getLocationDesc());
        intent.putExtra("flag",1);
        intent.putExtra("type","chat");
        itemView.getContext().startActivity(intent);
    }

    @Override
    protected void onUpdateView() {

    }

    protected class MapClickListener implements View.OnClickListener {

        LatLng location;
        String address;

        public MapClickListener(LatLng location, String address) {
            this.location = location;
            this.address = address;

        }

        @Override
        public void onClick(View v) {
        }
    }

}
