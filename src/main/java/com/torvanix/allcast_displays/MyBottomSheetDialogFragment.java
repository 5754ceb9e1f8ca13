/*
 * A bottom sheet dialog fragment that inflates its layout and writes the text passed in its
 * arguments bundle into the heading view; the framework keeps that bundle when it recreates the
 * fragment.
 */
package com.torvanix.allcast_displays;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen's floating help: a bottom sheet with a heading above the help text.
 */
public class MyBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Build through this factory: onCreateView reads the heading from getArguments, which is null
     * for an instance made with the plain constructor.
     */
    public static MyBottomSheetDialogFragment newInstance(String heading) {
        MyBottomSheetDialogFragment fragment = new MyBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString("heading", heading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.heading)).setText(getArguments().getString("heading"));
        return view;
    }
}
