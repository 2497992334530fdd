/*
 * Mutable holder of fifteen user profile attributes, from height through heartbeat. Each attribute
 * is stored as a DicsBean.DicBean dictionary entry rather than as a raw value. Every field starts
 * null and stays null until its setter runs. Getters return the stored reference itself, so if a
 * caller changes a returned DicBean, this bean's state changes with it.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class UserAttributesInfoBean {
    /**
     * All fifteen fields share one type, so the compiler cannot catch a value set on the wrong
     * attribute. Only the setter name tells the attributes apart.
     */
    private DicsBean.DicBean height;
    private DicsBean.DicBean weight;
    private DicsBean.DicBean body;
    private DicsBean.DicBean charm;
    private DicsBean.DicBean income;
    private DicsBean.DicBean education;
    private DicsBean.DicBean love;
    private DicsBean.DicBean live;
    private DicsBean.DicBean cohabitation;
    private DicsBean.DicBean appointment;
    private DicsBean.DicBean house;
    private DicsBean.DicBean car;
    private DicsBean.DicBean drink;
    private DicsBean.DicBean smoke;
    /**
     * A null here, as for any field, means no value was ever set, because the class supplies no
     * defaults.
     */
    private DicsBean.DicBean heartbeat;

    public DicsBean.DicBean getHeight() {
        return height;
    }

    public void setHeight(DicsBean.DicBean height) {
        this.height = height;
    }

    public DicsBean.DicBean getWeight() {
        return weight;
    }

    public void setWeight(DicsBean.DicBean weight) {
        this.weight = weight;
    }

    public DicsBean.DicBean getBody() {
        return body;
    }

    public void setBody(DicsBean.DicBean body) {
        this.body = body;
    }

    public DicsBean.DicBean getCharm() {
        return charm;
    }

    public void setCharm(DicsBean.DicBean charm) {
        this.charm = charm;
    }

    public DicsBean.DicBean getIncome() {
        return income;
    }

    public void setIncome(DicsBean.DicBean income) {
        this.income = income;
    }

    public DicsBean.DicBean getEducation() {
        return education;
    }

    public void setEducation(DicsBean.DicBean education) {
        this.education = education;
    }

    public DicsBean.DicBean getLove() {
        return love;
    }

    public void setLove(DicsBean.DicBean love) {
        this.love = love;
    }

    public DicsBean.DicBean getLive() {
        return live;
    }

    public void setLive(DicsBean.DicBean live) {
        this.live = live;
    }

    public DicsBean.DicBean getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(DicsBean.DicBean cohabitation) {
        this.cohabitation = cohabitation;
    }

    public DicsBean.DicBean getAppointment() {
        return appointment;
    }

    public void setAppointment(DicsBean.DicBean appointment) {
        this.appointment = appointment;
    }

    public DicsBean.DicBean getHouse() {
        return house;
    }

    public void setHouse(DicsBean.DicBean house) {
        this.house = house;
    }

    public DicsBean.DicBean getCar() {
        return car;
    }

    public void setCar(DicsBean.DicBean car) {
        this.car = car;
    }

    public DicsBean.DicBean getDrink() {
        return drink;
    }

    public void setDrink(DicsBean.DicBean drink) {
        this.drink = drink;
    }

    public DicsBean.DicBean getSmoke() {
        return smoke;
    }

    public void setSmoke(DicsBean.DicBean smoke) {
        this.smoke = smoke;
    }

    public DicsBean.DicBean getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(DicsBean.DicBean heartbeat) {
        this.heartbeat = heartbeat;
    }
}
