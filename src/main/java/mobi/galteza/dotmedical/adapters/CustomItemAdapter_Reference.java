/*
 * List adapter that shows each ReferenceModel as one row with its name and address. For every
 * position, getView inflates R.layout.class_pharmaciens_list_item and fills its two TextViews from
 * the list given to the constructor, which is also the list ArrayAdapter counts rows from.
 */
package mobi.galteza.dotmedical.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.galteza.dotmedical.DotMedical;
import mobi.galteza.dotmedical.R;
import mobi.galteza.dotmedical.models.ReferenceModel;

public class CustomItemAdapter_Reference extends ArrayAdapter {
    /**
     * Rows are read from this field by position in getView.
     */
    ArrayList<ReferenceModel> resultats;
    private Activity activity;
    DotMedical dotmedical;
    View custom;

    public CustomItemAdapter_Reference(Activity activity, int textViewResourceId, ArrayList<ReferenceModel> resultat) {
        super(activity, R.layout.class_pharmaciens_list_item, resultat);
        resultats = resultat;
        this.activity = activity;
        dotmedical = new DotMedical();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the adapter's context, which is the activity passed to the
        // constructor.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        custom = layoutInflater.inflate(R.layout.class_pharmaciens_list_item, null);
        TextView tv_name = (TextView) custom.findViewById(R.id.name);
        TextView tv_address = (TextView) custom.findViewById(R.id.address);

        // position indexes resultats directly, so it must stay below its size, which holds while
        // the list passed to super and this field are the same object.
        tv_name.setText(resultats.get(position).getName());
        tv_address.setText(resultats.get(position).getAddress());

        return custom;
    }
}
