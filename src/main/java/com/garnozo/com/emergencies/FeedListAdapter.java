/*
 * Binds FeedItems to ListView rows and turns each row's call button into a picker of phone
 * numbers. getView fills in the name, the address and "city, state". For the "ambulance" and
 * "bloodbank" service types it also sets the icon and hides the profile button. Tapping call
 * splits the item's contact string on commas, shows the numbers in an AlertDialog and opens the
 * dialer with the one chosen.
 */
package com.garnozo.com.emergencies;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnozo.com.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<FeedItem> feedItemArrayList;
    private int layout;
    private Context context;
    String serviceType;

    public FeedListAdapter(Activity activity, int layout, ArrayList<FeedItem> feedItems, String service) {
        this.activity = activity;
        this.feedItemArrayList = feedItems;
        this.layout = layout;
        serviceType = service;
    }

    @Override
    public int getCount() {
        return feedItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and then kept.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled row views are reused; only a new row is inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_emergencies, null);

        final FeedItem item = feedItemArrayList.get(position);
        final TextView name = convertView.findViewById(R.id.tv_emergency_service_name);
        TextView address = convertView.findViewById(R.id.tv_emergency_address);
        TextView city = convertView.findViewById(R.id.tv_emergency_location);
        Button viewProfile = convertView.findViewById(R.id.btnViewProfile);
        ImageView serviceIcon = convertView.findViewById(R.id.e_service_image);
        // Case is ignored here, unlike the title check in the activity. Other service types keep
        // the icon and profile button from the layout.
        if (serviceType.equalsIgnoreCase("ambulance")) {
            serviceIcon.setImageResource(R.drawable.ambulance_red);
            viewProfile.setVisibility(View.GONE);
        } else if (serviceType.equalsIgnoreCase("bloodbank")) {
            viewProfile.setVisibility(View.GONE);
            serviceIcon.setImageResource(R.drawable.blood_bank_red);

        }
        // For example, city "Pune" and state "Maharashtra" show as "Pune, Maharashtra".
        city.setText(item.getEmergency_service_city() + ", " + item.getEmergency_service_state());
        Button emergencyCall = convertView.findViewById(R.id.btn_emergency_call);
        name.setText(item.getEmergency_service_name());
        address.setText(item.getEmergency_service_address());
        emergencyCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The regex also trims spaces around each comma, so "100, 102 ,108" gives "100",
                // "102" and "108".
                List<String> items = Arrays.asList(item.getEmergency_service_contact().split("\\s*,\\s*"));
                showAlertDialogWithListview(items);
            }
        });
        notifyDataSetChanged();
        return convertView;
    }

    /**
     * Shows the numbers as a titled list; tapping entry which passes that string to call.
     */
    public void showAlertDialogWithListview(List<String> list) {
        final CharSequence[] items = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Call");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String number = items[which].toString();
                call(number);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     */
    private void call(String phoneNo) {
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + phoneNo));
        dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(dial);
    }
}
