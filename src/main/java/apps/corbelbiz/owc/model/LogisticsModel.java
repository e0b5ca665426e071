/*
 * A mutable holder for one travel or pick-up entry. Every value is a String set one at a time, and
 * each is null until set.
 */
package apps.corbelbiz.owc.model;

/**
 * One leg of a delegate's travel or pick-up.
 */
public class LogisticsModel {

    /**
     * Date, time and phone are kept as text exactly as set, so any formatting or parsing is left
     * to the screens that show them.
     */
    String type, log_name, pdf, date, time, place, vehicle_no, driver_name, phone;

    public String getType() {
        return type;
    }

    /**
     * type is free text; this class does not limit it to known kinds.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getLog_name() {
        return log_name;
    }

    public void setLog_name(String log_name) {
        this.log_name = log_name;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
