/*
 * Builds ListView rows for prescription items. Each row has an icon chosen by medicine type, the
 * medicine name, a dosage line with a count of daily doses, and the frequency. Each of the four
 * time-of-day flags that equals "1" fills its slot and adds one to doseCount. The count is then
 * written into the dosage text.
 */
package com.garnozo.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnozo.com.Model.PrescriptionModel;
import com.garnozo.com.R;

import java.util.ArrayList;

public class PrescriptionAdapter extends BaseAdapter {
    /**
     * Scratch counter for the row being built; getView refills it for one item per call, so after
     * a call it holds the last drawn row's count.
     */
    int doseCount=0;

    private Context context;
    private ArrayList<PrescriptionModel> items;

    public PrescriptionAdapter(Context context, ArrayList<PrescriptionModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates only when no recycled row is given; the child views are looked up again on
        // every call since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.presption_item, viewGroup, false);

        }


        TextView medicine_name = convertView.findViewById(R.id.medicine_name);
        TextView dosage = convertView.findViewById(R.id.dosage);
        TextView fequerency = convertView.findViewById(R.id.fequerency);
        TextView morningView = convertView.findViewById(R.id.check1);
        TextView afternoonView = convertView.findViewById(R.id.check2);
        TextView eveningView = convertView.findViewById(R.id.check3);
        TextView nightView = convertView.findViewById(R.id.check4);
        ImageView image= convertView.findViewById(R.id.catimage);

        // Case-insensitive match: "Medicine" or "medicine" gets the pill, "Injection" the syringe,
        // and any other type, including an empty string, the plastic icon.
        if (items.get(i).getMedicinetype().equalsIgnoreCase("Medicine")){

            image.setImageResource(R.drawable.icons_pill);
        }
       else if (items.get(i).getMedicinetype().equalsIgnoreCase("Injection")){

            image.setImageResource(R.drawable.icons_syringe);
        }
        else {
            image.setImageResource(R.drawable.icons_plastic);
        }
        // count the doses of this item only, and clear the slots a recycled row still shows
        doseCount = 0;
        morningView.setText("");
        afternoonView.setText("");
        eveningView.setText("");
        nightView.setText("");
        // Only the string "1" counts; "0", "" or "yes" leave the slot blank and the count
        // unchanged.
        if(items.get(i).getMoring().equalsIgnoreCase("1") )
        {
            morningView.setText("Moring ");
            doseCount++;
        }
        if(items.get(i).getAfternon().equalsIgnoreCase("1") )
        {
            afternoonView.setText("Afternoon ");
            doseCount++;

        }
       if(items.get(i).getEvening().equalsIgnoreCase("1") )
        {
            eveningView.setText("Evening ");
            doseCount++;

        }if(items.get(i).getNight().equalsIgnoreCase("1") )
        {
            nightView.setText("Night ");
            doseCount++;

        }


        medicine_name.setText(items.get(i).getMedicinename());
        // With morning and night set, doseCount is 2, so a dosage of "1" reads "1 tab  (Dose),2
        // times a day ".
        dosage.setText(items.get(i).getDosage()+" tab  (Dose),"+doseCount+" times a day ");
        fequerency.setText(items.get(i).getFrequency());

        return convertView;
    }


}
