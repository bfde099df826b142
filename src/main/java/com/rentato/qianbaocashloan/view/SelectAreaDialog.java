/*
 * The Builder packs the area tree and the height into fragment arguments and hands the listener
 * straight to the new fragment. The sheet keeps its progress in mSheng and mShi. Each tap fills
 * the next one and relists the level below in the same ListView and title, and a tap at district
 * level reports the full choice and dismisses. onStart then pins the window to the bottom of the
 * screen and sizes it.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentato.qianbaocashloan.R;
import com.rentato.qianbaocashloan.domain.AreaListInfo;
import com.rentato.qianbaocashloan.domain.QuInfo;
import com.rentato.qianbaocashloan.domain.ShengInfo;
import com.rentato.qianbaocashloan.domain.ShiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that picks a province, then one of its cities, then one of its districts. Picking
 * the district reports names and codes to the listener and closes the sheet.
 */
public class SelectAreaDialog extends DialogFragment {

    public interface AddressPickerListener {
        /**
         * Called on every dismissal, including right after onSelectedComplete.
         */
        void onDismiss(SelectAreaDialog actionSheet);

        /**
         * address joins the province, city and district names with single spaces; the other
         * arguments give each name and code on its own.
         */
        void onSelectedComplete(String address, String provinceStr, String cityStr, String districtStr,
                                String provinceCodeStr, String cityCodeStr, String districtCodeStr);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final AreaListInfo mArea;
        private float mHeight;
        private AddressPickerListener mListener;

        /**
         * Package-private; other classes get a builder through createBuilder.
         */
        Builder(FragmentManager fragmentManager, AreaListInfo area) {
            mFragmentManager = fragmentManager;
            mArea = area;
        }

        /**
         * Sheet height in pixels, at most half the screen.
         */
        public Builder setHeight(float height) {
            // The stored value caps the window height in onStart; when never set, it is 0.
            mHeight = height;
            return this;
        }

        public Builder setListener(AddressPickerListener listener) {
            mListener = listener;
            return this;
        }

        public SelectAreaDialog show() {
            SelectAreaDialog dialog = new SelectAreaDialog();
            Bundle args = new Bundle();
            args.putSerializable("area", mArea);
            args.putFloat("height", mHeight);
            dialog.setArguments(args);
            // The listener goes into the field, not the arguments, which hold only the area and
            // the height.
            dialog.mListener = mListener;
            dialog.show(mFragmentManager, SelectAreaDialog.class.getName());
            return dialog;
        }
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager, AreaListInfo area) {
        return new Builder(fragmentManager, area);
    }

    private AddressPickerListener mListener;
    private ListView mListView;
    private TextView mTitle;
    private ShengInfo mSheng;
    private ShiInfo mShi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog title bar; the layout's own title view names the current level.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_area, container, false);
        mTitle = (TextView) view.findViewById(R.id.tv_area_title);
        mListView = (ListView) view.findViewById(R.id.lv_area);
        // Read once and shared by the click handler and every showNames call.
        final AreaListInfo area = (AreaListInfo) getArguments().getSerializable("area");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list showNames built, since both walk the
                // level in the same order.
                if (mSheng == null) {
                    mSheng = area.getAreaInfo().get(position);
                } else if (mShi == null) {
                    mShi = mSheng.getCityList().get(position);
                } else {
                    // Third level: nothing more is stored, and the district is reported straight
                    // away.
                    QuInfo qu = mShi.getDistrictList().get(position);
                    if (mListener != null) {
                        mListener.onSelectedComplete(mSheng.getProcinceame() + " " + mShi.getCityname() + " "
                                        + qu.getDistrictname(), mSheng.getProcinceame(), mShi.getCityname(),
                                qu.getDistrictname(), mSheng.getProvincecode(), mShi.getCitycode(), qu.getDistrictcode());
                    }
                    dismiss();
                    // Returns before relisting because the sheet is closing.
                    return;
                }
                // After a province or city pick, the list switches to the next level down.
                showNames(area);
            }
        });
        // The first listing shows provinces, since mSheng and mShi start null.
        showNames(area);
        return view;
    }

    /**
     * Lists the level below the last pick: provinces, then cities, then districts. Rows use the
     * picker row layout of SelectUseAdapter.
     */
    private void showNames(AreaListInfo area) {
        List<String> names = new ArrayList<>();
        if (mSheng == null) {
            mTitle.setText("请选择省份");
            for (ShengInfo sheng : area.getAreaInfo()) {
                names.add(sheng.getProcinceame());
            }
        } else if (mShi == null) {
            mTitle.setText(mSheng.getProcinceame() + " - 请选择城市");
            for (ShiInfo shi : mSheng.getCityList()) {
                names.add(shi.getCityname());
            }
        } else {
            mTitle.setText(mSheng.getProcinceame() + " " + mShi.getCityname() + " - 请选择区县");
            for (QuInfo qu : mShi.getDistrictList()) {
                names.add(qu.getDistrictname());
            }
        }
        // A new adapter is installed for each level, built from that level's fresh names list.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.adapter_select_use, R.id.tv_usename, names));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styled in onStart because the dialog and its window exist by then.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // The height is the smaller of the requested pixels and half the screen: on a 1920-pixel
        // screen, 1200 gives 960 while 500 stays 500.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.min(getArguments().getFloat("height"),
                getResources().getDisplayMetrics().heightPixels / 2));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a completed pick, since that path calls dismiss.
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }
}
