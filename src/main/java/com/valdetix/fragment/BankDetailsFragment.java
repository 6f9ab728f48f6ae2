/*
 * Shows the bundled bank details page: onCreateView inflates the layout, reads "bank_details.html"
 * through AppUtil.loadRTFFile and renders it into one TextView.
 */
package com.valdetix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdetix.R;
import com.valdetix.util.AppUtil;

public class BankDetailsFragment extends Fragment {

    private View view;
    private TextView tvTermText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_bank_details, container, false);
        super.onCreate(savedInstanceState);
        tvTermText = (TextView) view.findViewById(R.id.tvTermAndCondition);
        String content = AppUtil.loadRTFFile(getActivity(), "bank_details.html");
        // Html.fromHtml renders the file's markup as styled text rather than showing the raw tags.
        tvTermText.setText(Html.fromHtml(content));
        return view;
    }
}
