/*
 * Shows the HTML description of the Service passed in the "service" argument in a WebView, loaded
 * as UTF-8 text/html once the view exists.
 */
package com.garnozo.com.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.Service;

public class DescriptionFragment extends Fragment {

    private Service getService() {
        // The argument must be present; getService is read each time rather than cached.
        return (Service) getArguments().getSerializable("service");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Service service = getService();
        WebView webView = view.findViewById(R.id.tv_description);
        // With a null base URL, relative links and images in the HTML have no page to resolve
        // against.
        webView.loadDataWithBaseURL(null, service.getDescription(), "text/html", "utf-8", null);
    }
}
