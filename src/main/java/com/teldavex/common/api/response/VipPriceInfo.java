/*
 * Element type of the lists returned by both WebApi.getVipPriceInfo and getVipPriceInfoV3, so one
 * class must match the replies of the GET and the POST endpoint alike. It only holds values, and
 * no field is derived from another here.
 */
package com.teldavex.common.api.response;

public class VipPriceInfo {

    /**
     * Fields map to JSON keys by their own names. money is kept as a String while fen, num and
     * fdiscount are ints, and the two forms are never converted into each other here.
     */
    private String code;
    private String money;
    private String payway;
    private String desc;
    private String delstr;
    private String note;
    private String marktitle;
    private int selected;
    private int datatype;
    private int num;
    private int fen;
    private int fdiscount;
    private String down_desc;
    /**
     * alipay and wxpay are separate int fields beside the payway string, and their values are
     * passed on untouched.
     */
    private int alipay;
    private int wxpay;
    private String nature_note;

    public String getMarktitle() {
        return marktitle;
    }

    public void setMarktitle(String marktitle) {
        this.marktitle = marktitle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDelstr() {
        return delstr;
    }

    public void setDelstr(String delstr) {
        this.delstr = delstr;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * isSelected returns the raw int, not a boolean, so callers must test the number themselves;
     * the getter name does not affect parsing, which goes by the field selected.
     */
    public int isSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getFen() {
        return fen;
    }

    public void setFen(int fen) {
        this.fen = fen;
    }

    public int getFdiscount() {
        return fdiscount;
    }

    public void setFdiscount(int fdiscount) {
        this.fdiscount = fdiscount;
    }

    public String getDown_desc() {
        return down_desc;
    }

    public void setDown_desc(String down_desc) {
        this.down_desc = down_desc;
    }

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getWxpay() {
        return wxpay;
    }

    public void setWxpay(int wxpay) {
        this.wxpay = wxpay;
    }

    public String getNature_note() {
        return nature_note;
    }

    public void setNature_note(String nature_note) {
        this.nature_note = nature_note;
    }
}
