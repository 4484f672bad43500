package com.quamevo.hyyunadmin.admin.beans;

/**
 * Holds five region levels, from province down to village, each as an id and name pair.
 */
public class TempAreaInfo {

    public String shengid;//省id
    public String shengname;//省名称
    public String shiid;//市/州id
    public String shiname;//市/州名称
    public String quid;//区id
    public String quname;//区名称
    public String zhenid;//镇id
    public String zhenname;//镇名称
    public String cunid;//村id
    public String cunname;//村名称


}
