/*
 * Holds an update description read from JSON, with each field mapped by a JsonField annotation to
 * the key of the same name. Values are set once through the constructor and read through getters
 * only, since the class has no setters.
 */
package better.musicplayer.update;

import json.JsonField;

public class UpdateBean {
    @JsonField("update_json_ver")
    private int update_json_ver;
    @JsonField("update_type")
    private int update_type;
    @JsonField("update_title")
    private String update_title;
    @JsonField("update_info")
    private String update_info;
    @JsonField("update_min_ver")
    private String update_min_ver;
    @JsonField("update_max_ver")
    private String update_max_ver;
    @JsonField("update_interval")
    private int update_interval;


    /**
     * Arguments are assigned positionally, so swapping two arguments of the same type, such as the
     * min and max version strings, would go unnoticed by the compiler.
     */
    public UpdateBean(int update_json_ver,int update_type,String update_title,

                      String update_info,String update_min_ver,String update_max_ver,int update_interval){
        this.update_json_ver=update_json_ver;
        this.update_type=update_type;
        this.update_title=update_title;
        this.update_info=update_info;
        this.update_min_ver=update_min_ver;
        this.update_max_ver=update_max_ver;
        this.update_interval=update_interval;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public int getUpdate_interval() {
        return update_interval;
    }

    public int getUpdate_json_ver() {
        return update_json_ver;
    }

    public String getUpdate_max_ver() {
        return update_max_ver;
    }

    public String getUpdate_min_ver() {
        return update_min_ver;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public int getUpdate_type() {
        return update_type;
    }
}
