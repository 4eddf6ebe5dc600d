/*
 * Shows one point of interest, chosen by currentGuid: its uppercased title as the screen title,
 * its HTML description and its stored image. onActivityCreated sizes the image area and makes
 * links in the description clickable. onStart fills in the content each time the fragment becomes
 * visible.
 */
package dk.pelnodex.tallshipsaalesund.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.pelnodex.tallshipsaalesund.Config;
import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.TSFragment;
import dk.pelnodex.tallshipsaalesund.TSHelper;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

public class FrPoi extends TSFragment {
    @Override
    protected int getLayout() { return R.layout.fragment_poi;}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TSHelper.setupImageHeight(getView());
        ((TextView) getView().findViewById(R.id.description)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        ModelPoi item = TSHelper.getPoi(currentGuid);
        // Only TITLE and DESCRIPTION entries are used and other types are ignored; a later entry
        // of the same type overwrites an earlier one.
        for(ModelDesc desc : item.desc) {
            switch(desc.type) {
                case TITLE:
                    setTitle(desc.content.toUpperCase());
                    break;
                case DESCRIPTION:
                    ((TextView)getView().findViewById(R.id.description)).setText(Html.fromHtml(desc.content));
                    break;
            }
        }

        String image = item.image;
        // The image is shown only when a name is set and the file in Config.imagesDir is ready;
        // otherwise only the shadow view is hidden.
        if(image != null && Helpers.isImageReady(Config.imagesDir + image))
            ((ImageView)getView().findViewById(R.id.image)).setImageDrawable(Drawable.createFromPath(Config.imagesDir + image));
        else
            getView().findViewById(R.id.image_shadow).setVisibility(View.GONE);
    }


}
