package cn.lorrono.mall.rest.model;

import cn.lorrono.mall.model.AddressAdd;

import com.google.gson.annotations.Expose;

public class PassResetVerificationRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private AddressAdd data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public AddressAdd getData() {
        return data;
    }
}
