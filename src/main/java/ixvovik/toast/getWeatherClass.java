/*
 * Calls runWeatherThread on a MainActivity it creates with new.
 */
package ixvovik.toast;

class getWeatherClass {
    public void setWeather() {
        MainActivity mainActivity = new MainActivity();
        mainActivity.runWeatherThread();
    }
}
