/*
 * Read-only holder of the bank name, card number and holder's name; each getter returns null until
 * the response fills that field.
 */
package com.fenranor.zslx.bean;

/**
 * The user's bound bank card.
 */
public class BankInfoDetailsBean {

    private String bank_name;
    private String bank_card;
    private String real_name;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getReal_name() {
        return real_name;
    }
}
