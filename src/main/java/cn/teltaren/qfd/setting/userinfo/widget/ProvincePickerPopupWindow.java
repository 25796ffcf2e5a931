/*
 * A popup for choosing a province and, when it has any, one of its cities. setProvinces fills the
 * province list and clears the city list. A province tap records it as selectedProvince, then
 * either delivers it at once if it has no cities or fills the city list. A city tap delivers that
 * city. deliver builds a new ProvinceBean with the chosen province's code and name and only the
 * chosen city (or none), dismisses the popup, then calls the listener. Cancel calls the optional
 * cancel listener and dismisses.
 */
package cn.teltaren.qfd.setting.userinfo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.qfd.setting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Area picker: a province list and the city list of the chosen province. Choosing a city (or a
 * province without cities) hands back the province holding just that city, and closes.
 */
public class ProvincePickerPopupWindow extends PopupWindow {

    /**
     * The bean passed in is a new one built by deliver, never one from the list given to
     * setProvinces.
     */
    public interface OnProvinceSelectedListener {
        void onProvinceSelected(ProvinceBean province);
    }

    private final Context context;
    private final OnProvinceSelectedListener listener;
    private final ListView provinceList;
    private final ListView cityList;
    /**
     * Starts empty and is replaced, not copied, by setProvinces; positions in the province list
     * index into it.
     */
    private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    /**
     * Set on each province tap; city taps read its cities, since the city list is only filled
     * after a tap has set it.
     */
    private ProvinceBean selectedProvince;

    public ProvincePickerPopupWindow(Context context, final View.OnClickListener cancelListener, int width,
                                     OnProvinceSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_province_picker_popup, null);
        provinceList = (ListView) contentView.findViewById(R.id.province_picker_provinces);
        cityList = (ListView) contentView.findViewById(R.id.province_picker_cities);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.province_picker_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is optional; the popup dismisses either way.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(provinces.get(position));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexed by the click position because selectProvince built the city names by
                // iterating the same area list in the same order.
                List<CityBean> cities = new ArrayList<CityBean>(selectedProvince.getAreaList());
                deliver(selectedProvince, cities.get(position));
            }
        });
        setContentView(contentView);
        setWidth(width);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with outside touch and a background drawable, so a tap outside the popup or
        // the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void setProvinces(ArrayList<ProvinceBean> provinces) {
        this.provinces = provinces;
        List<String> names = new ArrayList<String>();
        for (ProvinceBean province : provinces) {
            names.add(province.getProvinceName());
        }
        provinceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        // The old city list is cleared so cities of an earlier province are not left showing
        // beside the new provinces.
        cityList.setAdapter(null);
    }

    private void selectProvince(ProvinceBean province) {
        selectedProvince = province;
        // A province with a null or empty area list is chosen straight away and delivered with an
        // empty city list.
        if (province.getAreaList() == null || province.getAreaList().isEmpty()) {
            deliver(province, null);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (CityBean city : province.getAreaList()) {
            names.add(city.getAreaName());
        }
        cityList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
    }

    private void deliver(ProvinceBean province, CityBean city) {
        // A new bean keeps the source province unchanged: picking the third of ten cities returns
        // its code and name with a city list of just that one.
        ProvinceBean result = new ProvinceBean();
        result.setProvinceCode(province.getProvinceCode());
        result.setProvinceName(province.getProvinceName());
        ArrayList<CityBean> cities = new ArrayList<CityBean>();
        if (city != null) {
            cities.add(city);
        }
        result.setAreaList(cities);
        // The popup is dismissed before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onProvinceSelected(result);
        }
    }
}
