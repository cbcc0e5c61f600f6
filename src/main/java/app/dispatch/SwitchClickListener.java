/*
 * Click listener whose kind picks one of four handlers for the same stored target. E8.a, x2_2.a
 * and c_2.c each receive the clicked view. Kind 2 instead sends the ad's URL, wrapped with
 * Boolean.FALSE, to the renderer's popup-event channel.
 */
package app.dispatch;

import app.ads.ImageRequest;
import app.ads.DismissibleUrl;
import app.ads.PopupEvents;

import android.view.View;

import com.inmobi.media.E8;
import com.inmobi.media.x2_2;
import com.zenvovel.ads.fullscreen.activity.c_2;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                E8.a((E8) this.target, view);
                return;
            case 1:
                x2_2.a((x2_2) this.target, view);
                return;
            case 2:
                ImageRequest imageRequest = (ImageRequest) this.target;
                app.ads.RewardsPopupAdRenderer rewardsPopupAdRenderer = imageRequest.renderer;
                // The URL is read from the request's ad each time the view is clicked.
                DismissibleUrl dismissibleUrl = new DismissibleUrl(imageRequest.ad.url, Boolean.FALSE);
                PopupEvents popupEvents = rewardsPopupAdRenderer.popupEvents;
                // With no PopupEvents attached, the click is dropped: nothing is sent and no error
                // is raised.
                if (popupEvents != null) {
                    popupEvents.channel.send(dismissibleUrl);
                    return;
                }
                return;
            default:
                c_2.c((c_2) this.target, view);
                return;
        }
    }
}
