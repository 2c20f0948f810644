/*
 * Mutable wallet record with a setter and a getter per field; every value is text except the
 * password-free limit, an int.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * The user's wallet: balance (fen, as text), password-free limit (fen), status and owner.
 */
public class Wallet implements Serializable {

    private String id;
    /**
     * Text in fen, so "1250" is 12.50 yuan; numeric use needs parsing, which fails on empty or
     * non-numeric text.
     */
    private String balance;
    /**
     * An int in fen, so 5000 is 50.00 yuan and the largest value is 2147483647; it is 0 until set,
     * and comparing it with balance means parsing balance first.
     */
    private int noPasswordLimit;
    private String status;
    private String identityCode;
    private String name;
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getNoPasswordLimit() {
        return noPasswordLimit;
    }

    public void setNoPasswordLimit(int noPasswordLimit) {
        this.noPasswordLimit = noPasswordLimit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
