/*
 * Bottom-sheet dialog with province and city wheels, filled from the list that
 * ToolUtil.getCityList returns. Province names map to their entries, and city names to city IDs,
 * in two HashMaps keyed by trimmed name. When the province wheel stops, the shared cityList and
 * cityMap are refilled for that province and the city wheel returns to its first entry. OK passes
 * the joined names and the two IDs to the EnterClickListener.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevel.R;
import com.calbevel.bean.ProviceJsonList;
import com.calbevel.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.OnWheelScrollListener;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaDialog {
    Context context;
    AlertDialog ad;

    // 省，市
    private WheelView province, city;
    private ArrayWheelAdapter arrayProvince, arrayCity;
    private ProviceJsonList proviceJsonList;
    private ArrayList<String> provinceList, cityList;
    /**
     * Keyed by trimmed name; if two entries share a name, the map keeps only the last one, while
     * both stay in provinceList.
     */
    private HashMap<String, ProviceJsonList.ProviceJson> provinceMap;
    /**
     * Holds only the cities of the province last passed to initCity, so city lookups by name are
     * limited to that province.
     */
    private HashMap<String, String> cityMap;
    private EnterClickListener enterClickListener;

    public AreaDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initProvince() {
        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        provinceMap = new HashMap<>();
        cityMap = new HashMap<>();
        // Loaded once per dialog, from the constructor through initView.
        proviceJsonList = ToolUtil.getCityList(context);
        for (ProviceJsonList.ProviceJson province : proviceJsonList.CityList) {
            provinceMap.put(province.CityName.trim(), province);
            provinceList.add(province.CityName.trim());
        }
    }

    private void initCity(ProviceJsonList.ProviceJson province) {
        // The same list instance is cleared, refilled and then passed to
        // arrayCity.notifyDataChanged, so no new list is built for each province.
        cityMap.clear();
        cityList.clear();
        for (ProviceJsonList.CityJson city : province.Child) {
            cityMap.put(city.CityName.trim(), city.CityID);
            cityList.add(city.CityName.trim());
        }
    }

    public AlertDialog getDialog() {
        return ad;
    }

    private void initView() {
        ad = new AlertDialog.Builder(context,
                R.style.alertDialog_style).create();
        initProvince();
    }

    public void show() {
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_area_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);

        arrayProvince = new ArrayWheelAdapter<String>(context, provinceList);
        province = (WheelView) window.findViewById(R.id.province);
        city = (WheelView) window.findViewById(R.id.city);

        // The city wheel starts with the children of "北京市"; that name must be a key in
        // provinceMap, or initCity receives null.
        initCity(provinceMap.get("北京市"));
        arrayCity = new ArrayWheelAdapter<String>(context, cityList);
        city.setViewAdapter(arrayCity);

        province.setViewAdapter(arrayProvince);
        province.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The name is read from the wheel text and looked up again, so it must match a
                // trimmed key exactly.
                String strProvince = arrayProvince.getItemText(wheel.getCurrentItem()).toString();
                initCity(provinceMap.get(strProvince));
                arrayCity.notifyDataChanged(cityList);
                city.setCurrentItem(0);
            }
        });

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String proName = arrayProvince.getItemText(province.getCurrentItem()).toString();
                String citName = arrayCity.getItemText(city.getCurrentItem()).toString();

                // Content is province and city joined by two spaces. The IDs come from the
                // province entry and from cityMap, which by now holds the cities of the province
                // shown. The listener must already be set.
                enterClickListener.onEnterClick(proName + "  " + citName, provinceMap.get(proName).CityID, cityMap.get(citName));
                ad.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }

    public interface EnterClickListener {
        void onEnterClick(String content, String province, String city);
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        enterClickListener = listener;
    }
}
