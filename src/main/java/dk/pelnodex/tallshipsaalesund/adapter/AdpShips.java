/*
 * Shows each ship as a row holding its title in upper case and its home port, both taken from the
 * ship's desc entries.
 */
package dk.pelnodex.tallshipsaalesund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import dk.pelnodex.tallshipsaalesund.R;
import dk.pelnodex.tallshipsaalesund.model.ModelDesc;
import dk.pelnodex.tallshipsaalesund.model.ModelPoi;

import velrolor.helpers.Helpers;

import java.util.List;

public class AdpShips extends ArrayAdapter<ModelPoi> {

    public AdpShips(Context context, int resource, List<ModelPoi> objects) {
            super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(
                                    R.layout.listitem_ship, parent, false);

            ModelPoi item = getItem(position);

            // Fields are written only when a matching entry exists, so on a recycled row a ship
            // lacking TITLE or SHIP_HOME_PORT keeps the previous text; with duplicates the last
            // entry wins.
            for(ModelDesc d : item.desc)
                    switch (d.type){
                    case TITLE:
                    		Helpers.setText(convertView, R.id.listitem_ship_title, d.content.toUpperCase());
                    		break;
                    case SHIP_HOME_PORT:
                    		Helpers.setText(convertView, R.id.listitem_ship_location, d.content);
                    		break;
                    }

            return convertView;
    }

}
