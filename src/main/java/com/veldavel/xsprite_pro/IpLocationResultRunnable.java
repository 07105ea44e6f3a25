/*
 * Runs on the activity's handler after IpLocationRunnable finishes. It turns the single location
 * object left in searchJson into at most one CitySearchItem, using the same country, area and
 * city-name rules as the text search results. It then shows the results list in place of the city
 * grid.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

import org.json.JSONObject;

class IpLocationResultRunnable implements Runnable {
    final IpLocationRunnable task;

    IpLocationResultRunnable(IpLocationRunnable ipLocationRunnable) {
        this.task = ipLocationRunnable;
    }

    public void run() {
        // With no parsed object the list is not cleared, so earlier results stay visible.
        if (this.task.activity.searchJson != null) {
            this.task.activity.searchItems.clear();
            String cityName = this.task.activity.searchJson.optString("LocalizedName");
            String key = this.task.activity.searchJson.optString("Key");
            String prefix = "";
            JSONObject country = this.task.activity.searchJson.optJSONObject("Country");
            String region = country != null ? country.optString("LocalizedName") : "";
            if (region != null && !"".equals(region)) {
                prefix = new StringBuilder(String.valueOf(region)).append(",").toString();
            }
            JSONObject adminArea = this.task.activity.searchJson.optJSONObject("AdministrativeArea");
            String area = adminArea != null ? adminArea.optString("LocalizedName") : "";
            // For example, country "Japan", area "Osaka" and city "Sakai" give region
            // "Japan,Osaka" and full name "Japan,Osaka,Sakai"; an area equal to the city name is
            // left out.
            if (area != null && !"".equals(area) && !area.equals(cityName)) {
                region = new StringBuilder(String.valueOf(prefix)).append(area).toString();
                prefix = new StringBuilder(String.valueOf(prefix)).append(area).append(",").toString();
            }
            String fullname;
            if (!"".equals(prefix)) {
                fullname = new StringBuilder(String.valueOf(prefix)).append(cityName).toString();
            } else {
                fullname = cityName;
            }
            // A missing name or key leaves the just-cleared list empty.
            if (cityName != null && !"".equals(cityName) && key != null && !"".equals(key) && fullname != null && !"".equals(fullname)) {
                this.task.activity.searchItems.add(new CitySearchItem(this.task.activity, cityName, fullname, region, key));
            }
        }
        this.task.activity.searchAdapter.notifyDataSetChanged();
        this.task.activity.hideProgress();
        this.task.activity.cityGrid.setVisibility(View.GONE);
        this.task.activity.searchResults.setVisibility(View.VISIBLE);
    }
}
