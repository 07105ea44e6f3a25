/*
 * Runs on the activity's handler after CitySearchRunnable finishes. It turns the JSON array left
 * in the activity's searchArray into CitySearchItem rows, then refreshes the list adapter, hides
 * progress and swaps the city grid for the results list.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

import org.json.JSONObject;

class CitySearchResultRunnable implements Runnable {
    final CitySearchRunnable task;

    CitySearchResultRunnable(CitySearchRunnable citySearchRunnable) {
        this.task = citySearchRunnable;
    }

    public void run() {
        // A missing or empty array yields a single placeholder row: the not-found text as the
        // name, the query as both full name and region, and an empty key.
        if (this.task.activity.searchArray == null || this.task.activity.searchArray.length() <= 0) {
            this.task.activity.searchItems.clear();
            this.task.activity.searchItems.add(new CitySearchItem(this.task.activity, this.task.activity.getApplicationContext().getString(R.string.can_not_found_city), this.task.activity.searchQuery, this.task.activity.searchQuery, ""));
        } else {
            this.task.activity.searchItems.clear();
            for (int i = 0; i < this.task.activity.searchArray.length(); i++) {
                JSONObject cityJson = this.task.activity.searchArray.optJSONObject(i);
                String cityName = cityJson.optString("LocalizedName");
                String key = cityJson.optString("Key");
                String prefix = "";
                JSONObject country = cityJson.optJSONObject("Country");
                // region starts as the country name alone; a missing country makes it "".
                String region = country != null ? country.optString("LocalizedName") : "";
                if (region != null && !"".equals(region)) {
                    prefix = new StringBuilder(String.valueOf(region)).append(",").toString();
                }
                JSONObject adminArea = cityJson.optJSONObject("AdministrativeArea");
                String area = adminArea != null ? adminArea.optString("LocalizedName") : "";
                // The administrative area is skipped when it equals the city name. For example,
                // country "France", area "Ile-de-France" and city "Paris" give region
                // "France,Ile-de-France" and full name "France,Ile-de-France,Paris".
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
                // Entries lacking a name or a key are dropped silently, so the list can be shorter
                // than the array, or even empty.
                if (cityName != null && !"".equals(cityName) && key != null && !"".equals(key) && fullname != null && !"".equals(fullname)) {
                    this.task.activity.searchItems.add(new CitySearchItem(this.task.activity, cityName, fullname, region, key));
                }
            }
        }
        this.task.activity.searchAdapter.notifyDataSetChanged();
        this.task.activity.hideProgress();
        this.task.activity.cityGrid.setVisibility(View.GONE);
        this.task.activity.searchResults.setVisibility(View.VISIBLE);
    }
}
